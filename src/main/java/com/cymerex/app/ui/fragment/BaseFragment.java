/*
 * Base for screen fragments: onCreateView inflates getLayoutResource, onViewCreated binds
 * ButterKnife views and then calls initView, and onDestroyView closes the progress dialog and menu
 * before unbinding. EventBus registration follows the fragment's create and destroy, not its view,
 * and only when isRegisterEventBus returns true. It also offers helpers to launch activities, show
 * a progress dialog built on first use, show a confirm dialog, and build an anchored popup menu
 * whose clicks go to onMenuItemClick.
 */
package com.cymerex.app.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cymerex.app.R;
import com.cymerex.app.mvp.model.MenuInfo;
import com.cymerex.app.utils.DensityUtils;
import com.cymerex.app.utils.DialogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 碎片基类：加载布局、绑定视图，然后调用initView；按需注册EventBus
 */
public abstract class BaseFragment extends Fragment {
    /**
     * 列表分页：页码从1开始，每页条数
     */
    protected int page = 1;
    /**
     * The base class never changes page or limit; subclasses do their own paging with them.
     */
    protected int limit = 10;
    /**
     * createMenu建立的下拉菜单
     */
    protected ListPopupWindow pop;
    /**
     * 提示对话框显示中
     */
    protected boolean isShowDialog;
    /**
     * Created on the first getProgressDialog call and then reused for the fragment's lifetime.
     */
    private Dialog progressDialog;
    /**
     * Set in onViewCreated; onDestroyView calls unbind on it without a null check.
     */
    private Unbinder unbinder;

    public abstract int getLayoutResource();

    protected void initView(@Nullable Bundle savedInstanceState) {
    }

    /**
     * 返回true时由基类在onCreate注册、onDestroy注销EventBus
     */
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check avoids EventBus throwing on a second registration. Subclasses
        // that return true must declare at least one @Subscribe method, or EventBus rejects the
        // registration.
        if (isRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegisterEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(getLayoutResource(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initView so subclass bound fields are ready when initView uses
        // them.
        unbinder = ButterKnife.bind(this, view);
        initView(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed here so no dialog or popup outlives the view it was shown over.
        dismissProgressDialog();
        if (pop != null) {
            pop.dismiss();
        }
        // Unbinding clears the bound view fields, so subclasses must not use them after this.
        unbinder.unbind();
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        startActivity(intent(cls, bundle));
    }

    /**
     * 由本碎片启动，结果回到本碎片的onActivityResult
     */
    public void openActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(intent(cls, null), requestCode);
    }

    private Intent intent(Class<?> cls, Bundle bundle) {
        // requireActivity throws if the fragment is not attached, so launch only while attached.
        Intent intent = new Intent(requireActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * 加载对话框，第一次取时创建
     */
    public Dialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new Dialog(requireActivity());
            // requestWindowFeature must run before setContentView, or the platform throws.
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.dialog_progress);
            // Runs when the user cancels with back, or with an outside touch when allowed; it does
            // not run on dismissProgressDialog.
            progressDialog.setOnCancelListener(dialog -> onProDialogBack());
        }
        return progressDialog;
    }

    public void showProgressDialog() {
        showProgressDialog(true);
    }

    /**
     * @param cancelable 点对话框外面是否关闭；返回键总会关闭并回调onProDialogBack
     */
    public void showProgressDialog(boolean cancelable) {
        // Calling getProgressDialog first guarantees progressDialog is non-null for the checks
        // below.
        getProgressDialog().setCanceledOnTouchOutside(cancelable);
        // Skips show when the dialog is already visible, so repeated calls do not stack.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // The null check lets this run before any dialog exists, as onDestroyView may do.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 用户关闭了加载对话框，子类在此取消请求
     */
    protected void onProDialogBack() {
    }

    public void setShowDialog(boolean showDialog) {
        isShowDialog = showDialog;
    }

    /**
     * 提示对话框，关闭后isShowDialog复位
     */
    public void showConfirmDialog(String message) {
        // The confirm action does nothing; only dismissal matters, and it clears isShowDialog.
        DialogUtils.showConfirmDialog(requireActivity(), getString(R.string.str_dialog_tip), message, () -> {
        }).setOnDismissListener(dialog -> setShowDialog(false));
    }

    /**
     * 在anchor下方建立菜单，pop.show()时显示；点击项时回调onMenuItemClick
     */
    public void createMenu(List<MenuInfo> menuInfos, View anchor) {
        // Each call replaces pop with a new popup; the earlier one is not dismissed here.
        pop = new ListPopupWindow(requireActivity());
        pop.setAdapter(new ArrayAdapter<MenuInfo>(requireActivity(), R.layout.item_menu, menuInfos) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // Reuses convertView when given, so every row comes from item_menu, whose root
                // must be a TextView.
                TextView view = (TextView) (convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.item_menu, parent, false));
                view.setText(getItem(position).getTitle());
                // The icon is a drawable resource drawn at the start; 0 for the other sides means
                // no drawable there.
                view.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getIcon(), 0, 0, 0);
                return view;
            }
        });
        pop.setAnchorView(anchor);
        // Fixed width of 150 dp, converted to pixels.
        pop.setWidth((int) DensityUtils.dp2px(requireActivity(), 150));
        // Modal, so a touch outside closes the popup instead of reaching the views beneath.
        pop.setModal(true);
        pop.setOnItemClickListener((parent, view, position, id) -> onMenuItemClick(position));
    }

    /**
     * 菜单项被点击，基类关闭菜单
     */
    protected void onMenuItemClick(int position) {
        // pop is always set before this listener is attached; overrides should call super, or the
        // menu stays open.
        pop.dismiss();
    }
}
