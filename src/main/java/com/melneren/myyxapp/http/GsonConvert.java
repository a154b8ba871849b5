/*
 * Wraps one shared Gson instance behind static fromJson and toJson helpers, so every conversion
 * that goes through this class uses the same default Gson. The instance lives in a nested holder
 * class and is created lazily the first time create() reads it, and each helper forwards its
 * arguments to it unchanged.
 */
package com.melneren.myyxapp.http;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * <p>描述：Gson的转换</p>
 * Gson基类
 */
public class GsonConvert {

    /**
     * 获取一个Gson对象
     */
    private static Gson create() {
        // Reading the holder field initialises the holder class on first use, which the JVM does
        // once and thread-safely.
        return GsonHolder.gson ;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT){
        return create().fromJson(json, typeOfT);
    }

    public static <T> T fromJson(JsonReader reader, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(reader, typeOfT);
    }

    public static <T> T fromJson(Reader json, Class<T> classOfT) throws JsonSyntaxException, JsonIOException {
        return create().fromJson(json, classOfT);
    }

    public static <T> T fromJson(Reader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, typeOfT);
    }

    public static String toJson(Object src) {
        return create().toJson(src);
    }

    public static String toJson(Object src, Type typeOfSrc) {
        return create().toJson(src, typeOfSrc);
    }

    /**
     * 静态内部类持有唯一的Gson对象
     */
    private static class GsonHolder{
        /**
         * Default Gson with no custom type adapters or naming policy.
         */
        private static Gson gson = new Gson() ;
    }

}
