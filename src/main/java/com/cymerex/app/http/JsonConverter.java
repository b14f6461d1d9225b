/*
 * Turns a Kalle response into the SimpleResponse that the JsonObject callbacks use: a 2xx body is
 * parsed by Gson into the success slot, and any other status keeps the raw body text in the
 * failure slot. A 2xx body that is not a JSON object throws out of convert.
 */
package com.cymerex.app.http;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yanzhenjie.kalle.Response;
import com.yanzhenjie.kalle.simple.Converter;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.lang.reflect.Type;

/**
 * 把接口返回的内容解析为 JsonObject：HTTP 2xx 时为成功数据，其他状态码时原文作为失败数据
 */
public class JsonConverter implements Converter {

    @SuppressWarnings("unchecked")
    @Override
    public <S, F> SimpleResponse<S, F> convert(Type succeed, Type failed, Response response) throws Exception {
        int code = response.code();
        if (code >= 200 && code < 300) {
            JsonObject json = JsonParser.parseString(response.body()).getAsJsonObject();
            return new SimpleResponse<>(code, response.headers(), (S) json, null);
        }
        return new SimpleResponse<>(code, response.headers(), null, (F) response.body());
    }
}
