package cn.uc.gamesdk.utils.test;

/** Ensures the int keys of a class are negative and distinct. */
public class NegativeKeyEnsurance extends KeyEnsurance {

    public NegativeKeyEnsurance(String className) {
        super(className);
    }

    @Override
    boolean accepts(int key) {
        return key < 0;
    }
}
