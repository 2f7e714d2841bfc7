package cn.uc.gamesdk.lib.vm.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 订阅全局事件 eventID 的方法（无参或以事件数据为唯一参数），on 为执行线程（RunOn）。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    int eventID();

    int on() default RunOn.UI;
}
