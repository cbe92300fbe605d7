/*
 * Binds annotated Activities, Fragments and Views to their layout at runtime by reflection.
 * initialContent sets the layout from @ContentView. initialAfterContent, called once that layout
 * exists, installs an @Actionbar toolbar and then walks the public fields and methods, as
 * initialFragment and initialViewGroup also do. Fields receive views through @ViewById or intent
 * extras through @Extra, and methods become click handlers through @Click or popup-menu handlers
 * through @PopupMenu. View lookup and Context choice branch on whether the target is an Activity,
 * a View or a Fragment.
 */
package com.ralledex.annotation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.ralledex.utils.UIUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Parser {


    public static void initialContent(final Activity activity) throws IllegalAccessException {
        Class<?> clazz = activity.getClass();

        //获取当前类的注解
        Annotation[] annotations = clazz.getAnnotations();
        int contentView = 0;
        for (Annotation an : annotations) {
            if (an instanceof ContentView) {
                contentView = ((ContentView) an).value();
            }
        }
        if (contentView != 0)
            activity.setContentView(contentView);
    }

    public static void initialAfterContent(final Activity activity) throws IllegalAccessException {

        Class<?> clazz = activity.getClass();
        Annotation[] annotations = clazz.getAnnotations();
        int toolbar = 0;
        boolean canBack = true;
        boolean showTitle = false ;

        for (Annotation an : annotations) {
            if (an instanceof Actionbar) {
                toolbar = ((Actionbar) an).value();
                canBack = ((Actionbar) an).back();
                showTitle = ((Actionbar) an).showTitle() ;
            }
        }
        if (toolbar != 0) {
            android.support.v7.widget.Toolbar tb = (android.support.v7.widget.Toolbar) activity.findViewById(toolbar);
            // The toolbar is installed only when the view is found and the Activity is an
            // AppCompatActivity; otherwise the flags are ignored, but field and method binding
            // still runs below.
            if (tb != null && activity instanceof AppCompatActivity) {
                ((AppCompatActivity) activity).setSupportActionBar(tb);
                ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(canBack);
                ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowTitleEnabled(showTitle);
                // The navigation button calls onBackPressed whatever back says; back only decides
                // whether the up arrow is shown.
                tb.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.onBackPressed();
                    }
                });
            }

        }

        parseFieldAndMethodAnnotations(activity);

    }

    /**
     * The fragment's view must already exist, for example in onViewCreated, because every lookup
     * goes through getView().
     */
    public static void initialFragment(final Fragment fragment) throws IllegalAccessException {
        parseFieldAndMethodAnnotations(fragment);
    }

    public static void initialViewGroup(View view) throws IllegalAccessException {
        parseFieldAndMethodAnnotations(view);
    }


    /**
     * getFields and getMethods return only public members, inherited ones included, so annotations
     * on private or protected members are never seen.
     */
    private static void parseFieldAndMethodAnnotations(Object object) throws IllegalAccessException {

        Class<?> clazz = object.getClass();

        //获取属性注解
        Field[] fields = clazz.getFields();
        for (Field fld : fields) {
            processFieldAnnotations(object, fld);
        }

        //获取方法注解
        Method[] methods = clazz.getMethods();
        for (final Method md : methods) {
            processMethodAnnotations(object, md);
        }

    }

    private static void processFieldAnnotations(final Object object, Field field) throws IllegalAccessException {
        Annotation[] annotations = field.getAnnotations();

        for (Annotation an : annotations) {
            if (an instanceof ViewById) {
                int id = ((ViewById) an).value();
                field.set(object, findViewById(object, id));
            } else if (an instanceof Extra && object instanceof Activity) {
                String value = ((Extra) an).value();

                Bundle extras = ((Activity) object).getIntent().getExtras();
                if (extras != null) {
                    Object extra = extras.get(value);
                    if (extra != null)
                        field.set(object, extra);
                }
            }
        }
    }


    private static void processMethodAnnotations(final Object object, final Method method) {
        Annotation[] annotations = method.getAnnotations();


        for (Annotation an : annotations) {
            if (an instanceof Click) {
                int[] ids = ((Click) an).value();
                // Each id gets its own listener: {R.id.a, R.id.b} makes both views call the same
                // method, which can tell them apart by its View argument.
                for (int id : ids) {
                    View view = findViewById(object, id);
                    // An id absent from the layout binds nothing.
                    if (view == null)
                        continue;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                method.invoke(object, view);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else if (an instanceof PopupMenu && object instanceof Context) {
                parsePopupMenu(object, method, an);
            }
        }
    }

    /**
     * Each click builds a fresh popup from the menu resource and asks the prePopup method whether
     * to show it. Item clicks then go to the annotated method, which must take a MenuItem and
     * return boolean.
     */
    private static void parsePopupMenu(final Object object, final Method method, Annotation annotation) {
        final int menuid = ((PopupMenu) annotation).menu();
        final int viewid = ((PopupMenu) annotation).view();
        final boolean asDlg = ((PopupMenu) annotation).dialogStyle();
        final String prePop = ((PopupMenu) annotation).prePopup();
        final View view = findViewById(object, viewid);
        // An id absent from the layout binds nothing.
        if (view == null)
            return;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //创建弹出式菜单对象
                android.widget.PopupMenu popup = new android.widget.PopupMenu((Context) object, view);//第二个参数是绑定的那个view
                //获取菜单填充器
                MenuInflater inflater = popup.getMenuInflater();
                //填充菜单
                inflater.inflate(menuid, popup.getMenu());
                boolean showMenu = true;
                // prePopup is looked up by name as a public method taking (View,
                // android.widget.PopupMenu). If the lookup fails, for example with the default
                // empty name, or the call throws, the error is printed and showMenu stays true, so
                // the menu still opens.
                try {
                    Method prePopMethod = object.getClass().getMethod(prePop, View.class, android.widget.PopupMenu.class);
                    showMenu = (boolean) prePopMethod.invoke(object, view, popup);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (showMenu) {
                    android.widget.PopupMenu.OnMenuItemClickListener listener = new android.widget.PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // The handler's boolean is returned as the consumed flag; a failed
                            // invocation reports false.
                            try {
                                return (boolean) method.invoke(object, menuItem);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    };

                    // dialogStyle defaults to true, so unless it is set false the popup and
                    // listener go to UIUtils.showPopmenuAsDialog instead of popup.show().
                    if (asDlg) {
                        UIUtils.showPopmenuAsDialog(getContext(object), popup, listener);
                    } else {
                        // 绑定菜单项的点击事件
                        popup.setOnMenuItemClickListener(listener);
                        //显示(这一行代码不要忘记了)
                        popup.show();
                    }
                }
            }
        });
    }

    /**
     * Any object that is not an Activity, View or Fragment yields null.
     */
    private static Context getContext(Object object){
        return object instanceof Activity ? (Context)object :
                object instanceof View ? ((View) object).getContext() :
                        object instanceof Fragment ? ((Fragment) object).getContext() : null;
    }

    /**
     * Activities and Views search their own hierarchy and Fragments search getView(). Any other
     * object yields null, which the click binders skip and field binding stores.
     */
    private static View findViewById(Object object, int viewId) {

        return object instanceof Activity ? ((Activity) object).findViewById(viewId) :
                object instanceof View ? ((View) object).findViewById(viewId) :
                        object instanceof Fragment ? ((Fragment) object).getView().findViewById(viewId) :
                                null;
    }
}
