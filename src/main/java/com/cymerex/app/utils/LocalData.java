/*
 * Reads and writes login data, server addresses and three search histories as keys in the
 * SecuredPreferenceStore shared instance. The address getters fall back to BuildConfig values
 * until an address has been saved. The user and the histories are stored as JSON text, and every
 * write goes through apply.
 */
package com.cymerex.app.utils;

import android.content.SharedPreferences;

import com.cymerex.app.BuildConfig;
import com.cymerex.app.mvp.model.UserInfo;

import devliving.online.securedpreferencestore.SecuredPreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的登录信息、服务器地址和搜索历史，存于HTApplication打开的加密存储
 */
public class LocalData {
    private static final String SERVER_ADDRESS = "server_address";
    private static final String PUSH_SOCKET = "push_socket";
    private static final String AUDIO_SOCKET = "audio_socket";
    private static final String USER_INFO = "user_info";
    private static final String TOKEN = "token";
    private static final String IS_LOGIN = "is_login";
    private static final String SEARCH_HISTORY = "search_history";
    private static final String SEARCH_DEVICE_HISTORY = "search_device_history";
    private static final String SEARCH_DEVICE_AND_TASK_HISTORY = "search_device_and_task_history";

    /**
     * The shared instance must be set up before any method here runs.
     */
    private static SharedPreferences sp() {
        return SecuredPreferenceStore.getSharedInstance();
    }

    private static void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static String getServerAddress() {
        return sp().getString(SERVER_ADDRESS, BuildConfig.API_HOST);
    }

    public static void setServerAddress(String address) {
        put(SERVER_ADDRESS, address);
    }

    public static String getPushSocket() {
        return sp().getString(PUSH_SOCKET, BuildConfig.PUSH_HOST);
    }

    public static void setPushSocket(String address) {
        put(PUSH_SOCKET, address);
    }

    public static String getAudioSocket() {
        return sp().getString(AUDIO_SOCKET, BuildConfig.AUDIO_HOST);
    }

    public static void setAudioSocket(String address) {
        put(AUDIO_SOCKET, address);
    }

    /**
     * 未保存时为null
     */
    public static UserInfo getUserInfo() {
        return JSON.parseObject(sp().getString(USER_INFO, null), UserInfo.class);
    }

    public static void setUserInfo(UserInfo userInfo) {
        put(USER_INFO, JSON.toJSONString(userInfo));
    }

    public static String getToken() {
        // Empty string when no token is saved.
        return sp().getString(TOKEN, "");
    }

    public static void setToken(String token) {
        put(TOKEN, token);
    }

    public static boolean isLogin() {
        // False until setLogin(true) is called, and false again after clearData.
        return sp().getBoolean(IS_LOGIN, false);
    }

    public static void setLogin(boolean login) {
        sp().edit().putBoolean(IS_LOGIN, login).apply();
    }

    /**
     * 退出登录：清除用户、token和登录状态，服务器地址保留
     */
    public static void clearData() {
        // The search histories are not removed either.
        sp().edit().remove(USER_INFO).remove(TOKEN).remove(IS_LOGIN).apply();
    }

    private static List<String> getList(String key) {
        String json = sp().getString(key, null);
        // Always returns a new mutable ArrayList, empty when the key is missing, so callers can
        // edit it and pass it to the matching setter.
        return json == null ? new ArrayList<>() : new ArrayList<>(JSON.fromJsonArray(json, String.class));
    }

    private static void setList(String key, List<String> list) {
        put(key, JSON.toJSONString(list));
    }

    public static List<String> getSearchHistory() {
        return getList(SEARCH_HISTORY);
    }

    public static void setSearchHistory(List<String> list) {
        setList(SEARCH_HISTORY, list);
    }

    public static List<String> getSearchDeviceHistory() {
        return getList(SEARCH_DEVICE_HISTORY);
    }

    public static void setSearchDeviceHistory(List<String> list) {
        setList(SEARCH_DEVICE_HISTORY, list);
    }

    public static List<String> getSearchDeviceAndTaskHistory() {
        return getList(SEARCH_DEVICE_AND_TASK_HISTORY);
    }

    public static void setSearchDeviceAndTaskHistory(List<String> list) {
        setList(SEARCH_DEVICE_AND_TASK_HISTORY, list);
    }
}
