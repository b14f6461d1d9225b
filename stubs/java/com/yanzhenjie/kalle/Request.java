// Stand-in for Kalle (com.yanzhenjie.kalle): a request being built, from Kalle.get(url) / Kalle.post(url).
// GET sends the params in the query; POST sends them as a form, or as multipart when the params hold a file.
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.simple.SimpleCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {

    private final String method;
    private final String url;
    private final Map<String, List<String>> headers = new LinkedHashMap<>();
    private final Params.Builder params = Params.newBuilder();

    Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public String method() {
        return method;
    }

    public String url() {
        return url;
    }

    /** The request's own headers; they replace global headers of the same name. */
    public Map<String, List<String>> headers() {
        return headers;
    }

    public Params params() {
        return params.build();
    }

    /** A null value adds nothing. */
    public Request addHeader(String key, String value) {
        if (value != null) {
            if (!headers.containsKey(key)) headers.put(key, new ArrayList<String>());
            headers.get(key).add(value);
        }
        return this;
    }

    public Request param(String key, String value) {
        params.add(key, value);
        return this;
    }

    public Request param(String key, int value) {
        params.add(key, value);
        return this;
    }

    public Request params(Params values) {
        params.addAll(values);
        return this;
    }

    /** Sends the request in the background; callback methods run on the main thread. */
    public <S> Canceller perform(SimpleCallback<S> callback) {
        RealCall<S> call = new RealCall<>(this, Kalle.getConfig(), callback);
        call.start();
        return call;
    }
}
