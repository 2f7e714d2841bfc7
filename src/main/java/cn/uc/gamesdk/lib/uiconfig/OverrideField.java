package cn.uc.gamesdk.lib.uiconfig;

/**
 * 声明为此类型的配置字段不是 View：它以注解的 name 覆盖父类中同名字段的默认配置。
 */
public final class OverrideField {
    private OverrideField() {
    }
}
