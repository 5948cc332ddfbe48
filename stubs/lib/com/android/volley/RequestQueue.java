/*
 * Stand-in for Volley's RequestQueue (com.android.volley:volley).
 * Runs each request with HurlStack on a pool of 4 background threads and delivers results, errors and
 * finished-listeners on the main looper. A cancelled request delivers no result or error; its
 * finished-listeners are still told, as in Volley.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.toolbox.HurlStack;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    public interface RequestFinishedListener<T> {
        void onRequestFinished(Request<T> request);
    }

    private final HurlStack mStack;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Set<Request<?>> mCurrentRequests = new HashSet<>();
    private final Set<RequestFinishedListener> mFinishedListeners = new LinkedHashSet<>();

    /**
     * Takes the stack directly and starts each request as soon as it is added, with no start()
     * call. Volley's queue is built from a cache and a network and runs nothing until start() is
     * called.
     */
    public RequestQueue(HurlStack stack) {
        mStack = stack;
    }

    public <T> Request<T> add(final Request<T> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    /**
     * A null tag here cancels every request whose tag is null, whereas Volley's cancelAll throws
     * IllegalArgumentException for a null tag.
     */
    public void cancelAll(Object tag) {
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                if (request.getTag() == tag || (tag != null && tag.equals(request.getTag()))) {
                    request.cancel();
                }
            }
        }
    }

    public <T> void addRequestFinishedListener(RequestFinishedListener<T> listener) {
        synchronized (mFinishedListeners) {
            mFinishedListeners.add(listener);
        }
    }

    private <T> void perform(final Request<T> request) {
        T result = null;
        VolleyError error = null;
        while (!request.isCanceled()) {
            try {
                result = request.parseNetworkResponse(mStack.performRequest(request));
                break;
            } catch (SocketTimeoutException e) {
                error = new VolleyError(e);
                RetryPolicy policy = request.getRetryPolicy();
                try {
                    // A request with no policy fails on its first timeout. In Volley every request
                    // carries a DefaultRetryPolicy unless one is set, and that policy allows one
                    // retry.
                    if (policy == null) {
                        throw error;
                    }
                    policy.retry(error);
                    error = null;
                } catch (VolleyError given) {
                    error = given;
                    break;
                }
            } catch (VolleyError e) {
                error = e;
                break;
            } catch (Exception e) {
                error = new VolleyError(e);
                break;
            }
        }
        final T response = result;
        final VolleyError failure = error;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    if (failure != null) {
                        request.deliverError(failure);
                    } else {
                        request.deliverResponse(response);
                    }
                }
                finish(request);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void finish(Request<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
        List<RequestFinishedListener> listeners;
        synchronized (mFinishedListeners) {
            listeners = new ArrayList<>(mFinishedListeners);
        }
        for (RequestFinishedListener listener : listeners) {
            listener.onRequestFinished(request);
        }
    }
}
