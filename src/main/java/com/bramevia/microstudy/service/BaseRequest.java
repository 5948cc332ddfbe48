/*
 * Sends Volley JSON requests, tags each one with a caller-chosen key and tracks whether that key
 * has finished. onRequestGet and onRequestPost both go through onRequest. onRequest builds the
 * URL, marks the key unfinished and hands the request to setRequestConfigs, which sets the tag and
 * a fixed retry policy and then enqueues it on the subclass's queue. When the queue reports a
 * request finished, the shared finished listener flips that key to true, and isFinishedRequest
 * reads that flag. A successful response goes straight to the caller's Response.Listener, while an
 * error goes to whichever OnResponseResultListener is registered at that moment.
 */
package com.bramevia.microstudy.service;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bramevia.microstudy.service.message.RequestMessage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseRequest {

    /**
     * A fixed timeout of 3000 ms is applied to every request through the custom retry policy.
     */
    public static final int DEFAULT_TIMEOUT_MS = 3000;

    /**
     * No retries are made, because the retry policy rethrows on the first failure.
     */
    public static final int DEFAULT_MAX_RETRIES = 0;

    private final Context context;

    /**
     * Maps each request key to a finished flag. The flag is false from the start and becomes true
     * once the queue reports the request finished. Entries are never removed, and reusing a key
     * overwrites its flag.
     */
    private final HashMap<Object, Boolean> mTaskManager = new HashMap<>();

    private OnResponseResultListener mOnResponseListener;

    public BaseRequest(Context context) {
        super();
        this.context = context;
    }

    public abstract RequestQueue getRequestQueue();

    /**
     * This listener is registered on the queue when each request is added. It marks the request's
     * tag, which is the caller's key, as finished.
     */
    final RequestQueue.RequestFinishedListener mFinishedListener = new RequestQueue.RequestFinishedListener() {
        @Override
        public void onRequestFinished(Request request) {
            mTaskManager.put(request.getTag(), true);
        }
    };

    public Context getRequestContext() {
        return context;
    }

    public String getRequestUrl(String action) {
        if (action.startsWith("http://"))
            return action;

        return getBaseRequestUrl().concat(action);
    }

    public String getBaseRequestUrl() {
        // Uses the system property microstudy.server when it is set, and otherwise a built-in
        // default.
        return System.getProperty("microstudy.server", "http://od.bramevia.com/");
    }

//////////////////////////////////////////////////////////////////////////////////////////////
// Request
//////////////////////////////////////////////////////////////////////////////////////////////

    public void onRequestGet(String action, final Object key, Response.Listener<JSONObject> listener) {
        // A GET request carries no body, so the JSON argument is null.
        this.onRequest(Request.Method.GET, action, key, null, listener);
    }

    public void onRequestPost(String action, final Object key,
                              JSONObject jsonRequest, Response.Listener<JSONObject> listener) {
        this.onRequest(Request.Method.POST, action, key, jsonRequest, listener);
    }

    public void onRequest(int requestMethod, String action, final Object key,
                          JSONObject jsonRequest, Response.Listener<JSONObject> listener) {

        final String url = getRequestUrl(action);

        Log.d("BaseRequest", url);

        // The key is marked unfinished before the request is queued, so isFinishedRequest returns
        // false from this call onward.
        this.setStartTag(key);
        this.setRequestConfigs(new JsonObjectRequest(
                        requestMethod,
                        url,
                        jsonRequest,
                        listener,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                // String.valueOf turns a null error message into the text "null"
                                // instead of failing.
                                Log.d("BaseRequest",
                                        String.valueOf(error.getLocalizedMessage()));

                                // The listener field is read when the error arrives, so the
                                // listener current at that time receives it. If none is set, the
                                // error is only logged.
                                if (mOnResponseListener != null) {
                                    mOnResponseListener.onResponseError(key, error);
                                }
                            }
                        }
                ), key
        );
    }

    private <T> void setRequestConfigs(Request<T> request, final Object key) {
        // Tagging with the key is what lets cancelRequest and mFinishedListener find this request.
        request.setTag(key);
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return DEFAULT_TIMEOUT_MS;
            }

            @Override
            public int getCurrentRetryCount() {
                return DEFAULT_MAX_RETRIES;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing at once makes Volley report the error on the first failure, with no
                // further attempt.
                throw error;
            }
        });
        RequestQueue queue = this.getRequestQueue();
        if (queue != null) {
            queue.addRequestFinishedListener(mFinishedListener);
            queue.add(request);
        }
    }

//////////////////////////////////////////////////////////////////////////////////////////////
// request management
//////////////////////////////////////////////////////////////////////////////////////////////
    protected void setStartTag(Object key) {
        // A key that is started again resets to false, even if it had already finished.
        mTaskManager.put(key, false);
    }

    /**
     * has this request finished?
     *
     * @param key key
     * @return false while the request is in progress
     */
    public boolean isFinishedRequest(Object key) {
        // An unknown key, including one that was never started, counts as finished.
        if (!mTaskManager.containsKey(key))
            return true;
        return mTaskManager.get(key);
    }

    /**
     * Cancels every queued request tagged with this key. It does nothing when there is no queue.
     */
    public void cancelRequest(Object key) {
        RequestQueue queue = this.getRequestQueue();
        if (queue != null)
            queue.cancelAll(key);
    }

//////////////////////////////////////////////////////////////////////////////////////////////
// listener
//////////////////////////////////////////////////////////////////////////////////////////////

    public static class DefaultResponseResult implements OnResponseResultListener {
        @Override
        public <Result> void onResponseResult(Object key, Result result) {
        }

        @Override
        public <Result> void onResponseResultArray(Object key, ArrayList<Result> result) {
        }

        @Override
        public void onResponseError(Object key, VolleyError error) {
        }

        @Override
        public void onResponseComplete(Object key, RequestMessage message) {
        }
    }

    /**
     * Callbacks identified by the request key. Within this class, only onResponseError is invoked.
     */
    public interface OnResponseResultListener {
        <Result> void onResponseResult(Object key, Result result);

        <Result> void onResponseResultArray(Object key, ArrayList<Result> result);

        void onResponseError(Object key, VolleyError error);

        void onResponseComplete(Object key, RequestMessage message);
    }

    /**
     * One listener is shared by every request of this instance, so replacing it also redirects
     * requests that are still pending.
     */
    public void setOnResponseResultListener(OnResponseResultListener mOnResponseListener) {
        this.mOnResponseListener = mOnResponseListener;
    }

    protected OnResponseResultListener getOnResponseResultListener() {
        return mOnResponseListener;
    }


}
