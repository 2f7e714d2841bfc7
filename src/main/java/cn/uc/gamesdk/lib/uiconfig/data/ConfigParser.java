/*
 * Loads a named JSON config file and follows its "parent" key from file to file, collecting each
 * parsed object in order from the requested file up through its ancestors. That order suits
 * ConfigDataSource's first-match lookup, so a file's own values override those it inherits. If any
 * file in the chain cannot be opened, read or parsed, parse returns null rather than a partial
 * list. The list lives in a field that each parse call replaces.
 */
package cn.uc.gamesdk.lib.uiconfig.data;

import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.json.JsonUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@Deprecated
public class ConfigParser {
	private static final String PARENT = "parent";

	private List<JSONObject> mConfigSources;

	private ConfigFileLoader mFileLoader;

	public ConfigParser(ConfigFileLoader fileLoader) {
		mFileLoader = fileLoader;
	}

	public List<JSONObject> parse(String root) {
		mConfigSources = new ArrayList<JSONObject>();

		return parseFile(root) ? mConfigSources : null;
	}

	private boolean parseFile(String root) {
		boolean success = false;

		String filename = root;
		// A bare name gets the extension added, so "main" opens "main.json" while "main.json" is
		// used as is.
		if (!filename.endsWith(".json")) {
			filename += ".json";
		}

		InputStream is = mFileLoader.getFileInputStream(filename);
		if (is == null) {
			return false;
		}

		String text;
		try {
			text = StreamUtil.readText(is);
		} catch (Throwable e) {
			e.printStackTrace();
			Check.d(false);
			return false;
		} finally {
			// The stream is closed whether reading succeeds or throws.
			StreamUtil.close(is);
		}

		JSONObject config = JsonUtil.from(text);
		if (null == config) {
			Check.d(false);
			return false;
		}

		// The file is added before its parent is parsed, which places it ahead of every ancestor
		// in the list.
		mConfigSources.add(config);

		success = checkParent(config);

		return success;
	}

	private boolean checkParent(JSONObject config) {
		boolean success = true;

		// A missing or empty parent ends the chain successfully; otherwise the parent's success
		// decides the result.
		String rootRelated = config.optString(PARENT, null);
		if (!StringUtil.isEmpty(rootRelated)) {
			success = parseFile(rootRelated);
			if (!success) {
				Check.d(false);
				return false;
			}
		}

		return success;
	}
}
