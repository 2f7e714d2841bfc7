package cn.uc.gamesdk.utils.test;

/** Ensures the int keys of a class are positive and distinct. */
public class PositiveKeyEnsurance extends KeyEnsurance {

    public PositiveKeyEnsurance(String className) {
        super(className);
    }

    @Override
    boolean accepts(int key) {
        return key > 0;
    }
}
