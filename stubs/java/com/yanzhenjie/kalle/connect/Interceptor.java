// Stand-in for Kalle (com.yanzhenjie.kalle): a step every request passes through, in the order added
// to KalleConfig; the last step sends the request.
package com.yanzhenjie.kalle.connect;

import com.yanzhenjie.kalle.Request;
import com.yanzhenjie.kalle.Response;

import java.io.IOException;

public interface Interceptor {

    Response intercept(Chain chain) throws IOException;

    interface Chain {

        Request request();

        /** Hands the request to the next step and returns its response. */
        Response proceed(Request request) throws IOException;
    }
}
