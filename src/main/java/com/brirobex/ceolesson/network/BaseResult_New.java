package com.brirobex.ceolesson.network;

import com.google.gson.JsonSyntaxException;

import com.google.gson.Gson;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Response envelope. errcode 0 means success, and only then does NetWorkBuilder hand data to
 * onSuccess.
 */
public class BaseResult_New<T> {

    private T data;

    private String msg;

    private int errcode;

    /**
     * Builds the BaseResult_New<List<T>> type at runtime so Gson fills data with T elements.
     * Returns null when Gson throws JsonSyntaxException. A null str fails in StringReader before parsing.
     */
    public static <T> BaseResult_New<List<T>> fromJsonArray(String str, Class<T> tClass) {
        BaseResult_New<List<T>> result = null;
        try {
            Type type = new ParameterizedTypeImpl(BaseResult_New.class, new Type[]{new ParameterizedTypeImpl(List.class, new Class[]{tClass})});
            result = new Gson().fromJson(new StringReader(str), type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * No type argument, so data is read as Gson's default for Object. Returns null when Gson
     * throws JsonSyntaxException.
     */
    public static BaseResult_New fromJsonObject(String str) {
        BaseResult_New result = null;
        try {
            result = new Gson().fromJson(str, BaseResult_New.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static <T> BaseResult_New<T> fromJsonObject(String str, Class<T> tClass) {
        BaseResult_New<T> result = null;
        try {
            // Same as fromJsonArray, but data is a single T.
            Type type = new ParameterizedTypeImpl(BaseResult_New.class, new Class[]{tClass});
            result = new Gson().fromJson(new StringReader(str), type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }


    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }
}
