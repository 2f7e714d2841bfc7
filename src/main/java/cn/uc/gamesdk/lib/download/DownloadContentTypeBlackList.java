/*
 * Finds the file-type list for a response content type by testing it against each regex key of the
 * map given to the constructor.
 */
package cn.uc.gamesdk.lib.download;

import cn.uc.gamesdk.utils.collection.CollectionUtil;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class DownloadContentTypeBlackList {
    private Map<String, List<String>> mPatterns;
    
    /**
     * @param patterns 格式Map<TYPE, List>
     *                 TYPE:content-type的正则表达式，为空串时匹配任意类型
     *                 List:对应的网络文件类型
     */
    public DownloadContentTypeBlackList(Map<String, List<String>> patterns) {
        this.mPatterns = patterns;
    }
    
    public boolean match(String contentType, String pattern) {
        if (contentType == null || pattern == null) {
            return false;
        }
        // matches() needs the whole string to fit: "application/.*" matches
        // "application/octet-stream", but "text" does not match "text/html".
        if (pattern.length() > 0) {
            return Pattern.compile(pattern).matcher(contentType).matches();
        }
        return true;
    }
    
    public List<String> match(String contentType) {
        if (CollectionUtil.isEmpty(mPatterns)) {
            return null;
        }
        // Returns the first matching entry in the map's iteration order; null when the map is
        // empty or nothing matches.
        for (Map.Entry<String, List<String>> en : mPatterns.entrySet()) {
            if (match(contentType, en.getKey())) {
                return en.getValue();
            }
        }
        return null;
    }
}
