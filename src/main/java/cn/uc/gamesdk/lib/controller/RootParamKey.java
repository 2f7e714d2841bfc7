package cn.uc.gamesdk.lib.controller;

/**
 * 根控制器使用的 Params 键，均为负数（RootController 在调试模式下检查）。
 */
public final class RootParamKey {
    /** PluginCommandContext：占用/释放的请求方 */
    public static final int COMMAND_OBJ = -2;
    /** Integer：占用结果，1 立即执行，2 排队，3 拒绝 */
    public static final int RESULT_CODE = -3;
    /** Boolean：指令已经过占用过滤 */
    public static final int HAS_PASSED_FILTER = -4;

    private RootParamKey() {
    }
}
