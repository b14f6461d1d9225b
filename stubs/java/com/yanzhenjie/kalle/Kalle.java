// Stand-in for Kalle (com.yanzhenjie.kalle), the HTTP client: entry point. Requests go out through OkHttp 3.
package com.yanzhenjie.kalle;

public final class Kalle {

    private static KalleConfig config;

    private Kalle() {
    }

    public static void setConfig(KalleConfig kalleConfig) {
        config = kalleConfig;
    }

    public static KalleConfig getConfig() {
        if (config == null) config = KalleConfig.newBuilder().build();
        return config;
    }

    public static Request get(String url) {
        return new Request("GET", url);
    }

    public static Request post(String url) {
        return new Request("POST", url);
    }
}
