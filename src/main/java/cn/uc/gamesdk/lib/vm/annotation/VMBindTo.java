package cn.uc.gamesdk.lib.vm.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 把目标（View 类、字段或方法）绑定到 ViewModel 中给定名字的属性或事件。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})
public @interface VMBindTo {
    String[] value();

    /** 绑定集合属性到 AdapterView 时，列表项的 View 类 */
    Class<? extends View> itemViewClass() default View.class;
}
