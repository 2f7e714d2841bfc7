/*
 * One pay-environment scan rule: its id and name, the keywords looked for in thread stacks, and the
 * packages whose presence excuses a match.
 */
package cn.uc.gamesdk.core.pay.scan;

import java.util.List;

public class SearchRule {
    private String ruleId;
    private String ruleName;
    private List<String> searchKeyword;
    private List<String> exceptPackage;

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public List<String> getSearchKeyword() {
        return searchKeyword;
    }

    public void setSearchKeyword(List<String> searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public List<String> getExceptPackage() {
        return exceptPackage;
    }

    public void setExceptPackage(List<String> exceptPackage) {
        this.exceptPackage = exceptPackage;
    }
}
