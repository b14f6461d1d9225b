/*
 * Sets up process-wide services when the app starts. onCreate binds the application to HT before
 * super.onCreate and initializes the DBFlow database. It then runs init, which configures, in
 * order, logging, the secured preference store, the Kalle HTTP client, the Baidu map SDK and Bugly
 * crash reporting. The Kalle client gets an "os" header, RSA and logging interceptors, a JSON
 * converter and 60-second timeouts. getProcessName feeds only the Bugly step, deciding which
 * process reports crashes.
 */
package com.cymerex.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.cymerex.app.http.JsonConverter;
import com.cymerex.app.http.RSAInterceptor;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.KalleConfig;
import com.yanzhenjie.kalle.connect.RealTimeNetwork;
import com.yanzhenjie.kalle.connect.http.LoggerInterceptor;

import devliving.online.securedpreferencestore.DefaultRecoveryHandler;
import devliving.online.securedpreferencestore.SecuredPreferenceStore;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HTApplication extends Application {

    @Override
    public void onCreate() {
        HT.get().bindApplication(this);
        super.onCreate();

        FlowManager.init(new FlowConfig.Builder(this).build());
        init();
    }

    /**
     * 初始化一些配置
     */
    private void init() {
        //初始化日志记录
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .tag(BuildConfig.FLAVOR)
                .build();
        // Log lines are tagged with the build flavor, so every message carries "ht".
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));

        //初始化加密加密库
        initSecuredPreferenceStore();

        //初始化网络请求框架参数
        Kalle.setConfig(KalleConfig.newBuilder()
                .addHeader("os", "AndroidPhone")
                .network(new RealTimeNetwork(getApplicationContext()))
                .addInterceptor(new RSAInterceptor())
                .addInterceptor(new LoggerInterceptor("http", false))
                .converter(new JsonConverter())
                .connectionTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build());

        //初始化百度地图
        SDKInitializer.initialize(this);
        // Map coordinates are handled as BD09LL, so locations used with the map SDK are read in
        // that coordinate system.
        SDKInitializer.setCoordType(CoordType.BD09LL);

        // 获取当前包名
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());

        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Only the process whose name equals the package name uploads crash reports. A process
        // named "com.cymerex.app:remote" would not, while an unreadable name (null) still counts
        // as the upload process.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly
        CrashReport.initCrashReport(context, strategy);
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds the process name followed by NUL characters; trim strips them too,
            // because they sort below the space character.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 初始化加密加密库
     */
    private void initSecuredPreferenceStore() {

        byte[] SEED_DATA = "SecuredSeedData".getBytes();
        try {
            // A failed init is only printed, so startup continues without the store.
            SecuredPreferenceStore.init(getApplicationContext(), "ht", "vss", SEED_DATA, new DefaultRecoveryHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
