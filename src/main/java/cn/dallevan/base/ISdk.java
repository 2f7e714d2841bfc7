package cn.dallevan.base;

import cn.dallevan.base.adapter.IActivityLifeCycle;

/**
 * The framework's own SDK side, handed to a channel adapter at construction: the channel forwards
 * the activity lifecycle to it.
 */
public interface ISdk {
    IActivityLifeCycle lifeCycle();
}
