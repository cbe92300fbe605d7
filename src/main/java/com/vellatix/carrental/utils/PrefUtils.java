/*
 * Declares the app's stored preferences for AndroidAnnotations, which generates the accessor
 * class. Both flags read false until they are set.
 */
package com.vellatix.carrental.utils;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
interface PrefUtils {
    String phone();

    String password();

    String token();

    String id();

    @DefaultBoolean(false)
    boolean hasNewMsg();

    @DefaultBoolean(false)
    boolean isLogin();
}
