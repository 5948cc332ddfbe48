/*
 * Stand-in for Volley's Response (com.android.volley:volley): only the listener interfaces the app uses.
 */
package com.android.volley;

public final class Response<T> {

    private Response() {
    }

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
