/*
 * Reads an optional JSON test config from the root of external storage and exposes its login flag,
 * account and password. The file is read once, on the first getInstance call. The lazy holder
 * class makes construction happen a single time and thread-safely, so changes made to the file
 * after first use are not seen.
 */
package cn.uc.gamesdk.lib.utils;

import android.os.Environment;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.stream.StreamUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UC SDK测试过程中, monkey测试需要自动登录。<br>
 * 在SD卡下新建MonkeyConfig，内容为
 * {
 * 	"needLogin": 1,
 *  "account": "<account>",
 *  "password": "<password>"
 * }
 * 即可确保monkey会登录到指定帐号。请使用的帐号需要是已注册状态。<br>
 * 请注意，每次repackage、调试前都应移除该文件，否则所有uc sdk用户登录都会自动登录到MonkeyConfig里指定的帐号！
 * 
 */
public class MonkeyUtil {
	private static final String TAG = "MonkeyUtil";
	private static class SingletonHolder {
		private static final MonkeyUtil INSTANCE = new MonkeyUtil();
	}
	public static final MonkeyUtil getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	/**
	 * If the file is missing, empty or holds invalid JSON, these stay false and null.
	 */
	private boolean isNeedLogin;
	private String mAccount;
	private String mPassword;
	
	private MonkeyUtil() {
		String content = readConfig();
		if (!StringUtil.isEmpty(content)) {
			try {
				JSONObject jo =  new JSONObject(content);
				// Only needLogin equal to 1 turns login on. A missing or non-numeric value counts
				// as 0.
				isNeedLogin = jo.optInt("needLogin", 0) == 1;
				mAccount = jo.optString("account", "");
				mPassword = jo.optString("password", "");
			} catch (JSONException e) {
				UCLog.error(TAG, "MonkeyUtil", "", e);
			}
		}
	}

	public boolean isNeedLogin() {
		return isNeedLogin;
	}

	public String getAccount() {
		return mAccount;
	}

	public String getPassword() {
		return mPassword;
	}

	private File getConfigFile() {
		File sd = Environment.getExternalStorageDirectory();
		String path = sd.getAbsolutePath() + "/MonkeyConfig";
		return new File(path);
	}
	
	private String readConfig() {
		String result = "";
		BufferedReader r = null;
		try {
			File f = getConfigFile();
			if (!f.exists() || !f.canRead()) {
				return result;
			}
			StringBuilder sb = new StringBuilder();
			r = new BufferedReader(new FileReader(f));
			String s = null;
			// Lines are joined with no separator. A read error leaves the result empty, so the
			// constructor skips parsing.
			while ((s = r.readLine()) != null) {
				sb.append(s);
			}
			result = sb.toString();
		} catch (Throwable e) {
			UCLog.error(TAG, "readConfig", "", e);
		} finally {
			StreamUtil.close(r);
		}
		return result;
	}
}
