/*
 * Builds the login screen under Robolectric's native graphics, signs in as admin, then builds the
 * main screen once the session is stored. For each screen it prints the visible texts depth first,
 * using hints for empty fields, and draws the root view into a PNG file.
 */
package com.cymerex.app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cymerex.app.R;
import com.cymerex.app.ServerTestCase;
import com.cymerex.app.ui.activity.login.LoginActivity;
import com.cymerex.app.utils.LocalData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: the stand-in server on loopback, the launcher under Robolectric pointed at it by its server
 * address setting, the screen's visible texts printed and a screenshot saved under target/; then the same for the
 * main screen after logging in as admin.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends ServerTestCase {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + server.getHttpUrl());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        show(login.get().getWindow().getDecorView(), "start-login");
        ((EditText) login.get().findViewById(R.id.et_account)).setText("admin");
        ((EditText) login.get().findViewById(R.id.et_password)).setText("123456");
        login.get().findViewById(R.id.btn_login).performClick();
        // Login finishes later than the click, so the main screen is built only after a session
        // exists.
        waitFor(LocalData::isLogin);
        // MainActivity binds to SocketServer during setup, so its binder must be registered first.
        MainScreenTest.createSocketServer();
        View main = Robolectric.buildActivity(com.cymerex.app.MainActivity.class).setup().get().getWindow().getDecorView();
        // A condition that never holds makes waitFor run to its full timeout, giving the main
        // screen's loads time to arrive before the capture.
        waitFor(() -> false);
        show(main, "start-main");
    }

    private static void show(View root, String name) throws Exception {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + " ==" + texts);
        // The bitmap takes the root's laid-out size, and a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not visible skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field falls back to its hint, so input boxes still print something.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.append("\n  ").append(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
