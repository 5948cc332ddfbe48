/*
 * Wraps one shared Gson instance, created once in the static initializer, to turn objects into
 * JSON and back; the overloads read from a string or an already parsed JsonObject.
 */
package com.bramevia.microstudy.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class JsonUtils {

    private static Gson mGson;

    static{
        mGson = new Gson();
    }

    /**
     * 将对象转化为json字符串
     *
     * @param obj  待解析对象
     * @return     json字符串
     */
    public static <T> String serialize(T obj){
        return mGson.toJson(obj);
    }

    public static <T> T deserialize(String json, final Class<T> classOfT)
            throws JsonSyntaxException {
        return mGson.fromJson(json, classOfT);
    }

    public static <T> T deserialize(JsonObject object, final Class<T> classOfT)
            throws JsonSyntaxException {
        return mGson.fromJson(object, classOfT);
    }

    /**
     * A Type, unlike a Class, can name a generic target such as a typed list.
     */
    public static <T> T deserialize(String json, final Type type)
            throws JsonSyntaxException {
        return mGson.fromJson(json, type);
    }

}
