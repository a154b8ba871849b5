/*
 * Turns an OkHttp response into the typed result an OkGo request asks for, and picks a parsing
 * path from the target type given to the constructor. Plain classes go through parseClass, which
 * handles String, JSONObject and JSONArray specially and otherwise streams the body into Gson.
 * Generic types go through parseParameterizedType, which handles ResponseDataModel wrappers
 * specially, and any other Type goes through parseType. Each parser returns null when the target
 * type or the body is null.
 */
package com.melneren.myyxapp.http;

import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;
import com.melneren.myyxapp.utils.LogUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在OkGo里面的Converter可以帮我们将响应数据转换成我们想要的格式，包括明文string，字节byte[]， Json对象，或者java对象List<T>。
 */
public class JsonConvert<T> implements Converter<T> {

    /**
     * Only one of type and clazz is set by a constructor, and convertResponse checks type first.
     */
    private Type type;
    private Class<T> clazz;

    public JsonConvert(Type type) {
        this.type = type;
    }

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        LogUtils.logContent("测试接口", "" + (type == null));
        LogUtils.logContent("测试接口", "" + (clazz == null));

        if (this.type == null) {
            if (clazz != null) return parseClass(response, clazz);
            // Reached only when both are null: the first type argument declared on the runtime
            // class's generic superclass becomes the target and is cached in type.
            this.type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }
        // For example ResponseDataModel<BaseBean> is a ParameterizedType and BaseBean.class is a
        // Class, while other Type kinds such as type variables fall to parseType.
        if (type instanceof ParameterizedType) return parseParameterizedType(response, (ParameterizedType) type);
        else if (type instanceof Class) {
            return parseClass(response, (Class) type);
        } else return parseType(response, type);
    }

    private T parseClass(Response response, Class<?> rawType) throws Exception {
        if (rawType == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        // The reader wraps the body's character stream, but only the Gson branch below reads from
        // it; the other branches read the whole body as a string.
        JsonReader jsonReader = new JsonReader(body.charStream());
        if (rawType == String.class) return (T) body.string();                  //noinspection unchecked
        else if (rawType == JSONObject.class) return (T) new JSONObject(body.string());
        else if (rawType == JSONArray.class) return (T) new JSONArray(body.string());
        else {
            LogUtils.logContent("测试接口", "parseClass");
            T t = GsonConvert.fromJson(jsonReader, rawType);
            // Closed after Gson has consumed the stream so the response is released.
            response.close();
            return t;
        }
    }

    private T parseType(Response response, Type type) throws Exception {
        if (type == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        //noinspection UnnecessaryLocalVariable
        T t = GsonConvert.fromJson(jsonReader, type);
        response.close();
        return t;
    }

    private T parseParameterizedType(Response response, ParameterizedType type) throws Exception {
        LogUtils.logContent("测试接口", "parseParameterizedType");

        if (type == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        Type rawType = type.getRawType();                     //检测原始类型是否为ResponseDataModel
        Type typeArgument = type.getActualTypeArguments()[0]; //检测是否有数据实体
        if (rawType != ResponseDataModel.class) {
            T t = GsonConvert.fromJson(jsonReader, type);
            response.close();
            return t;
        } else {
            // A Void type argument means the body has no data entity, so it is read as
            // ResponseEmptyModel and rebuilt as a ResponseDataModel with only errno and errmsg
            // set.
            if (typeArgument == Void.class) {
                ResponseEmptyModel emptyModel = GsonConvert.fromJson(jsonReader, ResponseEmptyModel.class);
                response.close();
                /**
                 * 没有数据实体时，只保留errno和errmsg
                 */
                return (T) emptyModel.toLzyResponse();
            } else {
                ResponseDataModel lzyResponse = GsonConvert.fromJson(jsonReader, type);
                response.close();
                // Returned whether or not errno is 0, so a nonzero errno reaches the OkGo callback
                // as a normal result rather than as an exception.
                if (lzyResponse.errno == 0) {
                    return (T) lzyResponse;
                } else {
                    return (T) lzyResponse;
                }
            }
        }
    }

}
