package com.cymerex.app.server;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.format.Formatter;

import androidx.core.app.NotificationCompat;

import com.google.gson.JsonObject;
import com.cymerex.app.R;
import com.cymerex.app.event.AdminLoginEvent;
import com.cymerex.app.event.AudioSocketStopEvent;
import com.cymerex.app.event.SendAudioDataEvent;
import com.cymerex.app.event.SendMsgToSocketEvent;
import com.cymerex.app.event.SendSpeakListenerEvent;
import com.cymerex.app.event.StartAudioServerEvent;
import com.cymerex.app.event.StopAudioServerEvent;
import com.cymerex.app.event.UpRecordListEvent;
import com.cymerex.app.event.UpSpeakListEvent;
import com.cymerex.app.event.UploadRecordInfoEvent;
import com.cymerex.app.http.API;
import com.cymerex.app.mvp.model.RecordInfo;
import com.cymerex.app.mvp.model.RecordInfo_Table;
import com.cymerex.app.mvp.model.UserInfo;
import com.cymerex.app.utils.DateUtils;
import com.cymerex.app.utils.L;
import com.cymerex.app.utils.LocalData;
import com.cymerex.app.utils.ThreadPool;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.Params;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务状态要经常保持去接收状态
 */
public class SocketServer extends Service {

