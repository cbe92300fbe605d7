package com.ralledex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PopupMenu {
    /**
     * menu resource id, and view is the id of the view whose click opens the menu.
     */
    int menu() default 0;  // 菜单的resource ID （不需要补充R.mune.）
    int view()  default 0;  // 触发弹出菜单的 view ID
    boolean dialogStyle() default true;  // 显示在Dialog中
    /**
     * A name that is not empty must match a public method on the same object, or the menu is shown
     * anyway.
     */
    String prePopup() default "";  // 在popup之前调用的方法，接口：public boolean xx(View view, PopupMenu popupMenu)，返回是否显示菜单
}
