/*
 * Network visitor that turns a UTF-8 response body into a JSONArray, wrapping a single top-level
 * object in an array so callers always get an array, or null on any failure.
 */
package com.u17.comic.visit;

import android.content.Context;

import com.u17.core.visit.net.BaseNetVisitor;

import org.json.JSONArray;

public class JsonVisitor extends BaseNetVisitor {

    private static final String LOG_TAG = JsonVisitor.class.getName();

    public JsonVisitor(Context context) {
        super(context);
        setUseGizp(false);
        setReadTimeOut(5000);
    }

    @Override
    protected Object covert(byte[] data) {
        // 转换具体的数据类型
        JSONArray array;
        try {
            String content = new String(data, "utf-8");
            content = content.trim();
            // Drops leading characters until a '{' or '[' is found, so "x{...}" becomes "{...}";
            // if neither appears, substring fails on the emptied string and the catch returns
            // null.
            do {
                String subStr = content.substring(0, 1);
                boolean types = subStr.equals("{") || subStr.equals("[");
                if (types) {
                    break;
                }
                content = content.substring(1);
            } while (true);

            // Example: "{\"a\":1}" becomes "[{\"a\":1}]", so an object response parses as an array
            // of one element.
            if (!content.substring(0, 1).equals("[")) {
                content = "[" + content + "]";
            }
            array = new JSONArray(content);
        } catch (Exception e) {
            e.printStackTrace();
            array = null;
        }
        return array;

    }
}
