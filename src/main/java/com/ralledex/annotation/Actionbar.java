/*
 * Annotation, inherited by subclasses, giving the Toolbar view id that Parser installs as the
 * action bar, plus back-arrow and title flags.
 */
package com.ralledex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Actionbar {
    int value() default 0 ;
    boolean back() default true ;    //回退按钮
    boolean showTitle() default false ;  //是否显示标题。。
}
