/*
 * Sets up process-wide services when the app starts: the map SDK, Fresco, push messaging with its
 * Android 8 notification channel, and the push tags and account alias. Once injection is done it
 * configures the generated REST client. That covers the root URL from resources, a custom template
 * with the client's converters, an HttpComponents request factory, two error handlers and a
 * request interceptor. Other code reaches the client, preferences and version data through the
 * accessors.
 */
package com.vellatix.carrental;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.vellatix.carrental.common.MessageReceiver;
import com.vellatix.carrental.login.AccountManager;
import com.vellatix.carrental.rest.MyErrorHandler;
import com.vellatix.carrental.rest.MyInterceptor;
import com.vellatix.carrental.rest.MyResponseErrorHandler;
import com.vellatix.carrental.rest.MyRestClient;
import com.vellatix.carrental.rest.MyRestTemplate;
import com.vellatix.carrental.utils.PrefUtils_;
import com.vellatix.carrental.utils.PushUtils;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.LinkedHashSet;
import java.util.Set;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

/**
 * 自定义的Application类，用于保存自定义的全局属性，包括Rest客户端.<br>
 *
 */
@EApplication
public class MyApplication extends Application
        implements MyResponseErrorHandler.ErrorListener {

    @Bean
    MyInterceptor mInterceptor;
    @Bean
    MyErrorHandler mErrorHandler;

    @RestService
    MyRestClient mRestClient;
    @Bean
    MyRestTemplate mMyRestTemplate;

    @Pref
    PrefUtils_ prefUtils;

    /**
     * Error handler for the REST template. afterInject installs it and registers this application
     * as its listener, so reported HTTP statuses arrive in onError.
     */
    MyResponseErrorHandler mErrHandler = new MyResponseErrorHandler();

    /**
     * mhandler and mContext are static and stay null until onCreate sets them.
     */
    public static Handler mhandler;

    //判断调试模式
    private static final boolean DEBUG = BuildConfig.DEBUG;
    public static Context mContext;

    //返回调试模式
    public static boolean getDebug() {
        return DEBUG;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this;
        // Created in onCreate on the main thread, so the handler posts to the main looper.
        mhandler = new Handler();
        SDKInitializer.initialize(getApplicationContext());
        Fresco.initialize(getApplicationContext());

        JPushInterface.setDebugMode(BuildConfig.DEBUG);//调试模式
        JPushInterface.init(getApplicationContext());
        // From Android 8 a notification shows only in a channel: the one push messages are posted in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(
                    MessageReceiver.CHANNEL_ID, getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }

        // 设置标签，别名
        Set<String> set = new LinkedHashSet<>();
        // The set keeps insertion order; tags and alias are sent each time the process starts.
        set.add("vellatix");
        set.add("dadao1");
        PushUtils.setTag(set);

        // The alias joins company_ with the account id; an id of 25 gives company_25.
        PushUtils.setAlias("company_" + AccountManager.getInstance().getId());
    }

    public MyRestClient restClient() {
        return mRestClient;
    }

    public PrefUtils_ pref() {
        return prefUtils;
    }

    /**
     * Runs once the injected beans, preferences and REST client are set.
     */
    @AfterInject
    void afterInject() {
        // The backend's address is a setting (res/values/config.xml), not the one in the client.
        mRestClient.setRootUrl(getString(R.string.rest_root_url));
        // The custom template takes the generated template's message converters before replacing
        // it, so bodies are converted the same way.
        mMyRestTemplate.setMessageConverters(mRestClient.getRestTemplate().getMessageConverters());
        mRestClient.setRestTemplate(mMyRestTemplate);

        // Set after the swap, so the request factory belongs to the custom template.
        mRestClient.getRestTemplate().setRequestFactory(new HttpComponentsClientHttpRequestFactory());

        // mErrorHandler gets exceptions from client calls, while the template handler set next
        // handles HTTP error responses.
        mRestClient.setRestErrorHandler(mErrorHandler);

        mRestClient.getRestTemplate().setErrorHandler(mErrHandler);

        // The interceptor gets the client and is added to the template now in use.
        mInterceptor.setRestClient(mRestClient);
        mRestClient.getRestTemplate().getInterceptors().add(mInterceptor);

        mErrHandler.setErrorListener(this);
    }

    /**
     * Status errors reported through mErrHandler are ignored here.
     */
    @Override
    public void onError(HttpStatus status) {
    }

    /**
     * Returns the installed version name, or null when the package lookup fails. MainActivity
     * compares it with the server's version.
     */
    public String getVersion() {
        String version = null;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Like getVersion but returns the integer version code, or 0 when the lookup fails.
     */
    public int getVersionCode() {
        int version = 0;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

}
