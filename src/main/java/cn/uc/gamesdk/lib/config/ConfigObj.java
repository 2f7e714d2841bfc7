/*
 * Marks a class that SystemConfig fills from the server config entry named by value.
 */
package cn.uc.gamesdk.lib.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConfigObj {
    String value();
}
