// Stand-in for Kalle (com.yanzhenjie.kalle): global settings applied to every request.
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.connect.Interceptor;
import com.yanzhenjie.kalle.connect.RealTimeNetwork;
import com.yanzhenjie.kalle.simple.Converter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class KalleConfig {

    final Map<String, String> headers;
    final RealTimeNetwork network;
    final List<Interceptor> interceptors;
    final Converter converter;
    final OkHttpClient client;

    private KalleConfig(Builder builder) {
        headers = builder.headers;
        network = builder.network;
        interceptors = builder.interceptors;
        converter = builder.converter;
        client = new OkHttpClient.Builder()
                .connectTimeout(builder.connectMs, TimeUnit.MILLISECONDS)
                .readTimeout(builder.readMs, TimeUnit.MILLISECONDS)
                .writeTimeout(builder.readMs, TimeUnit.MILLISECONDS)
                .build();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final Map<String, String> headers = new LinkedHashMap<>();
        private RealTimeNetwork network;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private Converter converter;
        private long connectMs = 10000;
        private long readMs = 10000;

        public Builder addHeader(String key, String value) {
            // Here a second value for the same key replaces the first, whereas Kalle's addHeader
            // keeps both.
            headers.put(key, value);
            return this;
        }

        public Builder network(RealTimeNetwork network) {
            this.network = network;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder converter(Converter converter) {
            this.converter = converter;
            return this;
        }

        public Builder connectionTimeout(int timeout, TimeUnit unit) {
            connectMs = unit.toMillis(timeout);
            return this;
        }

        public Builder readTimeout(int timeout, TimeUnit unit) {
            readMs = unit.toMillis(timeout);
            return this;
        }

        public KalleConfig build() {
            return new KalleConfig(this);
        }
    }
}
