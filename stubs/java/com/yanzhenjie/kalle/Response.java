// Stand-in for Kalle (com.yanzhenjie.kalle): a raw HTTP response, its body read as text.
package com.yanzhenjie.kalle;

import java.util.List;
import java.util.Map;

public final class Response {

    private final int code;
    private final Map<String, List<String>> headers;
    private final String body;

    public Response(int code, Map<String, List<String>> headers, String body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public Map<String, List<String>> headers() {
        return headers;
    }

    public String body() {
        return body;
    }
}
