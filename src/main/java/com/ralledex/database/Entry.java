/*
 * Declares the annotations that map entry subclasses to database storage. Table and View name a
 * type; View also carries two source names and a constraint. Column tags a field with its column
 * name plus key, uniqueness, index, source and default settings. All keep runtime retention so
 * they can be read through reflection.
 */
package com.ralledex.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public abstract class Entry {
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE})
    public @interface Table {
        String value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE})
    public @interface View {
        String value();
        String viewSource1() default "";
        String viewSource2() default "";
        String constraint() default "";
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface Column {
        String value();
        boolean autoincrement() default false;
        boolean primary() default false;
        boolean unique() default false;
        boolean indexed() default false;
        String from() default "";
        String defaultValue() default "";
    }
}
