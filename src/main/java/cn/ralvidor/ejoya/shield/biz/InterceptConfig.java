package cn.ralvidor.ejoya.shield.biz;

import java.util.ArrayList;
import java.util.List;

/**
 * What a platform's intercept filter covers: call stacks whose frames start with one of the
 * prefixes belong to that platform's SDK.
 */
public class InterceptConfig {
    public String platformId;
    /** Higher runs first. */
    public int priority;
    public final List<String> invokeStackPrefix = new ArrayList<>();
}
