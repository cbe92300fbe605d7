package com.vellatix.carrental.rest;

import com.vellatix.carrental.MyApplication;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.RestTemplate;

import java.util.ArrayList;

/**
 * 应用使用的RestTemplate；MyApplication把生成的客户端的转换器复制过来后替换进去。
 */
@EBean
public class MyRestTemplate extends RestTemplate {

    @App
    MyApplication mApp;

    /**
     * RestTemplate starts with no interceptor list; MyApplication adds MyInterceptor through
     * getInterceptors(), so an empty list is set here.
     */
    public MyRestTemplate() {
        setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
    }
}
