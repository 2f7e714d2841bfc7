/*
 * Decides whether the current game, identified by the persisted "portal_game_id", is on an
 * orientation whitelist, and if not, takes landscape settings from the config the server delivers.
 * updateConfig is the entry point. A non-empty "orientWhiteList" array is scanned for the game id
 * and saved to a local file, one entry per line. When that key is absent, the local file is read
 * back instead, or a bundled asset default if the file does not exist yet. Results go into the
 * public static fields, which updateConfig writes while holding the class lock.
 */
package cn.uc.gamesdk.core.ctrl;

import android.content.res.AssetManager;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrientCtrl {
	private static final String CLASS_NAME;
	private static final String ORIENT_WHITE_LIST_FILE_NAME = "oriWhiteList.ini";
	private static final String ASSET_ORIENT_WHITE_LIST;
	private static final String LOCAL_DIRECTORY_ORIENT_WHITE_LIST;
	private static final String LOCAL_FILE_ORIENT_WHITE_LIST;

	/**
	 * While true, updateConfig leaves unifiedLands and businessConfig unchanged.
	 */
	public static boolean isExistOriWhiteList = false;
	/**
	 * -1 is both the default and the value that makes updateConfig take businessConfig from the
	 * config. For example, "unifiedLands": 1 keeps the previous businessConfig, while -1 or a
	 * non-integer value replaces it.
	 */
	public static int unifiedLands = -1;
	/**
	 * Assigned from optJSONArray, so it becomes null when the config has no "businessConfig"
	 * array.
	 */
	public static JSONArray businessConfig = new JSONArray();

	static {
		CLASS_NAME = OrientCtrl.class.getSimpleName();
		// Both paths are resolved once, at class load, from PathUtil: a read-only default under
		// the asset config path and a writable copy under the config path, both named
		// oriWhiteList.ini.
		ASSET_ORIENT_WHITE_LIST = PathUtil.getAssetDefaultConfigPath()
				+ File.separator + ORIENT_WHITE_LIST_FILE_NAME;
		LOCAL_DIRECTORY_ORIENT_WHITE_LIST = PathUtil.getConfigPath();
		LOCAL_FILE_ORIENT_WHITE_LIST = LOCAL_DIRECTORY_ORIENT_WHITE_LIST
				+ File.separator + ORIENT_WHITE_LIST_FILE_NAME;
	}

	/**
	 * 更新本地横竖屏白名单和横屏标志参数
	 */
	public static void updateConfig(JSONObject data) {
		// Uses the same lock as the static synchronized helpers, so the nested calls below
		// re-enter it.
		synchronized (OrientCtrl.class) {
			// 当白名单的参数存在时
			if (data.has("orientWhiteList")) {
				// 横竖屏白名单数据
				JSONArray oriArr = data.optJSONArray("orientWhiteList");
				// An empty or non-array value leaves both the flag and the local file as they
				// were.
				if (oriArr != null && oriArr.length() > 0) {
					int gameId = PersistedObjs.getInstance().getInt(
							"portal_game_id");
					isExistOriWhiteList = false;
					for (int i = 0; i < oriArr.length(); i++) {
						// optInt reads non-numeric entries as 0.
						if (gameId == oriArr.optInt(i)) {
							isExistOriWhiteList = true;
							break;
						}
					}
					// 写本地文件
					writeToOriWhiteListFile(oriArr);
				}
			} else {
				UCLog.debug(CLASS_NAME, "orientWhiteList",
						"下发的横竖屏白名单数据为空");
				isExistOriWhiteList = isExistOriWhiteListFile();
			}

			// 只有是在白名单中的就不需要读取业务参数,判断是否在本地文件白名单,
			// 就不读取业务下发的参数
			if (!isExistOriWhiteList) {
				// With "unifiedLands" present, businessConfig is replaced only when that value is
				// -1. Without the key, businessConfig is replaced and unifiedLands is kept.
				JSONObject config = data.optJSONObject("orientConfig");
				if (config != null) {
					if (config.has("unifiedLands")) {
						unifiedLands = config.optInt("unifiedLands", -1);
						if (-1 == unifiedLands) {
							businessConfig = config
									.optJSONArray("businessConfig");
						}
					} else {
						businessConfig = config.optJSONArray("businessConfig");
					}
				}
			}
		}
	}

	/**
	 * 判断本地文件中是否存在当前游戏ID
	 */
	private static synchronized boolean isExistOriWhiteListFile() {
		boolean result = false;
		BufferedReader bf = null;
		try {
			bf = readLocalFile();
			// Null means neither the local file nor the asset could be opened, so the answer is
			// false.
			if (bf == null) {
				return result;
			}
			// 读取第一行数据
			String gameSign = bf.readLine();
			int gameId = PersistedObjs.getInstance()
					.getInt("portal_game_id");
			while (gameSign != null) {
				// 跟游戏ID比较
				try {
					// Each line is parsed as a decimal integer. A line that is not a number, such
					// as a blank one, is printed and skipped, and the scan goes on.
					if (Integer.valueOf(gameSign) == gameId) {
						result = true;
						break;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				// 读取下一行数据
				gameSign = bf.readLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bf != null) {
				try {
					bf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 读取本地横竖屏白名单
	 */
	private static BufferedReader readLocalFile() {
		// Returns an open reader that the caller must close, or null if opening failed.
		BufferedReader bf = null;
		File localFile = new File(LOCAL_FILE_ORIENT_WHITE_LIST);
		try {
			// 如果本地文件不存在,就读取assets里面的默认文件
			if (!localFile.exists()) {
				AssetManager assetManager = BundleApp.getInstance()
						.getContext().getAssets();
				bf = new BufferedReader(new InputStreamReader(assetManager
						.open(ASSET_ORIENT_WHITE_LIST)));
			} else {
				bf = new BufferedReader(new InputStreamReader(
						new FileInputStream(new File(
								LOCAL_FILE_ORIENT_WHITE_LIST))));
			}
		} catch (FileNotFoundException e) {
			UCLog.error(CLASS_NAME, "readLocalFile", "oriWhiteList.ini文件不存在", e,
					2, BundleApp.getInstance()
							.getPackageSimpleName());
		} catch (IOException e) {
			UCLog.error(CLASS_NAME, "readLocalFile", "oriWhiteList.ini文件不存在", e,
					2, BundleApp.getInstance()
							.getPackageSimpleName());
		}
		return bf;
	}

	/**
	 * 将横竖屏白名单数据写到本地文件
	 */
	private static synchronized void writeToOriWhiteListFile(JSONArray oriArr) {
		File dirFile = new File(LOCAL_DIRECTORY_ORIENT_WHITE_LIST);
		if (!dirFile.exists()) {
			// The result of mkdirs is ignored. If the directory is still missing, createNewFile
			// throws an IOException, which is only printed.
			dirFile.mkdirs();
		}

		File file = new File(LOCAL_FILE_ORIENT_WHITE_LIST);
		// 如果文件已存在, 删除文件
		if (file.exists()) {
			// Deleting and recreating the file means it holds only the new array, never entries
			// from an earlier list.
			file.delete();
		}

		FileWriter fw = null;
		BufferedWriter bw = null;
		try {

			// 创建新文件
			file.createNewFile();
			fw = new FileWriter(file);
			bw = new BufferedWriter(fw);
			for (int i = 0; i < oriArr.length(); i++) {
				// Each element is written as a string on its own line, so [1001, 1002] becomes the
				// two lines that isExistOriWhiteListFile parses back.
				bw.write(oriArr.optString(i) == null ? "" : oriArr
						.optString(i));
				bw.newLine();
			}
			bw.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The buffered writer is closed before the underlying FileWriter.
			StreamUtil.close(bw);
			StreamUtil.close(fw);
		}
	}
}