    private MyBinder binder = new MyBinder();
    private SocketIoClient socketIoClient;
    private SocketIoClient socketAudioClient;
    private AudioServerClient audioServerClient;
    private final Random generator = new Random();
    private PowerManager pm;
    private PowerManager.WakeLock wl;
    private NotificationManager notificationManager;
    private UserInfo userInfo;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public class MyBinder extends Binder {
        public SocketServer getService() {
            return SocketServer.this;
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onCreate() {
        super.onCreate();
        //注册EventBus
        EventBus.getDefault().register(this);
        L.i("Server---------------onCreate");
        //设置锁屏状态
        pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myservice");
        // The partial wake lock keeps the CPU running with the screen off, so the push socket
        // keeps receiving. It has no timeout, so the release in onDestroy is the only place it is
        // let go.
        wl.acquire();
        startForegroundService();
        userInfo = LocalData.getUserInfo();
        // One client is kept per service instance. It is created only if absent and connected only
        // if not already connected, so calling onCreate again does not open a second push
        // connection.
        if (socketIoClient == null)
            socketIoClient = new SocketIoClient();
        if (!socketIoClient.isConnected())
            socketIoClient.connect(API.PUSH_SOCKET);

        getLocalRecordList();


    }

    private void getLocalRecordList() {
        // The query runs on the calling thread and returns fileSaveType 2 rows, newest createTime
        // first. The uploads then run on the pool, and each row is sent with its own fileSaveType
        // as sourceType.
        List<RecordInfo> recordInfoList = SQLite.select().from(RecordInfo.class).where(RecordInfo_Table.fileSaveType.eq(2)).orderBy(RecordInfo_Table.createTime, false).queryList();
        ThreadPool.getInstance().getCachedPools().execute(() -> {
            for (RecordInfo recordInfo : recordInfoList) {
                upLoadAudio(recordInfo, recordInfo.getFileSaveType());
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.i("******onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 设置前台服务。
     */
    private void startForegroundService() {
        // This only runs on O and above, where a channel must exist before the notification is
        // posted. The package name serves as both channel id and channel name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(getPackageName(),
                    getPackageName(), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new NotificationCompat.Builder(this)
                    .setChannelId(getPackageName())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .build();
            startForeground(1, notification);
        }
    }

    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher) // 设置状态栏内的小图标
                .setContentTitle(getString(R.string.str_is_running))
                .setContentText(getString(R.string.app_name));
        // A channel id only exists from O on, so it is set only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            builder.setChannelId(getPackageName());
        return builder.build();
    }

    /**
     * 收发消息
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(SendMsgToSocketEvent event) {
        socketIoClient.emit(event.object);
    }

    /**
     * 监听消息事件
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(SendSpeakListenerEvent event) {
        socketIoClient.emit(SocketIoClient.EVENT_SPEAK, event.json);
    }

    /**
     * 管理员端开启语音通讯
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(AdminLoginEvent event) {
        // The same client object is reused. If it is still connected, it is torn down first, so
        // every admin login starts a fresh connection to AUDIO_SOCKET.
        if (socketAudioClient == null)
            socketAudioClient = new SocketIoClient();
        if (socketAudioClient.isConnected())
            socketAudioClient.onDestroy();
        socketAudioClient.connect(API.AUDIO_SOCKET);
    }

    /**
     * 选手端连接语音服务器
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(StartAudioServerEvent event) {
        // This has the same reuse rule as the admin audio socket: an open connection is closed
        // before connecting with the new event.info.
        if (audioServerClient == null)
            audioServerClient = new AudioServerClient();
        if (audioServerClient.isConnected())
            audioServerClient.onDestory();
        audioServerClient.connect(event.info);


    }

    /**
     * 选手端关闭语音服务器
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(StopAudioServerEvent event) {
        if (audioServerClient != null && audioServerClient.isConnected())
            audioServerClient.onDestory();
    }

    /**
     * 发送语音数据
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(SendAudioDataEvent event) {
        JSONObject object = new JSONObject();
        try {
            object.put("name", userInfo.getUsername());
            object.put("token", userInfo.getToken());
            object.put("uuid", userInfo.getUuid());
            object.put("loginMode", 2);
            object.put("blob", event.recordData);
            // Audio data is emitted only when the admin audio client exists and points at
            // AUDIO_SOCKET. Otherwise the packet is silently dropped.
            if (socketAudioClient != null && socketAudioClient.getSocketUrl().equals(API.AUDIO_SOCKET)) {
                socketAudioClient.emit(SocketIoClient.EVENT_SEND_AUDIO, object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 管理员端退出
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(AudioSocketStopEvent event) {
        if (socketAudioClient != null && socketAudioClient.isConnected())
            socketAudioClient.onDestroy();
    }

    /**
     * 上传文件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(UploadRecordInfoEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        upLoadAudio(event.info, event.info.getFileSaveType());
    }

    public void upLoadAudio(RecordInfo info, int sourceType) {
        // With no path, nothing is uploaded and the record is left untouched.
        if (info.getUrl() == null) {
            return;
        }

        File audio = new File(info.getUrl());
        Params.Builder paramsBuilder = Params.newBuilder();
        // Only sourceType 2 sends operationId. Type 1 is sent as aac and every other type as mp3,
        // so a type other than 1 or 2 gets mp3 without operationId.
        if (sourceType == 2)//发言
            paramsBuilder.add("operationId", info.getOperationId());//比赛任务id
        paramsBuilder.add("sourceType", sourceType);
        if (sourceType == 1) {//录音
            paramsBuilder.add("fileType", "aac");//文件类型
        } else {//发言
            paramsBuilder.add("fileType", "mp3");//文件类型
        }
        paramsBuilder.file("audio", audio);//音频文件
        paramsBuilder.add("recordingName", info.getRecordingName());//文件名称
        // The stored value is multiplied by 1000 before formatting, e.g. getMillisecond() of 90
        // passes 90000 to timeToMs. The raw value is also sent as millisecond.
        paramsBuilder.add("timecost", DateUtils.timeToMs(info.getMillisecond() * 1000));//录制时间/小时:分钟:秒
        paramsBuilder.add("millisecond", info.getMillisecond());
        // This is a human-readable size string, not a byte count.
        paramsBuilder.add("fileSize", Formatter.formatFileSize(this, audio.length()));//文件大小
        Kalle.post(API.UPLOAD_AUDIO)
                .addHeader("token", LocalData.getToken())
                .params(paramsBuilder.build())
                .perform(new SimpleCallback<JsonObject>() {
                    @Override
                    public void onResponse(SimpleResponse<JsonObject, String> response) {
                        // Success needs both HTTP 200 and body code 1000. Only then are the local
                        // file and the database row deleted. On any failure both stay, and
                        // fileSaveType 2 rows are picked up again by getLocalRecordList on the
                        // next onCreate.
                        if (response.isSucceed() && response.code() == 200) {
                            JsonObject jsonObject = response.succeed();
                            if (jsonObject.get("code").getAsInt() == 1000) {
                                //删除录音
                                File file = new File(info.getUrl());
                                if (file.exists()) {
                                    file.delete();
                                }
                                info.delete();
                                // Type 1 refreshes the recording list, and any other type
                                // refreshes the speech list.
                                if (sourceType == 1)
                                    EventBus.getDefault().post(new UpRecordListEvent());//刷新录音列表
                                else
                                    EventBus.getDefault().post(new UpSpeakListEvent());//刷新发言列表
                            } else {
                                L.e("上传文件失败：fileName=" + info.getRecordingName() + "message=" + jsonObject.get("message").getAsString());
                            }
                        } else {
                            L.e("上传文件失败：code=" + response.code() + "fileName=" + info.getRecordingName());
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        L.e("上传文件失败：err=" + e.getMessage() + "fileName=" + info.getRecordingName());
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                    }
                });
    }

    // 服务断开,不再接收和收发消息和，取消息
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops further events from reaching this destroyed instance.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (socketIoClient != null) {
            socketIoClient.onDestroy();
        }
        if (socketAudioClient != null) {
            socketAudioClient.onDestroy();
        }
        if (audioServerClient != null) {
            audioServerClient.onDestory();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);// 停止前台服务--参数：表示是否移除之前的通知
            stopSelf();
        }
        // This releases the wake lock acquired in onCreate.
        wl.release();
        L.i("******onDestroy");
    }

    public int getRandomNumber() {
        return generator.nextInt();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


}
