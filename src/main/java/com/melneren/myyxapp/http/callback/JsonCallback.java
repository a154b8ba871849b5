package com.melneren.myyxapp.http.callback;

import com.lzy.okgo.callback.AbsCallback;
import com.melneren.myyxapp.http.JsonConvert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * <p>描述：默认将返回的数据解析成需要的Bean,可以是 BaseBean，String，List，Map</p>
 * The target type is either the Class given to the constructor or the type argument of the
 * anonymous subclass (new JsonCallback<ResponseDataModel<Foo>>(){...}).
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    private Type type;
    private Class<T> clazz;

    public JsonCallback() {
    }

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        if (clazz != null) {
            return new JsonConvert<T>(clazz).convertResponse(response);
        }
        if (type == null) {
            type = findTypeArgument();
        }
        return new JsonConvert<T>(type).convertResponse(response);
    }

    /**
     * Walks up from the anonymous subclass (it may sit below DialogCallback) to the first
     * superclass that carries a type argument, and returns that argument.
     */
    private Type findTypeArgument() {
        Class<?> cls = getClass();
        while (cls != null && cls != Object.class) {
            Type superType = cls.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                return ((ParameterizedType) superType).getActualTypeArguments()[0];
            }
            cls = cls.getSuperclass();
        }
        throw new IllegalStateException("JsonCallback needs a type argument: use an anonymous subclass or pass a Class");
    }
}
