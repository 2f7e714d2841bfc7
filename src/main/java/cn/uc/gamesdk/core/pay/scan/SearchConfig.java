/*
 * Holds scan settings built from a ScanRuleResponseData: an on/off switch, an interval, excluded
 * thread-name prefixes and a list of SearchRule. parse is the only code here that fills them all,
 * and any failure inside it yields a config with the switch off, so callers always get an object
 * rather than an exception.
 */
package cn.uc.gamesdk.core.pay.scan;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 规则内容
 */
public class SearchConfig {

    public static final String SWITCH_SCAN = "1";
    public static final String SWITCH_OFF = "0";
    public static final String SPLIT_SYMBOL = ",";

    public SearchConfig() {

    }

    public SearchConfig(String stringSwitch) {
        this.stringSwitch = stringSwitch;
    }

    /**
     * 扫描开关
     * <p/>
     * constant: 1 打开, 0 关闭
     */
    private String stringSwitch;

    public void setStringSwitch(String stringSwitch) {
        this.stringSwitch = stringSwitch;
    }

    /**
     * 扫描开关
     */
    public boolean isOpened() {
        // True only for "1" (case-insensitive); null, empty or "0" read as closed, which is also
        // the state of a config made with the no-arg constructor.
        return !TextUtils.isEmpty(stringSwitch) && SearchConfig.SWITCH_SCAN.equalsIgnoreCase(stringSwitch);
    }

    /**
     * 扫描间隔
     */
    private int splitTime;

    public int getSplitTime() {
        return splitTime;
    }

    public void setSplitTime(int splitTime) {
        this.splitTime = splitTime;
    }

    /**
     * 排除线程名前缀
     */
    private List<String> prefixThreadName;

    public List<String> getPrefixThreadName() {
        return prefixThreadName;
    }

    public void setPrefixThreadName(List<String> prefixThreadName) {
        this.prefixThreadName = prefixThreadName;
    }

    /**
     * 扫描规则
     */
    private List<SearchRule> rules;

    public List<SearchRule> getRules() {
        return rules;
    }

    public void setRules(List<SearchRule> rules) {
        this.rules = rules;
    }

    public static SearchConfig parse(ScanRuleResponseData infoData) {
        SearchConfig searchConfig;
        try {
            String stringSwitch = infoData.scanSwitch;
            if (SearchConfig.SWITCH_SCAN.equalsIgnoreCase(stringSwitch)) {
                List<ScanRuleResponseData.Rule> scanRules = infoData.scanRule;
                // A switch of "1" with no rules is downgraded to off, yet the interval below is
                // still applied to it.
                if (null == scanRules || scanRules.size() < 1) {
                    searchConfig = new SearchConfig(SearchConfig.SWITCH_OFF);
                } else {
                    searchConfig = new SearchConfig(SearchConfig.SWITCH_SCAN);
                    List<SearchRule> rules = new ArrayList<SearchRule>();
                    ArrayList<String> prefixThreadName = new ArrayList<String>();
                    for (int i = 0; i < scanRules.size(); i++) {
                        ScanRuleResponseData.Rule rule = scanRules.get(i);
                        if (null == rule) {
                            continue;
                        }
                        SearchRule searchRule = new SearchRule();

                        searchRule.setRuleId(rule.id);
                        searchRule.setRuleName(rule.name);

                        List<String> pkgNames = split(rule.excludeKeyword);
                        searchRule.setExceptPackage(pkgNames);

                        List<String> keyWords = split(rule.searchKeyword);
                        // A rule without search keywords is dropped along with its exclude
                        // prefixes, even though its excluded packages were already parsed; e.g.
                        // searchKeyword "" with excludeThreadPrefix "a,b" adds nothing.
                        if (keyWords.size() >= 1) {
                            searchRule.setSearchKeyword(keyWords);
                            rules.add(searchRule);

                            String excludePrefix = rule.excludeThreadPrefix;
                            if (!TextUtils.isEmpty(excludePrefix)) {
                                // Prefixes from every kept rule are pooled into one config-wide
                                // list rather than per rule, and duplicates are kept.
                                prefixThreadName.addAll(split(excludePrefix));
                            }
                        }
                    }
                    searchConfig.setPrefixThreadName(prefixThreadName);
                    searchConfig.setRules(rules);
                }

                // 分片间隔
                searchConfig.setSplitTime(infoData.scanIntervalTime);

            } else if (SearchConfig.SWITCH_OFF.equalsIgnoreCase(stringSwitch)) {
                searchConfig = new SearchConfig(SearchConfig.SWITCH_OFF);
            } else {
                // Any switch other than "1" or "0", including null, ends up here; this and a null
                // infoData are both caught below, so each yields switch off.
                throw new RuntimeException("Unsupport action");
            }
        } catch (Exception e) {
            searchConfig = new SearchConfig(SearchConfig.SWITCH_OFF);
        }

        return searchConfig;
    }

    public static List<String> split(String raw) {
        ArrayList<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(raw)) {
            String[] words = raw.split(SPLIT_SYMBOL);
            if (words != null && words.length > 0) {
                // Words are not trimmed, and String.split drops only trailing empty strings:
                // "a,,b," gives [a, "", b]. This list is fixed-size, whereas the empty case
                // returns a growable ArrayList.
                return Arrays.asList(words);
            }
        }
        return list;
    }
}
