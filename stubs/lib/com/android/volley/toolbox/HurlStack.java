/*
 * Stand-in for Volley's toolbox.HurlStack (com.android.volley:volley): one HTTP exchange over
 * HttpURLConnection, with the request's retry-policy timeout for connect and read.
 */
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HurlStack {

    private static final int DEFAULT_TIMEOUT_MS = 2500;

    public HurlStack() {
    }

    /** Returns the body of a 2xx answer; other answers become a VolleyError. */
    public byte[] performRequest(Request<?> request) throws IOException, VolleyError {
        RetryPolicy policy = request.getRetryPolicy();
        int timeout = policy != null ? policy.getCurrentTimeout() : DEFAULT_TIMEOUT_MS;
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setUseCaches(false);
            connection.setRequestMethod(request.getMethod() == Request.Method.POST ? "POST" : "GET");
            byte[] body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = readAll(in);
            // Non-2xx statuses become errors here. Volley's HurlStack returns any status and
            // leaves that check to BasicNetwork.
            if (status < 200 || status > 299) {
                throw new VolleyError("HTTP " + status, status == 401 || status == 403
                        ? VolleyError.ErrorCode.AUTH_FAILURE : VolleyError.ErrorCode.OTHER_ERROR);
            }
            return data;
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in == null) {
            return bytes.toByteArray();
        }
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        in.close();
        return bytes.toByteArray();
    }
}
