package cn.uc.gamesdk.lib.vm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import cn.uc.gamesdk.lib.vm.view.BaseViewProperty;

/**
 * 列表项（ObservableItem）的字段：以 name 暴露为 propClass 类型的 View 属性。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface VMItem {
    String name();

    Class<? extends BaseViewProperty> propClass() default BaseViewProperty.class;
}
