/*
 * Process-wide holder of the Application, created eagerly as one instance; getApplication returns
 * null until bindApplication has been called.
 */
package com.cymerex.app;

import android.app.Application;

/**
 * 全局单例，持有 Application，供没有 Context 的地方使用
 */
public class HT {

    private static final HT INSTANCE = new HT();
    private Application application;

    private HT() {
    }

    public static HT get() {
        return INSTANCE;
    }

    public void bindApplication(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
