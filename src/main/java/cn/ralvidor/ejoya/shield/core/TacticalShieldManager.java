package cn.ralvidor.ejoya.shield.core;

import cn.ralvidor.ejoya.shield.biz.ThirdPartySdkInterceptFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The shield layer's chain of third-party SDK filters.
 */
public class TacticalShieldManager {

    private static final TacticalShieldManager INSTANCE = new TacticalShieldManager();

    private final List<ThirdPartySdkInterceptFilter> mFilters = new ArrayList<>();

    public static TacticalShieldManager instance() {
        return INSTANCE;
    }

    public synchronized void addFilter(ThirdPartySdkInterceptFilter filter) {
        mFilters.add(filter);
    }
}
