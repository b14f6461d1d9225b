/*
 * Sends Kalle requests with the stored token and hands the caller only responses whose JSON code
 * is 1000, showing a toast for anything else. perform and load open progress on the given view
 * before sending, data does not, and post builds form parameters and goes through load. Every path
 * ends in send, whose onEnd closes progress after success, server error or network failure alike.
 */
package com.cymerex.app.http;

import com.cymerex.app.R;
import com.cymerex.app.mvp.contract.BaseView;
import com.cymerex.app.utils.LocalData;
import com.cymerex.app.utils.T;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.Canceller;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.Request;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

/**
 * 带token的请求：服务器返回code 1000时回调，否则提示服务器的message、HTTP码或网络错误；结束时view不为null则关闭进度
 */
public class Http {

    /**
     * 请求成功(code 1000)时回调，参数为整个返回
     */
    public interface OnSuccess {
        void onSuccess(JsonObject body);
    }

    /**
     * 请求成功(code 1000)时回调，参数为返回的data
     */
    public interface OnData {
        void onSuccess(JsonElement data);
    }

    /**
     * view不为null时请求中显示进度
     */
    public static Canceller perform(Request request, BaseView view, OnSuccess onSuccess) {
        if (view != null) {
            view.showProgress();
        }
        return send(request, view, onSuccess);
    }

    /**
     * 不显示进度（由调用方决定），只关闭
     */
    public static Canceller data(Request request, BaseView view, OnData onData) {
        // Opens no progress, yet onEnd still calls disProgress, so a caller passing a view should
        // have shown progress itself.
        return send(request, view, body -> onData.onSuccess(body.get("data")));
    }

    /**
     * 同data，但view不为null时请求中显示进度
     */
    public static Canceller load(Request request, BaseView view, OnData onData) {
        return perform(request, view, body -> onData.onSuccess(body.get("data")));
    }

    /**
     * POST，params为键、值交替（null作空串）；view不为null时请求中显示进度
     */
    public static Canceller post(String url, BaseView view, OnData onData, Object... params) {
        Request request = Kalle.post(url);
        // Reads params as key, value pairs; an odd trailing key is dropped, e.g. ("page", 1,
        // "name") sends only page=1, and a non-String key throws ClassCastException.
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.param((String) params[i], params[i + 1] == null ? "" : String.valueOf(params[i + 1]));
        }
        return load(request, view, onData);
    }

    private static Canceller send(Request request, BaseView view, OnSuccess onSuccess) {
        // The token is looked up as each request is sent, so one stored after login applies to
        // every later call.
        return request.addHeader("token", LocalData.getToken()).perform(new SimpleCallback<JsonObject>() {
            @Override
            public void onResponse(SimpleResponse<JsonObject, String> response) {
                if (response.isSucceed() && response.code() == 200) {
                    if (response.succeed().get("code").getAsInt() == 1000) {
                        onSuccess.onSuccess(response.succeed());
                    } else {
                        T.s(response.succeed().get("message").getAsString());
                    }
                } else {
                    // Any status other than exactly 200 lands here, including other 2xx codes that
                    // JsonConverter parsed, and shows only the number, e.g. 204.
                    T.s(String.valueOf(response.code()));
                }
            }

            @Override
            public void onException(Exception e) {
                T.s(R.string.str_network_error);
            }

            @Override
            public void onEnd() {
                if (view != null) {
                    view.disProgress();
                }
            }
        });
    }
}
