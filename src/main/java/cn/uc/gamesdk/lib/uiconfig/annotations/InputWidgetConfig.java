package cn.uc.gamesdk.lib.uiconfig.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * InputWidget 字段的自动配置，含其各子控件的默认配置。
 * 元素名即配置键（ConfigDataSource 按键名读取），取默认值表示未配置；其余的键只能由 JSON 配置。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InputWidgetConfig {
    /** JSON 中的节点名 */
    String name() default "";

    TextConfig labelTextViewConfig() default @TextConfig;

    TextConfig rightLabelTextViewConfig() default @TextConfig;

    EditTextConfig inputEditTextConfig() default @EditTextConfig;

    ButtonConfig rightButtonConfig() default @ButtonConfig;

    CheckBoxConfig checkBoxConfig() default @CheckBoxConfig;
}
