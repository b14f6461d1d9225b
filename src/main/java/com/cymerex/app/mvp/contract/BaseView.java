/*
 * Progress hooks that Http calls around a request when it is given a view.
 */
package com.cymerex.app.mvp.contract;

/**
 * 所有View共有的加载进度回调
 */
public interface BaseView {
    void showProgress();

    void disProgress();
}
