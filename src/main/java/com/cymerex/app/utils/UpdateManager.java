/*
 * Asks the server for the latest version, sending the saved token. When the server's versionCode
 * is above this build's, it shows a confirm dialog that opens downloadUrl with ACTION_VIEW. A
 * failed check, an app that is already current, and network errors are announced only when showTip
 * is set, so silent checks stay quiet.
 */
package com.cymerex.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cymerex.app.BuildConfig;
import com.cymerex.app.R;
import com.cymerex.app.http.API;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

/**
 * 版本更新：服务器最新版本号大于本机时提示下载
 */
public class UpdateManager {
    private static final UpdateManager INSTANCE = new UpdateManager();

    public static UpdateManager get() {
        return INSTANCE;
    }

    /**
     * @param showTip 为true时，已是最新版本或检查失败也提示
     */
    public void checkVersion(Activity activity, boolean showTip) {
        Kalle.get(API.CHECK_VERSION)
                .addHeader("token", LocalData.getToken())
                .perform(new SimpleCallback<JsonObject>() {
                    @Override
                    public void onResponse(SimpleResponse<JsonObject, String> response) {
                        // A failed request, or any code other than 1000, counts as a failed check.
                        if (!response.isSucceed() || response.succeed().get("code").getAsInt() != 1000) {
                            if (showTip) T.s(R.string.str_check_version_fail);
                            return;
                        }
                        JsonObject data = response.succeed().getAsJsonObject("data");
                        // A server versionCode equal to or lower than this build's means there is
                        // nothing to install.
                        if (data.get("versionCode").getAsInt() <= BuildConfig.VERSION_CODE) {
                            if (showTip) T.s(R.string.str_already_latest_version);
                            return;
                        }
                        // The reply can arrive after the activity has started finishing; in that
                        // case no dialog is shown.
                        if (activity.isFinishing()) return;
                        String url = data.get("downloadUrl").getAsString();
                        // The title fills versionName into str_new_version, and the body is the
                        // server's content text.
                        DialogUtils.showConfirmDialog(activity, activity.getString(R.string.str_new_version, data.get("versionName").getAsString()),
                                data.get("content").getAsString(), () -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
                    }

                    @Override
                    public void onException(Exception e) {
                        if (showTip) T.s(R.string.str_network_error);
                    }
                });
    }
}
