package cn.uc.gamesdk.lib.vm.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 本地数据的位置：type 0 文件路径，1 assets 文件名。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface Local {
    int type() default 0;

    String path() default "";
}
