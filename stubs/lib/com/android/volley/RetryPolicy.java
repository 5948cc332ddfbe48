/*
 * Stand-in for Volley's RetryPolicy (com.android.volley:volley).
 * RequestQueue uses the timeout for connect and read, and retries a timed-out request while retry() does not throw.
 */
package com.android.volley;

public interface RetryPolicy {

    int getCurrentTimeout();

    int getCurrentRetryCount();

    void retry(VolleyError error) throws VolleyError;
}
