/*
 * Supplies QuickRegisterDetector instances through a replaceable static Creator. The default
 * creator builds this base class, whose isEnable always returns false, so quick registration stays
 * off until setCreator installs another factory.
 */
package cn.uc.gamesdk.account.ucid;

/**
 * 快速注册检测，默认不启用，可通过setCreator()替换实现
 */
public class QuickRegisterDetector {

    private static Creator mCreator = new Creator() {
        @Override
        public QuickRegisterDetector create() {
            return new QuickRegisterDetector();
        }
    };

    public static void setCreator(Creator creator) {
        mCreator = creator;
    }

    public static QuickRegisterDetector create() {
        return mCreator.create();
    }

    public boolean isEnable() {
        return false;
    }

    public static interface Creator {
        QuickRegisterDetector create();
    }

}
