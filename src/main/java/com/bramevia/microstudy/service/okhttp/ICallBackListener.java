/*
 * Generic callbacks: onFailed receives the OkHttp request and its exception, and onSuccessed
 * receives the typed result.
 */
package com.bramevia.microstudy.service.okhttp;

import okhttp3.Request;

/**
 * @Description: 回调接口
 */

public interface ICallBackListener<T> {
    void onFailed(Request request, Exception e);

    void onSuccessed(T result);
}
