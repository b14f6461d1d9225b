package com.cymerex.app;

import com.cymerex.app.http.API;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends ServerTestCase {

    private JsonObject postLogin(String password) {
        AtomicReference<JsonObject> body = new AtomicReference<>();
        Kalle.post(API.LOGIN)
                .param("account", "admin")
                .param("password", password)
                .perform(new SimpleCallback<JsonObject>() {
                    @Override
                    public void onResponse(SimpleResponse<JsonObject, String> response) {
                        body.set(response.succeed());
                    }
                });
        assertTrue(waitFor(() -> body.get() != null));
        return body.get();
    }

    @Test
    public void applicationStartsAndItsHttpConfigurationReachesTheServer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HTApplication);
        assertSame(RuntimeEnvironment.getApplication(), HT.get().getApplication());
        JsonObject body = postLogin("123456");
        assertEquals(1000, body.get("code").getAsInt());
        assertTrue(body.getAsJsonObject("data").has("token"));
    }

    @Test
    public void refusedCallGivesTheServersMessage() {
        JsonObject body = postLogin("wrong");
        assertEquals("用户名或密码错误", body.get("message").getAsString());
    }
}
