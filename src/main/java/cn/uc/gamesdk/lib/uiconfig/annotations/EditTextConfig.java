package cn.uc.gamesdk.lib.uiconfig.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * EditText 字段的自动配置。
 * 元素名即配置键（ConfigDataSource 按键名读取），取默认值表示未配置；其余的键只能由 JSON 配置。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EditTextConfig {
    /** JSON 中的节点名 */
    String name() default "";

    /** dip，-1 MATCH_PARENT，-2 WRAP_CONTENT */
    int width() default ViewProperties.DEFAULT_WIDTH;

    /** dip，-1 MATCH_PARENT，-2 WRAP_CONTENT */
    int height() default ViewProperties.DEFAULT_HEIGHT;

    double layoutWeight() default ViewProperties.DEFAULT_WEIGHT;
}
