/*
 * Sends info, error and JSON log lines through the Logger library.
 */
package com.cymerex.app.utils;

import com.orhanobut.logger.Logger;

/**
 * 日志，经由Logger输出
 */
public class L {
    public static void i(String msg) {
        Logger.i(msg);
    }

    public static void e(String msg) {
        Logger.e(msg);
    }

    public static void json(String json) {
        Logger.json(json);
    }
}
