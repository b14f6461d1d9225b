// Stand-in for Kalle (com.yanzhenjie.kalle), the HTTP client: entry point. Requests go out through OkHttp 3.
package com.yanzhenjie.kalle;

import java.util.ArrayList;
import java.util.List;

public final class Kalle {

    private static KalleConfig config;
    private static final List<Canceller> LIVE = new ArrayList<>();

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

    /** Cancels every pending request made with tag(tag). */
    public static void cancel(Object tag) {
        List<Canceller> found = new ArrayList<>();
        synchronized (LIVE) {
            for (Canceller c : LIVE) if (tag != null && tag.equals(c.tag())) found.add(c);
        }
        for (Canceller c : found) c.cancel();
    }

    static void track(Canceller canceller, boolean live) {
        synchronized (LIVE) {
            if (live) LIVE.add(canceller);
            else LIVE.remove(canceller);
        }
    }
}
