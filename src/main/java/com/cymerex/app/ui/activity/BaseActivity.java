/*
 * Base for the app's screens. onCreate adds the screen to a shared static stack, inflates the
 * subclass layout, binds views, runs initView and then, if asked, registers with EventBus.
 * onDestroy undoes these steps: it unregisters, closes the progress dialog, drops pending handler
 * work and leaves the stack last. Each screen builds its progress dialog once and reuses it, and
 * the BaseView progress callbacks show it in a form that touches outside cannot close. exit uses
 * the shared stack to finish every open screen.
 */
package com.cymerex.app.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.cymerex.app.R;
import com.cymerex.app.mvp.contract.BaseView;
import com.cymerex.app.utils.T;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * 页面基类：设置布局、绑定视图、按需注册EventBus，然后调用initView；请求进度为不可点外关闭的加载框
 */
public abstract class BaseActivity extends FragmentActivity implements BaseView {
    /**
     * 所有打开着的页面
     */
    protected static final ActivityStack activityManager = new ActivityStack();
    /**
     * 列表分页：页码从1开始，每页条数
     */
    protected int page = 1;
    protected int limit = 10;
    /**
     * Main-thread handler returned by getHandler. onDestroy removes every callback and message
     * posted to it, so delayed work never runs on a destroyed screen.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog progressDialog;
    /**
     * Time in milliseconds of the back press that armed exit. It starts at 0, so the first press
     * always only arms.
     */
    private long lastBackTime;

    public abstract int getLayoutResource();

    protected void initView(Bundle savedInstanceState) {
    }

    /**
     * 页面重建后隐藏FragmentManager已恢复的各tab页（未恢复的为null），由子类再显示选中的一页
     */
    protected void hideRestoredFragments(Fragment... fragments) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 返回true时由基类注册和注销EventBus
     */
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added first so popAllActivity can reach the screen for its whole life; onDestroy removes
        // it last.
        activityManager.activities.add(this);
        setContentView(getLayoutResource());
        ButterKnife.bind(this);
        // initView runs after ButterKnife.bind, so bound fields are ready there. Registration
        // comes after it, so sticky events are delivered only once the views are set up.
        initView(savedInstanceState);
        // 子类可能已在initView里自行注册
        if (isRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded by isRegistered, the same check onCreate makes, so a subclass that registered or
        // unregistered itself is handled.
        if (isRegisterEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Closed here so a dialog that is still showing is not left on a finished window.
        dismissProgressDialog();
        handler.removeCallbacksAndMessages(null);
        activityManager.activities.remove(this);
    }

    public Handler getHandler() {
        return handler;
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        startActivity(intent(cls, bundle));
    }

    public void openActivityForResult(Class<?> cls, int requestCode) {
        openActivityForResult(cls, null, requestCode);
    }

    public void openActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        startActivityForResult(intent(cls, bundle), requestCode);
    }

    private Intent intent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    public void showProgressDialog() {
        showProgressDialog(true);
    }

    /**
     * @param cancelable 点对话框外面是否关闭；返回键总会关闭并回调onProDialogBack
     */
    public void showProgressDialog(boolean cancelable) {
        // The dialog is built once per screen; later calls only update the outside-touch flag and
        // show it again.
        if (progressDialog == null) {
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.dialog_progress);
            // Cancel fires on the back key and, when cancelable, on an outside touch. It does not
            // fire on dismissProgressDialog, so onProDialogBack sees only closes made by the user.
            progressDialog.setOnCancelListener(dialog -> onProDialogBack());
        }
        progressDialog.setCanceledOnTouchOutside(cancelable);
        // Skipped while it is already showing, so repeated calls do not stack, and while the
        // screen is finishing.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showProgress() {
        // Request progress uses the form that touches outside cannot close; showProgressDialog()
        // with no argument uses the form they can close.
        showProgressDialog(false);
    }

    @Override
    public void disProgress() {
        dismissProgressDialog();
    }

    /**
     * 用户关闭了加载对话框，子类在此取消请求
     */
    protected void onProDialogBack() {
    }

    /**
     * 2秒内连按两次返回键退出程序
     */
    public void exit() {
        // Example: a press at 9,000 ms arms the timer; a press at 10,000 ms is 1,000 ms later, not
        // over 2000, so every open screen finishes. A press at 12,500 ms after one at 10,000 ms
        // only arms it again.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            lastBackTime = System.currentTimeMillis();
            T.s(R.string.str_press_again_to_exit);
        } else {
            activityManager.popAllActivity();
        }
    }

    /**
     * 打开着的页面栈，onCreate时加入，onDestroy时移除
     */
    public static class ActivityStack {
        private final List<Activity> activities = new ArrayList<>();

        /**
         * 关闭所有页面
         */
        public void popAllActivity() {
            // Loops over a copy, so the removal that onDestroy makes cannot disturb the loop.
            for (Activity activity : new ArrayList<>(activities)) {
                activity.finish();
            }
        }
    }
}
