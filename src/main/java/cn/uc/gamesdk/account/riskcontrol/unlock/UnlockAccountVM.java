/*
 * Drives the account-unlock web page. On a first entry it reads the login name from the navigation
 * arguments, sends it with URL-encoded device details to the fixed unlock URL through postUrl, and
 * sets the title. Title and progress are bound properties that UnlockAccountView displays. The
 * page closes in one of two ways: the back action goes back with no result, and event 7, published
 * by the view when page script calls onExitSDK, goes back with key 5111 set to 1.
 */
package cn.uc.gamesdk.account.riskcontrol.unlock;

import android.os.Build;

import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.ui.navigation.NavigableWebViewModel;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.lib.vm.event.Subscribe;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@VMView(view = UnlockAccountView.class)
public class UnlockAccountVM extends NavigableWebViewModel {

    /**
     * Used as the log tag when encoding fails in urlEncode.
     */
    private static final String CLASS_NAME = UnlockAccountVM.class.getSimpleName();

    public static final String ACTION_BACK_CLICK = "backClick";
    public static final String PROP_CHROME_CLIENT = "chromeClient";
    public static final String PROP_WEB_CLIENT = "webClient";

    /**
     * Passed to postUrl together with the body built by getUnlockParams.
     */
    private String url = "https://api.vendor.example/cas/unlockaccount?client_id=YOUR_CLIENT_ID&display=mobile&browser_type=html5";

    public static final String PROP_TITLE_TEXT = "titleText";
    @VMProp(name = PROP_TITLE_TEXT)
    protected ViewProperty.Text mTitleText = new ViewProperty.Text("");

    public final static String PROP_PROGRESS = "progress";
    /**
     * Holds a percentage from 0 to 100; the view's onProgressChanged divides it by 100 and stops
     * its bar once it reaches 100.
     */
    @VMProp(name = PROP_PROGRESS)
    private ViewProperty.Progress mProgress = new ViewProperty.Progress(0);

    /**
     * Stays null when no arguments were given, and getUnlockParams then sends an empty login_name.
     */
    private String mAccount;

    public UnlockAccountVM(INavigator navigator) {
        super(navigator);
    }

    @Override
    public void onEntered(boolean restoring, Params arguments) {
        super.onEntered(restoring, arguments);
        // On a restored entry nothing is posted again and the title is not reset.
        if (!restoring) {
            if (null != arguments) {
                // Read with an empty default, so a missing key gives an empty login name.
                mAccount = arguments.get(ParamKey.ACCOUNT_LOCKED, "");
            }
            // Must run after mAccount is set, because getUnlockParams reads it.
            postUrl(url, getUnlockParams());
            mTitleText.set("账号解锁");
        }
    }

    @Subscribe(eventID = SDKEvent.H5_CLOSE_WINDOW)
    void onH5FinishWindow() {
        // The params object is released with recycle() as soon as goBack returns.
        Params params = Params.obtain().put(ParamKey.UNLOCK_RESULT, 1);
        getNavigator().goBack(params);
        params.recycle();
    }

    @VMAction(name= ACTION_BACK_CLICK, type = 1)
    private void onBackClick() {
        getNavigator().goBack(null);
    }

    /**
     * Builds an ampersand-joined body. For the account user1 it gives
     * "operation_id=14&login_name=user1&client_info=" followed by the encoded client info. The
     * login name is URL-encoded.
     */
    private String getUnlockParams() {
        String params_operation_name = "operation_id";
        String params_operation_id = "14";
        String params_login_name = "login_name";
        String params_client_info = "client_info";
        StringBuilder sb = new StringBuilder()
                .append(params_operation_name).append("=").append(params_operation_id).append("&")
                .append(params_login_name).append("=").append(urlEncode(mAccount != null ? mAccount : "")).append("&")
                .append(params_client_info).append("=").append(getClientInfoParams());
        return sb.toString();
    }

    /**
     * Joins key:value pairs with backticks, encoding each value first and then encoding the whole
     * string again, so every value ends up encoded twice. A model "A B" becomes "A+B" and then
     * "A%2BB", and each colon and backtick becomes %3A and %60. The sn, idfa, utdid and port
     * fields are always empty, and app_name and game_id both carry the game ID.
     */
    private String getClientInfoParams() {
        String dataEncoded = urlEncode("ip:" + urlEncode(PhoneInfoUtil.getIP(true)) + "`"
                + "imei:" + urlEncode(PhoneInfoUtil.getIMEI()) + "`"
                + "imsi:" + urlEncode(PhoneInfoUtil.getIMSI()) + "`"
                + "sn:`"
                + "machine:" + urlEncode(Build.MODEL) + "`"
                + "app_name:" + urlEncode("" + GameData.instance().gameID()) + "`"
                + "game_id:" + urlEncode("" + GameData.instance().gameID()) + "`"
                + "os:" + urlEncode("android") + "`"
                + "mac:" + urlEncode(PhoneInfoUtil.getMAC()) + "`"
                + "idfa:`"
                + "utdid:`"
                + "version:" + urlEncode(CommonConst.CLIENT_PARAM_KEY_VE) + "`"
                + "port:");
        return dataEncoded;
    }

    /**
     * A null input comes back as null, and string concatenation in getClientInfoParams then
     * renders it as the text "null".
     */
    private String urlEncode(String str) {
        if(str == null)
            return str;

        String strResult = null;
        try {
            // Java guarantees UTF-8 support, so the catch only logs, and the method returns the
            // unencoded input.
            strResult = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            UCLog.warn(CLASS_NAME, "urlEncode", "编码失败 str:" + str, BundleApp.getInstance().getPackageSimpleName());
        }
        return strResult != null ? strResult:str;
    }
}
