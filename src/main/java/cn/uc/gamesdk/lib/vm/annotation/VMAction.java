package cn.uc.gamesdk.lib.vm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ViewModel 的 View 事件处理方法。type 见 VMActionCreator（1 点击，2 长按，5/6/7 按键，8 焦点，
 * 9 选中变化 ...）。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface VMAction {
    String name();

    int type();

    /** 按键类事件关心的 keyCode */
    int[] keys() default {};

    /** 是否为列表项的事件 */
    boolean forItem() default false;

    /** 焦点事件：获得焦点时自动弹出键盘 */
    boolean autoKeyboard() default false;
}
