/*
 * Runs a screen with two connection tabs, scan code and Bluetooth, that share one container.
 * initView reads the launch extras, or a fragment restored after recreation, and hands the tab
 * choice to checkFragment. checkFragment is the only place that swaps the fragments, restyles the
 * two tab headers and records the choice in the static isShowScan flag. Clicks on either header
 * also go through checkFragment. Touch events on the activity are passed to the scan fragment's
 * capture helper when that helper exists.
 */
package com.cymerex.app.ui.activity.device;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymerex.app.R;
import com.cymerex.app.ui.activity.BaseActivity;
import com.cymerex.app.ui.fragment.device.BluetoothConnectFragment;
import com.cymerex.app.ui.fragment.device.ScanCodeConnectFragment;

import org.greenrobot.eventbus.EventBus;

public class DeviceConnectActivity extends BaseActivity{

    /**
     * True while the scan tab is shown and false for Bluetooth. It is static, so it is shared by
     * every instance and keeps its last value after the activity is gone.
     */
    public static boolean isShowScan = true;

    @BindView(R.id.iv_scan_connect)
    ImageView ivScanConnect;
    @BindView(R.id.tv_scan)
    TextView tvScan;
    @BindView(R.id.iv_bluetooth)
    ImageView ivBluetooth;
    @BindView(R.id.tv_bluetooth)
    TextView tvBluetooth;

    private FragmentManager fragmentManager;
    /**
     * Non-null only while that fragment is attached. After any switch, checkFragment leaves at
     * most one of these two fields non-null.
     */
    private ScanCodeConnectFragment scanCodeConnectFragment;
    private BluetoothConnectFragment bluetoothConnectFragment;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // fragmentManager is assigned whatever the extras, so the tab headers can switch tabs.
        fragmentManager = getSupportFragmentManager();
        // After a recreation the manager has restored the fragment that was shown: it is taken up
        // again, and its tab stays selected, instead of a second fragment being added over it.
        scanCodeConnectFragment = (ScanCodeConnectFragment) fragmentManager.findFragmentByTag(ScanCodeConnectFragment.class.getSimpleName());
        bluetoothConnectFragment = (BluetoothConnectFragment) fragmentManager.findFragmentByTag(BluetoothConnectFragment.class.getSimpleName());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A restored Bluetooth fragment wins, then a restored scan fragment, and only then the
            // extra. For example, a first launch with extra_data "2" opens the Bluetooth tab.
            String type = bluetoothConnectFragment != null ? "2" : scanCodeConnectFragment != null ? "1" : bundle.getString("extra_data");
            if (type != null && type.equals("2")) {
                checkFragment(2);
            } else {
                checkFragment(1);
            }
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_device_connect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The capture helper is read from a static field of the scan fragment, so it is forwarded
        // to only when that field has been set.
        if(ScanCodeConnectFragment.mCaptureHelper!=null) {
            ScanCodeConnectFragment.mCaptureHelper.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Type 1 selects scan and any other value selects Bluetooth. Each branch colours its own
     * header white and the other grey and swaps the two icons.
     */
    private void checkFragment(int type) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (type == 1) {
            isShowScan = true;
            tvScan.setTextColor(ContextCompat.getColor(this, R.color.color_white));
            tvBluetooth.setTextColor(ContextCompat.getColor(this, R.color.color_999));
            ivScanConnect.setImageResource(R.drawable.ic_btn_equip_scan01_y);
            ivBluetooth.setImageResource(R.drawable.ic_btn_equip_scan02_n);
            // Dropping the other fragment and its field keeps only one fragment in the container.
            if (bluetoothConnectFragment != null) {
                transaction.remove(bluetoothConnectFragment);
                bluetoothConnectFragment = null;
            }
            if (scanCodeConnectFragment == null) {
                scanCodeConnectFragment = new ScanCodeConnectFragment();
                // The class-name tag is what findFragmentByTag looks up in initView after a
                // recreation.
                transaction.add(R.id.layout_fragment, scanCodeConnectFragment, ScanCodeConnectFragment.class.getSimpleName());
            } else {
                // Reached when this tab is already selected or was restored. replace re-attaches
                // the kept instance instead of building a new one.
                transaction.replace(R.id.layout_fragment, scanCodeConnectFragment);
            }
        } else {
            isShowScan = false;
            tvScan.setTextColor(ContextCompat.getColor(this, R.color.color_999));
            tvBluetooth.setTextColor(ContextCompat.getColor(this, R.color.color_white));
            ivScanConnect.setImageResource(R.drawable.ic_btn_equip_scan01_n);
            ivBluetooth.setImageResource(R.drawable.ic_btn_equip_scan02_y);
            if (scanCodeConnectFragment != null) {
                transaction.remove(scanCodeConnectFragment);
                scanCodeConnectFragment = null;
            }
            if (bluetoothConnectFragment == null) {
                bluetoothConnectFragment = new BluetoothConnectFragment();
                transaction.add(R.id.layout_fragment, bluetoothConnectFragment, BluetoothConnectFragment.class.getSimpleName());
            } else {
                transaction.replace(R.id.layout_fragment, bluetoothConnectFragment);
            }
        }
        // The commit still runs after the state has been saved, but such a change may not survive
        // a restore.
        transaction.commitAllowingStateLoss();
    }

    @OnClick({R.id.layout_scan_connect, R.id.layout_bluetooth_connect})
    public void onViewClicked(View view) {
        // Picking the tab that is already shown takes the replace branch and keeps the same
        // fragment.
        switch (view.getId()) {
            case R.id.layout_bluetooth_connect:
                checkFragment(2);
                break;
            case R.id.layout_scan_connect:
                checkFragment(1);
                break;
        }
    }

}
