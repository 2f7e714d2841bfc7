/*
 * Maps a field to a table column: its name, whether it is the primary key (id), filled by SQLite
 * (autoIncrease), required (notNull), or one of the fields whose combination is the key
 * (partOfPrimaryKey).
 */
package cn.uc.gamesdk.lib.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();

    boolean id() default false;

    boolean autoIncrease() default false;

    boolean notNull() default false;

    boolean partOfPrimaryKey() default false;
}
