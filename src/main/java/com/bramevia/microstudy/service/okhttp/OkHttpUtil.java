package com.bramevia.microstudy.service.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous HTTP on one shared OkHttpClient. Replies are read on OkHttp's threads; the
 * callbacks run on the main thread. A ResultCallback<String> gets the raw body, any other
 * ResultCallback<T> the body parsed by Gson into T. Network errors, HTTP errors (not 2xx) and
 * parse errors all go to onError.
 */
public class OkHttpUtil {

	private static final OkHttpClient mClient = new OkHttpClient();

	private static final Gson mGson = new Gson();

	/**
	 * GET url with params added to its query (URL-encoded).
	 */
	public static <T> void getAsyn(String url, ResultCallback<T> callback, Map<String, String> params) {
		enqueue(buildGet(url, params), callback);
	}

	/**
	 * POST params as a form body.
	 */
	public static <T> void postAsyn(String url, ResultCallback<T> callback, Map<String, String> params) {
		FormBody.Builder body = new FormBody.Builder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			body.add(param.getKey(), param.getValue());
		}
		enqueue(new Request.Builder().url(url).post(body.build()).build(), callback);
	}

	/**
	 * POST params and one file (part fileKey, with the file's name) as a multipart form.
	 */
	public static <T> void postAsyn(String url, ResultCallback<T> callback, Map<String, String> params,
			String fileKey, File file) {
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (Map.Entry<String, String> param : params.entrySet()) {
			body.addFormDataPart(param.getKey(), param.getValue());
		}
		body.addFormDataPart(fileKey, file.getName(),
				RequestBody.create(MediaType.parse("application/octet-stream"), file));
		enqueue(new Request.Builder().url(url).post(body.build()).build(), callback);
	}

	/**
	 * GET on the calling thread (not the main thread); returns the body, throws on a network or
	 * HTTP error.
	 */
	public static String getSync(String url, Map<String, String> params) throws IOException {
		try (Response response = mClient.newCall(buildGet(url, params)).execute()) {
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code() + " " + response.message());
			}
			return response.body().string();
		}
	}

	private static Request buildGet(String url, Map<String, String> params) {
		HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			builder.addQueryParameter(param.getKey(), param.getValue());
		}
		return new Request.Builder().url(builder.build()).build();
	}

	private static <T> void enqueue(final Request request, final ResultCallback<T> callback) {
		mClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				sendError(request, e, callback);
			}

			@Override
			public void onResponse(Call call, Response response) {
				final T result;
				try (Response r = response) {
					if (!r.isSuccessful()) {
						throw new IOException("HTTP " + r.code() + " " + r.message());
					}
					result = callback.parse(r.body().string());
				} catch (Exception e) {
					sendError(request, e, callback);
					return;
				}
				runOnMain(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(result);
					}
				});
			}
		});
	}

	private static void sendError(final Request request, final Exception e, final ResultCallback<?> callback) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
			}
		});
	}

	private static void runOnMain(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * The type argument that cls (usually an anonymous class) gives to the generic class or
	 * interface raw, or Object if it gives none.
	 */
	public static Type typeArgument(Class<?> cls, Class<?> raw) {
		Type[] supers = raw.isInterface() ? cls.getGenericInterfaces() : new Type[]{cls.getGenericSuperclass()};
		for (Type type : supers) {
			if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == raw) {
				return ((ParameterizedType) type).getActualTypeArguments()[0];
			}
		}
		return Object.class;
	}

	public static abstract class ResultCallback<T> {
		final Type mType;

		/**
		 * T is read from the subclass, e.g. new ResultCallback<String>() {...}.
		 */
		public ResultCallback() {
			mType = typeArgument(getClass(), ResultCallback.class);
		}

		/**
		 * T is given, for a callback built where T is only a type variable.
		 */
		public ResultCallback(Type type) {
			mType = type;
		}

		/**
		 * Turns the body into T; runs off the main thread, and what it throws goes to onError.
		 */
		@SuppressWarnings("unchecked")
		protected T parse(String body) throws Exception {
			if (mType == String.class) {
				return (T) body;
			}
			return mGson.fromJson(body, mType);
		}

		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}
}
