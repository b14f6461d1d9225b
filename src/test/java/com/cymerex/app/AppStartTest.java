/*
 * Checks under Robolectric that the application is an HTApplication and is the same object
 * HT.get() returns. It also checks that a login posted through the app's HTTP setup reaches the
 * StubServer: the right password returns code 1000 with a token, and a wrong one returns the
 * server's message.
 */
package com.cymerex.app;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends ServerTestCase {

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
