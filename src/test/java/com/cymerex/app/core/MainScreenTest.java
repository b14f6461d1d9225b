/*
 * Checks login, the main screen's tabs and lifecycle, and how it reacts to play events and a
 * server push. Each test sets up its own login state. The main screen binds to SocketServer when
 * set up, so createSocketServer registers that service's binder with the shadow application before
 * MainActivity is built. AppLauncher reuses createSocketServer for the same reason. Login and push
 * results arrive after the click, so they are polled with waitFor.
 */
package com.cymerex.app.core;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.cymerex.app.MainActivity;
import com.cymerex.app.R;
import com.cymerex.app.ServerTestCase;
import com.cymerex.app.event.StartPlayFmEvent;
import com.cymerex.app.event.StartPlayTextEvent;
import com.cymerex.app.event.StopPlayFmEvent;
import com.cymerex.app.event.StopPlayTextEvent;
import com.cymerex.app.server.SocketServer;
import com.cymerex.app.ui.activity.broadcast.BroadcastActivity;
import com.cymerex.app.ui.activity.login.LoginActivity;
import com.cymerex.app.ui.fragment.main.DeviceFragment;
import com.cymerex.app.ui.fragment.main.HomeFragment;
import com.cymerex.app.ui.fragment.main.TaskFragment;
import com.cymerex.app.utils.LocalData;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends ServerTestCase {

    /** Creates SocketServer and hands out its binder, as MainActivity's bind does on a device. */
    static SocketServer createSocketServer() {
        Application app = RuntimeEnvironment.getApplication();
        SocketServer service = Robolectric.buildService(SocketServer.class).create().get();
        // Registering the binder under SocketServer's component means a later bindService to that
        // component receives this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SocketServer.class), service.onBind(null));
        return service;
    }

    private static MainActivity openMain() {
        login("admin");
        createSocketServer();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private LoginActivity loginWith(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void loginKeepsTheUserAndOpensTheMainScreen() {
        LoginActivity activity = loginWith("admin", "123456");
        // Login is complete once LocalData reports a session, and only then is the started
        // activity read.
        assertTrue(waitFor(LocalData::isLogin));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The push socket address kept locally must equal the one the server handed out.
        assertEquals(server.getPushSocketUrl(), LocalData.getPushSocket());
        assertEquals("admin", LocalData.getUserInfo().getAccountName());
        // A kept login goes straight on.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
    }

    @Test
    public void refusedLogins() {
        // An empty password and a wrong one each give their own toast, and neither leaves a
        // session.
        loginWith("admin", "");
        assertTrue(waitFor(() -> "请输入账号和密码".equals(ShadowToast.getTextOfLatestToast())));
        loginWith("admin", "wrong");
        assertTrue(waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(LocalData.isLogin());
    }

    @Test
    public void tabsSwitchAndBroadcastOpensTheCentre() {
        MainActivity activity = openMain();
        // Exactly one connection shows that setup bound the service once.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        activity.findViewById(R.id.tab_task).performClick();
        // Tab switches commit through the main looper, so it is idled before fragment visibility
        // is checked.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(TaskFragment.class.getSimpleName()).isVisible());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName()).isHidden());
        activity.findViewById(R.id.tab_broadcast).performClick();
        // The broadcast tab starts another activity instead of switching fragments.
        assertEquals(BroadcastActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecreatedMainScreenKeepsOneFragmentEachAndItsTab() {
        login("admin");
        createSocketServer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tab_device).performClick();
        MainActivity activity = controller.recreate().get();
        // Two fragments after recreate means the restored Home and Device fragments were reused
        // rather than added again, and the device tab stays shown.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName()).isHidden());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag(DeviceFragment.class.getSimpleName()).isHidden());
    }

    @Test
    public void aMainScreenThatBoundNothingUnbindsNothing() {
        // There is no login and no binder here, so destroying the screen must not unbind a
        // connection that was never made.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty());
    }

    @Test
    public void broadcastIconTurnsWhileAnythingPlays() {
        MainActivity activity = openMain();
        android.view.View icon = activity.findViewById(R.id.iv_tab_broadcast);
        // Text plays through a normal post and FM through a sticky post, and the icon keeps
        // turning until both have stopped.
        EventBus.getDefault().post(new StartPlayTextEvent(null));
        EventBus.getDefault().postSticky(new StartPlayFmEvent(null));
        assertNotNull(icon.getAnimation());
        EventBus.getDefault().post(new StopPlayTextEvent(null));
        assertNotNull(icon.getAnimation());
        EventBus.getDefault().postSticky(new StopPlayFmEvent(null));
        // The animation clears only after the second stop.
        assertNull(icon.getAnimation());
    }

    @Test
    public void serverLogoutBringsTheLoginScreenBack() {
        MainActivity activity = openMain();
        // The push channel must register this login before a second login can push it out.
        assertTrue(waitFor(() -> server.push.loggedIn() > 0));
        // The same account logs in elsewhere.
        postLogin("123456");
        assertTrue(waitFor(() -> "账号已在别处登录".equals(ShadowToast.getTextOfLatestToast())));
        // The pushed-out screen finishes, drops the session and opens login.
        assertTrue(activity.isFinishing());
        assertFalse(LocalData.isLogin());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity activity = openMain();
        // The first back press leaves the screen open and only the second finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
