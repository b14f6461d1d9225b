// Stand-in for Kalle (com.yanzhenjie.kalle): runs one request through the interceptors and OkHttp on a
// worker thread and hands the result to the callback on the main thread, onEnd last.
package com.yanzhenjie.kalle;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.kalle.connect.Interceptor;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

final class RealCall<S> implements Canceller, Runnable {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Request request;
    private final KalleConfig config;
    private final SimpleCallback<S> callback;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AtomicBoolean done = new AtomicBoolean();
    private volatile boolean cancelled;
    private volatile Call call;

    RealCall(Request request, KalleConfig config, SimpleCallback<S> callback) {
        this.request = request;
        this.config = config;
        this.callback = callback;
    }

    void start() {
        main.post(callback::onStart);
        EXECUTOR.execute(this);
    }

    @Override
    public void run() {
        try {
            Response response = new RealChain(0, request).proceed(request);
            if (config.converter == null) throw new IllegalStateException("KalleConfig has no converter");
            SimpleResponse<S, String> result = config.converter.convert(callback.getSucceed(), String.class, response);
            finish(() -> callback.onResponse(result));
        } catch (Exception e) {
            finish(() -> callback.onException(e));
        }
    }

    private void finish(Runnable deliver) {
        main.post(() -> {
            if (!done.compareAndSet(false, true)) return;
            try {
                deliver.run();
            } finally {
                callback.onEnd();
            }
        });
    }

    @Override
    public void cancel() {
        cancelled = true;
        Call c = call;
        if (c != null) c.cancel();
        if (done.compareAndSet(false, true)) {
            main.post(() -> {
                callback.onCancel();
                callback.onEnd();
            });
        }
    }

    private final class RealChain implements Interceptor.Chain {
        private final int index;
        private final Request current;

        RealChain(int index, Request current) {
            this.index = index;
            this.current = current;
        }

        @Override
        public Request request() {
            return current;
        }

        @Override
        public Response proceed(Request next) throws IOException {
            List<Interceptor> interceptors = config.interceptors;
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new RealChain(index + 1, next));
            }
            return execute(next);
        }
    }

    private Response execute(Request req) throws IOException {
        if (config.network != null && !config.network.isAvailable()) {
            throw new ConnectException("网络不可用");
        }
        HttpUrl url = HttpUrl.parse(req.url());
        if (url == null) throw new IOException("bad url: " + req.url());
        Params params = req.params();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        for (Map.Entry<String, String> h : config.headers.entrySet()) {
            if (h.getValue() != null && !req.headers().containsKey(h.getKey())) builder.addHeader(h.getKey(), h.getValue());
        }
        for (Map.Entry<String, List<String>> h : req.headers().entrySet()) {
            for (String value : h.getValue()) builder.addHeader(h.getKey(), value);
        }
        if ("GET".equals(req.method())) {
            HttpUrl.Builder query = url.newBuilder();
            for (Map.Entry<String, String> p : params.values()) query.addQueryParameter(p.getKey(), p.getValue());
            builder.url(query.build()).get();
        } else if (params.files().isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.values()) form.add(p.getKey(), p.getValue());
            builder.url(url).method(req.method(), form.build());
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> p : params.values()) multipart.addFormDataPart(p.getKey(), p.getValue());
            for (Map.Entry<String, File> f : params.files()) {
                RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), f.getValue());
                multipart.addFormDataPart(f.getKey(), f.getValue().getName(), body);
            }
            builder.url(url).method(req.method(), multipart.build());
        }
        Call c = config.client.newCall(builder.build());
        call = c;
        if (cancelled) c.cancel();
        try (okhttp3.Response response = c.execute()) {
            String body = response.body() == null ? "" : response.body().string();
            return new Response(response.code(), response.headers().toMultimap(), body);
        }
    }
}
