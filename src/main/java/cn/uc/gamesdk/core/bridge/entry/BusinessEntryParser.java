/*
 * Reads the channel-specific entry.xml from the app assets and fills the shared
 * BusinessEntryCollection singleton with name-to-URL pairs. parseXML walks the document with a
 * pull parser and hands each node, clientapi and clientapiForUrl start tag to its own handler,
 * which reads attributes and calls update on the collection. A clientapi value is built from an
 * entry that a node element has already stored, so node elements must come before the clientapi
 * elements that refer to them. Parse and read errors are logged, and the asset stream is always
 * closed.
 */
package cn.uc.gamesdk.core.bridge.entry;

import android.content.Context;
import android.content.res.AssetManager;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.sdk.model.BusinessEntryCollection;
import cn.uc.gamesdk.lib.sdk.model.ResFlag;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * entry.xml配置文件解析
 */
public class BusinessEntryParser {

	private static final String CLASS_NAME = "BusinessEntry";

	// 协议头
	private static final String PREFIX_HTTP_PROTOCOL = "http://";
	private static final String PREFIX_HTTPS_PROTOCOL = "https://";
	private static final String PREFIX_FILE_PROTOCOL = "file://";

	private static final String CONFIG_PATH = "config";
	private static final String ENTRY_NANE = "entry.xml";

	// 节点
	/** 顶层Nodes节点标识 */
	private static final String XML_PROJECT = "project";
	/** Node节点标识 */
	private static final String XML_NODE = "node";
	/** api节点标识 */
	private static final String XML_CLIENTAPI = "clientapi";
	/** api节点标识 */
	private static final String XML_CLIENTAPI_FOR_URL = "clientapiForUrl";

	public void parseXML() {
		Context context = BundleApp.getInstance().getContext();

		String channel = ResFlag.get();
		// The channel flag is part of the asset path, so ResFlag must already be set when this
		// runs.
		Check.d(StringUtil.isNotEmpty(channel),
				"必须确定好渠道标识,一般是在初始化模块");

		AssetManager assets = context.getAssets();
		// With channel "abc" and the Android separator "/", this opens "config/abc/entry.xml".
		String assetsRexProj = CONFIG_PATH + File.separator + channel
				+ File.separator + ENTRY_NANE;
		InputStream inputStream = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setValidating(false);
			XmlPullParser pullParser = factory.newPullParser();
			inputStream = assets.open(assetsRexProj);
			pullParser.setInput(inputStream, null);
			String currentTag;
			// next() moves past the START_DOCUMENT event the parser starts on, so the loop sees
			// real content first.
			int eventType = pullParser.next();
			while (true) {
				if (eventType == XmlPullParser.END_DOCUMENT) {
					break;
				}
				if (eventType == XmlPullParser.START_TAG) {
					currentTag = pullParser.getName();
					if (XML_PROJECT.equals(currentTag)) {
						// do nothing
					}
				}
				// The three checks are independent, but one tag name can match at most one of
				// them, so each element reaches one handler.
				if (eventType == XmlPullParser.START_TAG
						&& XML_NODE.equals(pullParser.getName())) {
					parseNode(pullParser);
				}
				if (eventType == XmlPullParser.START_TAG
						&& XML_CLIENTAPI.equals(pullParser.getName())) {
					parseClientApi(pullParser);
				}
				if (eventType == XmlPullParser.START_TAG
						&& XML_CLIENTAPI_FOR_URL.equals(pullParser.getName())) {
					parseClientApiForUrl(pullParser);
				}
				if (eventType == XmlPullParser.END_TAG) {
					currentTag = pullParser.getName();
					if (XML_PROJECT.equals(currentTag)) {
						// do nothing
					}
				}
				eventType = pullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			UCLog.error(CLASS_NAME, "getAssetsRexProj", "读取entry.xml文件错误", e, 2,
					BundleApp.getInstance().getPackageSimpleName());
		} catch (IOException e) {
			e.printStackTrace();
			UCLog.error(CLASS_NAME, "getAssetsRexProj", "读取entry.xml文件错误", e, 2,
					BundleApp.getInstance().getPackageSimpleName());
		} finally {
			StreamUtil.close(inputStream);
		}
	}

	private void parseNode(XmlPullParser parser) {
		// <node nbr="16"entry="./index.html" />
		String nbr = parser.getAttributeValue(null, "nbr");
		String entry = parser.getAttributeValue(null, "entry");
		// An empty entry is ignored, and an nbr already present is left alone, so the first
		// definition of a number wins.
		if (!StringUtil.isEmpty(entry)
				&& !BusinessEntryCollection.instance().exist(nbr)) {
			if (!entry.startsWith(PREFIX_HTTP_PROTOCOL)
					&& !entry.startsWith(PREFIX_HTTPS_PROTOCOL)) {
				entry = PREFIX_FILE_PROTOCOL + PathUtil.getHtmlPath()
						+ File.separator + nbr + File.separator + entry;
			}
			BusinessEntryCollection instance = BusinessEntryCollection
					.instance();
			instance.update(nbr, entry);
		}
	}

	private void parseClientApi(XmlPullParser parser) {
		String apiName = parser.getAttributeValue(null, "apiName");
		String entryNodeNbr = parser.getAttributeValue(null, "entryNodeNbr");
		String hash = parser.getAttributeValue(null, "hash");
		// A clientapi maps apiName to the stored value of the node named by entryNodeNbr, with
		// hash appended.
		if (!StringUtil.isNullOrEmpty(entryNodeNbr)) {
			String entryNodeLower = entryNodeNbr.toLowerCase();
			String server = BusinessEntryCollection.instance().get(entryNodeNbr);
			if (server == null) {
				return;
			}
			if (hash == null) {
				hash = "";
			}
			// This tests the entryNodeNbr attribute itself, not the looked-up value; when it has a
			// protocol prefix, the stored value is joined to hash unchanged.
			if (entryNodeLower.startsWith(PREFIX_HTTP_PROTOCOL) || entryNodeLower.startsWith(PREFIX_HTTPS_PROTOCOL)
					|| entryNodeLower.startsWith(PREFIX_FILE_PROTOCOL)) {
				BusinessEntryCollection.instance().update(apiName, server + hash);
			} else {
				if (server != null) {
					if (server.startsWith("./")) {
						// replace removes every "./" in the string, not only the leading one:
						// "./pay.html" with hash "#x" becomes "pay.html#x".
						server = server.replace("./", "");
					}
				}
				server = server + hash;
				BusinessEntryCollection.instance().update(apiName, server);
			}
		}
	}

	private void parseClientApiForUrl(XmlPullParser parser) {
		String apiName = parser.getAttributeValue(null, "apiName");
		String url = parser.getAttributeValue(null, "url");
		// The url attribute is stored as given, with no protocol handling, and replaces any value
		// already held for that apiName.
		BusinessEntryCollection.instance().update(apiName, url);
	}

}
