package cn.uc.gamesdk.lib.uiconfig.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * View 的自动配置：用在类上时 name 为配置文件名，用在字段上时为 JSON 节点名。
 * 元素名即配置键（ConfigDataSource 按键名读取），取默认值表示未配置；其余的键只能由 JSON 配置。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface ViewConfig {
    /** JSON 中的节点名 */
    String name() default "";

    /** dip，-1 MATCH_PARENT，-2 WRAP_CONTENT */
    int width() default ViewProperties.DEFAULT_WIDTH;

    /** dip，-1 MATCH_PARENT，-2 WRAP_CONTENT */
    int height() default ViewProperties.DEFAULT_HEIGHT;

    /** 背景图（DrawableLoader 加载） */
    String bgNormalPath() default ViewProperties.DEFAULT_BG_NORMAL_PATH;

    /** 按下时的背景图 */
    String bgFocusPath() default ViewProperties.DEFAULT_BG_FOCUS_PATH;
}
