/*
 * Stand-in for okhttputils 2.6.x's callback.Callback (com.zhy:okhttputils). parseNetworkResponse runs
 * on the network thread; the other methods are called on the main looper.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Progress as a 0..1 fraction of total bytes. */
    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
