/*
 * Starts one StubServer per test class and, before each test, points LocalData and the API fields
 * at its HTTP, push-socket and audio-socket addresses. Helpers then drive screens as a user would:
 * they click views, answer dialogs and lay out list rows. They also run the main looper until a
 * condition holds, since work posted to the main looper only runs when Robolectric idles it. After
 * each test the default EventBus is discarded.
 */
package com.cymerex.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.cymerex.app.http.API;
import com.cymerex.app.mvp.model.UserInfo;
import com.cymerex.app.utils.JSON;
import com.cymerex.app.utils.LocalData;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a test class under Robolectric against its own stand-in server on loopback, with LocalData pointed at it
 * as the login screen would keep it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
    /**
     * The field is static so the server lives for the whole test class: it starts once before the
     * first test and stops after the last.
     */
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
        // The field is static, so set is given a null target.
        enabled.set(null, true);
        LocalData.setServerAddress(server.getHttpUrl());
        LocalData.setPushSocket(server.getPushSocketUrl());
        LocalData.setAudioSocket(server.getAudioSocketUrl());
        // These are set alongside LocalData so that code reading either source reaches the same
        // server.
        API.API_HOST = server.getHttpUrl();
        API.PUSH_SOCKET = server.getPushSocketUrl();
        API.AUDIO_SOCKET = server.getAudioSocketUrl();
        // This is called only after the three API fields hold the server's addresses.
        API.setApi();
    }

    /** Keeps a login for the account as LoginActivity does after the server accepted it. */
    protected static UserInfo login(String account) {
        // The token comes from the server's store, so later calls carrying it are matched to this
        // user, and the user fields are read from the store's entry for that token.
        String token = server.store.tokenFor(account);
        UserInfo user = JSON.parseObject(server.store.tokens.get(token).toString(), UserInfo.class);
        user.setToken(token);
        LocalData.setUserInfo(user);
        LocalData.setToken(token);
        LocalData.setLogin(true);
        return user;
    }

    /** Posts admin's login with the password to the login route, as the login screen does; the server's answer. */
    protected static JsonObject postLogin(String password) {
        // The callback may run off the test thread, so the answer is kept in an AtomicReference.
        AtomicReference<JsonObject> body = new AtomicReference<>();
        Kalle.post(API.LOGIN).param("account", "admin").param("password", password).perform(new SimpleCallback<JsonObject>() {
            @Override
            public void onResponse(SimpleResponse<JsonObject, String> response) {
                // succeed() is the parsed body of a successful call; a refused login also arrives
                // here with its message, which refusedCallGivesTheServersMessage relies on.
                body.set(response.succeed());
            }
        });
        // The test fails if no answer arrives within waitFor's 10 s.
        assertTrue(waitFor(() -> body.get() != null));
        return body.get();
    }

    /** Runs the main looper until the condition holds; false after 10 s. */
    protected static boolean waitFor(BooleanSupplier condition) {
        // Example: a condition that becomes true on the third pass returns after about 40 ms of
        // sleeping, while one that is never true gives up after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling before each check lets callbacks that background work posted run before the
            // condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }

    /** The fragment in a FragmentActivity of its own, as a screen adds it. */
    protected static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's view exists when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** Clicks the view and runs what the click posted (ButterKnife re-enables clicks by a posted task). */
    protected static void click(View view) {
        // Idling right after the click runs that posted re-enable, so the next click in the same
        // test is not swallowed.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** Answers the latest dialog with its positive button. */
    protected static void confirm() {
        // An AlertDialog must be showing; the most recently shown one is answered.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** A view of a laid-out row of the list (the row itself for id 0). */
    protected static View row(RecyclerView rv, int position, int id) {
        // Measuring and laying out at 1080 by 9000 px makes Robolectric create the row holders,
        // and only rows that fit within that height can be found.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 9000);
        // For a row outside the laid-out area this holder is null, and the call throws.
        View item = rv.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? item : item.findViewById(id);
    }

    protected static View row(Activity a, int rv, int position, int id) {
        return row(a.findViewById(rv), position, id);
    }

    /** Clicks a view of a laid-out row of the screen's list (the row itself for id 0). */
    protected static void click(Activity a, int rv, int position, int id) {
        click(row(a, rv, position, id));
    }

    /** The data of a BRVAH list of the screen. */
    @SuppressWarnings("unchecked")
    protected static <T> List<T> rows(Activity a, int rv) {
        // The unchecked cast trusts the caller's T to match the adapter's item type.
        return ((BaseQuickAdapter<T, ?>) ((RecyclerView) a.findViewById(rv)).getAdapter()).getData();
    }

    /** Asks a BRVAH list of the screen for its next page, as reaching its end does. */
    protected static void loadMore(Activity a, int rv) {
        ((BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(rv)).getAdapter()).getLoadMoreModule().loadMoreToLoading();
    }

    /** Types the text into the screen's search field and presses the keyboard's search key. */
    protected static void search(Activity a, String text) {
        EditText et = a.findViewById(R.id.et_search);
        et.setText(text);
        // Fires the field's editor action as the keyboard's search key would, so the screen's
        // editor listener runs its search.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Each test starts with a new default EventBus: no subscriber or sticky event of an earlier test is left. */
    @After
    public void resetEventBus() throws Exception {
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        // Nulling the static makes the next EventBus.getDefault() build a fresh bus.
        field.set(null, null);
    }
}
