/*
 * Decides which log tags reach the console through one swappable static filter that starts out
 * accepting every tag. A FileParser produces a tag set: TagFilterFileParser reads one tag per line
 * from a file. createFromParser wraps a non-empty set in a filter that accepts only those exact
 * tags, and setImpl installs it. Reads and swaps are synchronized on the class.
 */
package cn.uc.gamesdk.lib.log;

import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.stream.FileUtil;
import cn.uc.gamesdk.utils.stream.LineReader;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 按tag过滤控制台日志
 *
 */
public class ConsoleLogTagFilter {
    // 默认接受所有tag
    static private IConsoleLogTagFilter filterImpl = new IConsoleLogTagFilter() {
        @Override
        public boolean accept(String tag) {
            return true;
        }
    };

    public static IConsoleLogTagFilter createFromParser(FileParser parser) {
        Set<String> tags = parser.parse();
        // A null or empty set gives null, and setImpl ignores null, so a missing or empty tag file
        // leaves the current filter in place.
        return CollectionUtil.isEmpty(tags) ? null : (new FilterByTagSet(tags));
    }

    /**
     * <p>
     * 从文件中按行读取tag, 忽略空行和以#开头的行
     * </p>
     *
     */
    public static class TagFilterFileParser implements FileParser {
        private String mFilePath = null;

        public TagFilterFileParser(String path) {
            this.mFilePath = path;
        }

        @Override
        public Set<String> parse() {
            // A missing file yields null rather than an empty set.
            if (false == FileUtil.exist(mFilePath)) {
                return null;
            }

            final Set<String> tags = new HashSet<String>();
            LineReader lineReader = new LineReader();
            lineReader.read(mFilePath, new LineReader.Callback() {
                @Override
                public boolean onLine(String line, int lineNum) {
                    // Lines are stored as read, with no trimming, so " net" and "net" count as
                    // different tags.
                    if (false == StringUtil.isEmpty(line) && false == line.startsWith("#")) {
                        tags.add(line);
                    }
                    return false;
                }
            });
            return tags;
        }
    }

    private static class FilterByTagSet implements IConsoleLogTagFilter {
        /**
         * The empty default rejects every tag; the constructor replaces it only when the given set
         * is non-empty.
         */
        private Set<String> mTags = Collections.emptySet();

        public FilterByTagSet(Set<String> tags) {
            if (false == CollectionUtil.isEmpty(tags)) {
                // The caller's set is kept by reference, so later changes to it change what the
                // filter accepts.
                this.mTags = tags;
            }
        }

        @Override
        public boolean accept(String tag) {
            return mTags.contains(tag);
        }

    }

    public static interface FileParser {
        Set<String> parse();
    }

    public static void setImpl(IConsoleLogTagFilter impl) {
        if (null == impl) {
            return;
        }
        synchronized (ConsoleLogTagFilter.class) {
            filterImpl = impl;
        }
    }

    public static boolean accept(String tag) {
        synchronized (ConsoleLogTagFilter.class) {
            // A null filter is treated as accept-all.
            if (null == filterImpl) {
                return true;
            }
            return filterImpl.accept(tag);
        }
    }

}
