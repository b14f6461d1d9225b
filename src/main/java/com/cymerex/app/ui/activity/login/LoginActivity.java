/*
 * Signs the user in, or skips straight to the main screen when a login is already stored. A tap on
 * the login button points the API at the typed server, posts the account and password, and on code
 * 1000 stores the server, the socket addresses, the user info, the token and the logged-in flag
 * before opening MainActivity.
 */
package com.cymerex.app.ui.activity.login;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymerex.app.MainActivity;
import com.cymerex.app.R;
import com.cymerex.app.http.API;
import com.cymerex.app.mvp.model.UserInfo;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.utils.JSON;
import com.cymerex.app.utils.LocalData;
import com.cymerex.app.utils.T;
import com.cymerex.app.utils.Utils;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    /**
     * The bound fields are package-visible because LoginActivity_ViewBinding assigns them
     * directly.
     */
    @BindView(R.id.et_server)
    EditText etServer;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_password)
    EditText etPassword;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (LocalData.isLogin()) {
            openActivity(MainActivity.class);
            finish();
            return;
        }
        etServer.setText(LocalData.getServerAddress());
    }

    @OnClick(R.id.btn_login)
    void onViewClicked() {
        String server = etServer.getText().toString().trim();
        String account = etAccount.getText().toString().trim();
        // The password is not trimmed, so leading and trailing spaces are part of it. The server
        // field is not checked for emptiness.
        String password = etPassword.getText().toString();
        if (Utils.isEmpty(account) || Utils.isEmpty(password)) {
            T.s(R.string.str_input_account_password);
            return;
        }
        // The API host switches before the request is sent, but the server address is only stored
        // after a successful login.
        API.API_HOST = server;
        API.setApi();
        showProgressDialog();
        Kalle.post(API.LOGIN)
                .param("account", account)
                .param("password", password)
                .perform(new SimpleCallback<JsonObject>() {
                    @Override
                    public void onResponse(SimpleResponse<JsonObject, String> response) {
                        JsonObject body = response.succeed();
                        // A failed transport or an empty body gives the generic failure message.
                        // Any other code than 1000 shows the server's own message.
                        if (!response.isSucceed() || body == null) {
                            T.s(R.string.str_login_failed);
                        } else if (body.get("code").getAsInt() != 1000) {
                            T.s(body.get("message").getAsString());
                        } else {
                            JsonObject data = body.getAsJsonObject("data");
                            UserInfo userInfo = JSON.parseObject(data.toString(), UserInfo.class);
                            LocalData.setServerAddress(server);
                            LocalData.setPushSocket(data.get("pushSocket").getAsString());
                            LocalData.setAudioSocket(data.get("audioSocket").getAsString());
                            LocalData.setUserInfo(userInfo);
                            // The token is copied out of UserInfo separately so other requests can
                            // read it directly, as the log screen does for its token header.
                            LocalData.setToken(userInfo.getToken());
                            LocalData.setLogin(true);
                            openActivity(MainActivity.class);
                            finish();
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        T.s(R.string.str_login_failed);
                    }

                    @Override
                    public void onEnd() {
                        // onEnd runs after both success and failure, so the dialog is always
                        // dismissed.
                        dismissProgressDialog();
                    }
                });
    }
}
