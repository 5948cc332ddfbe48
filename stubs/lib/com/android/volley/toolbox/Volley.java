/*
 * Stand-in for Volley's toolbox.Volley (com.android.volley:volley): builds the RequestQueue.
 */
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

    private Volley() {
    }

    public static RequestQueue newRequestQueue(Context context, HurlStack stack) {
        return new RequestQueue(stack != null ? stack : new HurlStack());
    }
}
