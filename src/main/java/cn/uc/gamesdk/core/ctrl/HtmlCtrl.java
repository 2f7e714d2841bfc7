/*
 * Copies an HTML resource tree from the APK assets to a directory on disk, and skips the copy
 * while the disk copy still looks intact and current. releaseHtml first checks the disk
 * directory's modification time against an MD5 stored in preferences, then compares the list.xml
 * versions on disk and in assets. Only when a check fails does it walk the asset list.xml, copying
 * each listed file, and then store a fresh MD5 of the directory's modification time. In the list,
 * directory elements push and pop a path on both the asset side and the disk side, and each file
 * is copied relative to the current pair.
 */
package cn.uc.gamesdk.core.ctrl;

import android.content.Context;
import android.content.res.AssetManager;

import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.security.SecurityUtil;
import cn.uc.gamesdk.utils.settings.Prefs;
import cn.uc.gamesdk.utils.stream.FileUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 资源文件管理
 * 
 */
public class HtmlCtrl {
	private static final String XML_FILE = "file";
	private static final String XML_DIRECTORY = "directory";
	private static final String XML_TREE = "tree";
	private static final String XML_ATTR = "name";
	private static final String XML_ATTR_VER = "version";
	private static final String LIST_XML = "list.xml";

	/**
	 * <li><b>描述 :</b> 释放资源文件
	 * @param context Context
	 * @return 是否成功
	 * */
	public static boolean releaseHtml(Context context) {
		boolean ret = true;
		try {
			String html = PathUtil.getHtmlPath();
			// The && means checkVersion runs only when verifyHtml passes, and verifyHtml has
			// already deleted a disk copy whose stamp no longer matches.
			if (verifyHtml(html) && checkVersion(context)) {
				return ret;
			}
			// ret &= keeps a failure from being cleared; writeVerify always returns true, so the
			// result depends on the copy.
			ret &= parseXml(context,PathUtil.getAssetHtmlPath(), html, LIST_XML);
			ret &= writeVerify(html);
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/** 
	 * <li><b>描述 :</b> 检查版本
	 * @param context Context
	 * @return 是否已是最新版本
	 * */
	private static boolean checkVersion(Context context){
		String from = PathUtil.getHtmlPath();
		String to = PathUtil.getAssetHtmlPath();
		String old = readVersion(context, from, false);
		String cur = readVersion(context, to, true);
		// Treated as current when versionCompare does not rank the asset version above the disk
		// version.
		return StringUtil.versionCompare(cur, old)<=0;
	}
	/** 
	 * <li><b>描述 :</b> 校验html
	 * @param path String
	 * @return 是否有效
	 * */
	private static boolean verifyHtml(String path) {
		File f = new File(path);
		if (f.exists()) {
			// The stamp is the MD5 of the directory's lastModified value as a decimal string, so
			// any change to that time invalidates it.
			String verify = SecurityUtil.md5(String.valueOf(f.lastModified()));
			String old = Prefs.get("cn.uc.gamesdk.html.verify", "");
			if (old.equals(verify))
				return true;
			// A copy with a stale stamp is deleted so the following release starts from an empty
			// tree.
			FileUtil.delete(path);
		}
		return false;
	}
	/**
	 * <li><b>描述 :</b> 读取版本
	 * @param context Context
	 * @param dir 目录
	 * @param assets 读取类型
	 * @return 版本号
	 * */
	private static String readVersion(Context context,String dir,boolean assets){
		// Returns the version attribute of the first tree element as soon as it is seen, or "" if
		// the file is missing or unreadable or the attribute is empty.
		String from = dir + File.separator + LIST_XML;
		AssetManager am = context.getAssets();
		InputStream is = null;
		String version = "";
		try {
			if(assets)
				is = am.open(from);
			else
				is = new FileInputStream(from);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setValidating(false);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, null);
			int eventType = parser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					if (XML_TREE.equals(parser.getName())) {
						String vs = parser.getAttributeValue(null, XML_ATTR_VER);
						if(StringUtil.isNotEmpty(vs))
							version = vs;
						return version;
					}
				}
				}
				eventType = parser.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			StreamUtil.close(is);
		}
		return version;
	}

	/**
	 * <li><b>描述 :</b> load list.xml
	 * @param context Context
	 * @param from 路径
	 * @param to 保存路径
	 * @return 是否成功
	 * */
	private static boolean parseXml(Context context,String from, String to, String fn) {
		String list = from + File.separator + fn;
		AssetManager am = context.getAssets();
		// fsrc and fdst track the current directory on the asset side and the disk side; both
		// start at their roots.
		File fsrc = new File(from), fdst = new File(to);
		InputStream is = null;
		try {
			is = am.open(list);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setValidating(false);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, null);
			int eventType = parser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					String attr = parser.getAttributeValue(null, XML_ATTR);
					if (XML_DIRECTORY.equals(parser.getName())) {
						// A directory start tag descends one level on both sides, e.g. <directory
						// name="js"> turns html into html/js; the matching end tag climbs back
						// with getParentFile.
						fsrc = new File(fsrc.getPath() + File.separator + attr);
						fdst = new File(fdst.getPath() + File.separator + attr);
					} else if(XML_FILE.equals(parser.getName())) {
						if(!release(am, fsrc.getPath() + File.separator
								+ attr, fdst.getPath() + File.separator + attr)){
							// On the first copy failure the whole destination tree is deleted
							// before returning false.
							FileUtil.delete(to);
							return false;
						}
					}
					break;
				}
				case XmlPullParser.END_TAG: {
					if (XML_DIRECTORY.equals(parser.getName())) {
						fsrc = fsrc.getParentFile();
						fdst = fdst.getParentFile();
					}
					break;
				}
				}
				eventType = parser.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return false;
		} finally {
			StreamUtil.close(is);
		}
		return true;
	}

	/**
	 * <li><b>描述 :</b> verify file
	 * @param verify 路径
	 * @return 是否成功
	 * */
	private static boolean writeVerify(String verify) {
		File f = new File(verify);
		// Read after copying, so it matches what verifyHtml computes next time unless the
		// directory's time changes again.
		String v = SecurityUtil.md5(String.valueOf(f.lastModified()));
		Prefs.put("cn.uc.gamesdk.html.verify", v);
		return true;
	}

	/**
	 * <li><b>描述 :</b> release file
	 * @param am AssetManager
	 * @param from 路径
	 * @param to 保存路径
	 * @return 是否成功
	 * */
	private static boolean release(AssetManager am, String from, String to) {
		File target = new File(to);
		File parent = target.getParentFile();
		// Parent directories are created first; the result of mkdirs is not checked, so a failure
		// surfaces as an IOException from the output stream.
		if (parent != null)
			parent.mkdirs();
		int read;
		byte[] buffer = new byte[1024];
		InputStream is = null;
		FileOutputStream os = null;
		try {
			is = am.open(from);
			os = new FileOutputStream(target);
			// Copies in 1 KB chunks until read returns -1.
			while ((read = is.read(buffer)) > 0) {
				os.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			StreamUtil.close(os);
			StreamUtil.close(is);
		}
		return true;
	}
}
