/*
 * Spring request interceptor bean that passes every request through untouched. intercept hands the
 * same request and body to the next step of the chain and returns its response, and the setter
 * only stores the client it is given.
 */
package com.vellatix.carrental.rest;

import com.vellatix.carrental.MyApplication;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

import java.io.IOException;

/**
 * Rest请求拦截器，把每个请求原样交给下一环执行。
 */
@EBean
public class MyInterceptor implements ClientHttpRequestInterceptor {

    @App
    MyApplication mApp;

    MyRestClient mRestClient;

    public void setRestClient(MyRestClient restClient) {
        mRestClient = restClient;
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body,
                                        ClientHttpRequestExecution execution) throws IOException {
        // Calling execute is what sends the request on; an interceptor that returned without
        // calling it would leave the request unsent.
        return execution.execute(request, body);
    }
}
