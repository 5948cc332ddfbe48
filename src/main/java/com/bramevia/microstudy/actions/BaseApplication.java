/*
 * Application subclass that stores itself in a static field on creation so getInstance can reach
 * it from anywhere. It creates the WeChat API object once, and builds a single Volley request
 * queue the first time one is asked for.
 */
package com.bramevia.microstudy.actions;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 *  自定义Application
 */
public class BaseApplication extends Application{
    private RequestQueue mRequestQueue;

    private static BaseApplication mInstance;
    private IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // define app id
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }

    /**
     * 实例单例实现
     */
    public static synchronized BaseApplication getInstance() {
        return mInstance;
    }

    /**
     * 此方法用于返回全局使用的网络请求队列
     */
    public RequestQueue getRequestQueue() {
        if(mRequestQueue == null) {
            // The queue is created on the first call using HurlStack; later calls return that same
            // queue.
            mRequestQueue = Volley.newRequestQueue(this, new HurlStack());
        }
        return mRequestQueue;
    }

    public IWXAPI getIWXAPI() {
        return api;
    }

}
