package cn.uc.gamesdk.lib.vm.annotation;

import android.view.ViewGroup;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ViewModel 对应的 View 类（需有 Context 参数的构造方法）。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface VMView {
    Class<? extends ViewGroup> view();
}
