/*
 * Holds which game-center entries to show as bit flags, one per field, each either its own flag or
 * HIDE (0), and writes them into a URL as a single "code" query value.
 */
package cn.uc.gamesdk.account.brand.share;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.url.URLEditor;

/**
 * 客户游戏中心参数
 */

public class GameServiceParams {

    private static final String TAG = "GameServiceParams";

    /** 不显示 */
    public static final int HIDE = 0;

    /** 显示 激活码中心 */
    public static final int SHOW_CODE_CENTER = 1;

    /** 显示 用户中心 */
    public static final int SHOW_USER_CENTER = 2;

    /** 显示 论坛 */
    public static final int SHOW_BBS = 4;

    /** 构造 */
    public GameServiceParams() {
    }

    /** 自定义构造 */
    public GameServiceParams(int codeCenter, int userCenter, int bbs) {
        mCodeCenter = codeCenter;
        mUserCenter = userCenter;
        mBBS = bbs;
    }

    /**
     * Field initializers run before the constructor body, so the three-argument constructor
     * overrides these defaults; with all defaults the code is 1|2|4 = 7.
     */
    public int mCodeCenter = SHOW_CODE_CENTER;

    public int mUserCenter = SHOW_USER_CENTER;

    public int mBBS = SHOW_BBS;

    public String appendUrlParams(String url) {
        // The flags are ORed, so (SHOW_CODE_CENTER, HIDE, SHOW_BBS) gives 1|0|4 = 5.
        final String newUrl = URLEditor.forURL(url).putQuery("code",String.valueOf(mCodeCenter | mUserCenter | mBBS)).toURL();
        UCLog.debug(TAG,"","Url to : " + newUrl);
        return newUrl;
    }
}
