package cn.uc.gamesdk.lib.uiconfig.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ImageView 字段的自动配置。
 * 元素名即配置键（ConfigDataSource 按键名读取），取默认值表示未配置；其余的键只能由 JSON 配置。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ImageViewConfig {
    /** JSON 中的节点名 */
    String name() default "";
}
