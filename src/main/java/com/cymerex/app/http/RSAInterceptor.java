/*
 * Passes every request unchanged to the next step of the Kalle chain and returns that step's
 * response.
 */
package com.cymerex.app.http;

import com.yanzhenjie.kalle.Response;
import com.yanzhenjie.kalle.connect.Interceptor;

import java.io.IOException;

/**
 * 请求加密拦截器。代码中没有密钥，请求原样交给下一步
 */
public class RSAInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
