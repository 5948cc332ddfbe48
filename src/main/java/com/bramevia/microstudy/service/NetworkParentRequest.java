/*
 * Extends BaseRequest with the application-wide request queue, a token kept in default shared
 * preferences and a base success listener that decodes a common response envelope. Each response
 * must carry an integer "status" and a string "message". Status 200 passes the response to the
 * subclass's onSuccessfulResponse, 401 becomes an auth-failure error, and any other status becomes
 * an other-error. A JSON parse failure is also reported as an other-error. Every outcome goes to
 * the listener registered on BaseRequest, and nothing happens when no listener is registered.
 */
package com.bramevia.microstudy.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bramevia.microstudy.actions.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetworkParentRequest extends BaseRequest {
	private static final String TOKEN = "key.token";
	private SharedPreferences preferences;

	public NetworkParentRequest(Context context) {
		super(context);
		if (preferences == null){
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
	}

	@Override
	public RequestQueue getRequestQueue() {
		// The queue comes from the BaseApplication singleton, so all instances share it.
		return BaseApplication.getInstance().getRequestQueue();
	}

	/**
	 * This is a non-static inner class so that it can reach the enclosing request's registered
	 * listener.
	 */
	abstract class OnSuccessfulListener implements Response.Listener<JSONObject> {
		private final Object key;

		OnSuccessfulListener(Object key) {
			this.key = key;
		}

		@Override
		public void onResponse(JSONObject response) {
			final OnResponseResultListener mListener = getOnResponseResultListener();
			if (mListener == null) {
				return;
			}

			try {
				// 正常响应状态码
				int status = response.getInt("status");
				// 正常响应状态说明
				String message = response.getString("message");
				// For example, status 401 with message m reaches onResponseError as an
				// AUTH_FAILURE error carrying m.
				switch (status){
					case 200:
						onSuccessfulResponse(mListener, key, response, message);
						break;
					case 401:
						mListener.onResponseError(key, new VolleyError(message,VolleyError.ErrorCode.AUTH_FAILURE));
						break;
					default:
						mListener.onResponseError(key,new VolleyError(message,VolleyError.ErrorCode.OTHER_ERROR));
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
				// This also catches a JSONException thrown by onSuccessfulResponse, which then
				// reports the same generic message.
				mListener.onResponseError(key, new VolleyError(new String("数据发生异常，请重试"),VolleyError.ErrorCode.OTHER_ERROR));
			}
		}

		/**
		 * 成功（无需注意错误状态）
		 * @param mListener 监听器
		 * @param key 请求标签
		 * @param response 总体json
		 * @param message 状态说明
		 */
		abstract void onSuccessfulResponse(OnResponseResultListener mListener, Object key, JSONObject response, String message) throws JSONException;
	}


	void onSaveToken(String token){
		// apply() writes to disk asynchronously, but the in-memory value can be read straight
		// away.
		preferences.edit().putString(TOKEN,token).apply();
	}

	void delToken(){
		// The key is overwritten with an empty string rather than removed.
		preferences.edit().putString(TOKEN,"").apply();
	}

	String getToken(){
		// Returns an empty string when no token has been stored, and after delToken.
		return preferences.getString(TOKEN,"");
	}
}
