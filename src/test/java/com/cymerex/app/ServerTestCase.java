package com.cymerex.app;

import android.os.Looper;

import com.cymerex.app.http.API;
import com.cymerex.app.mvp.model.UserInfo;
import com.cymerex.app.utils.JSON;
import com.cymerex.app.utils.LocalData;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a test class under Robolectric against its own stand-in server on loopback, with LocalData pointed at it
 * as the login screen would keep it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() throws Exception {
        // ButterKnife re-enables clicks through a main-looper post that a test's end clears: start each test enabled.
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        LocalData.setServerAddress(server.getHttpUrl());
        LocalData.setPushSocket(server.getPushSocketUrl());
        LocalData.setAudioSocket(server.getAudioSocketUrl());
        API.API_HOST = server.getHttpUrl();
        API.PUSH_SOCKET = server.getPushSocketUrl();
        API.AUDIO_SOCKET = server.getAudioSocketUrl();
        API.setApi();
    }

    /** Keeps a login for the account as LoginActivity does after the server accepted it. */
    protected static UserInfo login(String account) {
        String token = server.store.tokenFor(account);
        UserInfo user = JSON.parseObject(server.store.tokens.get(token).toString(), UserInfo.class);
        user.setToken(token);
        LocalData.setUserInfo(user);
        LocalData.setToken(token);
        LocalData.setLogin(true);
        return user;
    }

    /** Runs the main looper until the condition holds; false after 10 s. */
    protected static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Each test starts with a new default EventBus: no subscriber or sticky event of an earlier test is left. */
    @After
    public void resetEventBus() throws Exception {
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }
}
