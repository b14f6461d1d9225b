/*
 * Runs one Socket.IO connection whose behaviour depends on its URL. When the URL equals
 * API.AUDIO_SOCKET, the client logs in to the audio server as an administrator. For any other URL
 * it performs the app's user login with the stored company, user name and token. Server events are
 * turned into EventBus events (message pushes, login results, forced logout, interrupted speech,
 * all devices offline) for subscribers elsewhere to handle. connect() must run before either
 * emit(), because both dereference the socket without a null check. The stored socketUrl is what
 * lets the listeners tell the two roles apart.
 */
package com.cymerex.app.server;

import com.cymerex.app.HT;
import com.cymerex.app.R;
import com.cymerex.app.event.AudioServerAdminLoginEvent;
import com.cymerex.app.event.LogoutEvent;
import com.cymerex.app.event.SocketMsgReponseEvent;
import com.cymerex.app.event.SpeakStopEvent;
import com.cymerex.app.event.StopSpeakBroadcastEvent;
import com.cymerex.app.event.TokenInvalidEvent;
import com.cymerex.app.http.API;
import com.cymerex.app.mvp.model.UserInfo;
import com.cymerex.app.utils.L;
import com.cymerex.app.utils.LocalData;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;


import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketIoClient {

    private Socket socket;
    private UserInfo userInfo;


    //连接与断开
    private static String EVENT_CONNECT = Socket.EVENT_CONNECT;
    private static final String EVENT_USER_LOGIN = "userLoginOk";//用户登录
    private static final String EVENT_USER_LOGOUT = "userLoginOut";//退出登录

    private static final String EVENT_AUTH = "authOk";//用户登录服务器成功

    //App接受数据，APP发送数据
    private static final String EVENT_APP_PUSH = "socketRes";
    /**
     * The event name used by the one-argument emit() for requests sent to the server.
     */
    private static final String EVENT_DEVICE_PUSH = "clientRequest";

    //异常情况
    private static final String EVENT_DEV_TOTAL_DISCONNECT = "devTotalDisconnect";//设备全部离线
    private static final String EVENT_AUDIO_SERVER_LOGIN_ERROR = "authError";//音频服务器登录失败

    public static final String EVENT_LOGIN = "adminLogin";//语音服务器登录
    public static final String EVENT_SPEAK = "taskInterrupt";
    public static final String EVENT_SEND_AUDIO = "MsgToDev";
    private String socketUrl;

    public String getSocketUrl() {
        return socketUrl;
    }

    public void setSocketUrl(String socketUrl) {
        this.socketUrl = socketUrl;
    }

    /**
     * The URL is stored first because every listener compares it with API.AUDIO_SOCKET.
     */
    public void connect(String url) {
        socketUrl = url;
        userInfo = LocalData.getUserInfo();
        // The separately stored token is copied into the cached user info, which the audio login
        // payload reads.
        userInfo.setToken(LocalData.getToken());
        L.i("socketio socketConnect  url:" + socketUrl+"  name:"+userInfo.getUsername()+"  uuid:"+userInfo.getUuid());
        try {
            if (socket != null) {
                socket.disconnect();
            }
            IO.Options opts = new IO.Options();
            opts.reconnection = true;

            // The platform's certificate and host name checks stay in force for a TLS server.
            OkHttpClient client = new OkHttpClient.Builder().build();

            IO.setDefaultOkHttpWebSocketFactory(client);
            IO.setDefaultOkHttpCallFactory(client);

            opts.callFactory = client;
            opts.webSocketFactory = client;
            socket = IO.socket(url, opts);
            // Connect errors and connect timeouts share one listener.
            socket.on(EVENT_CONNECT, connectListener)
                    .on(EVENT_AUTH,authOkListener)
                    .on(EVENT_SPEAK, speakListener)
                    .on(EVENT_USER_LOGIN,userLoginOkListener)
                    .on(EVENT_USER_LOGOUT,userLoginOutListener)
                    .on(EVENT_APP_PUSH, devicePushListener)
                    .on(EVENT_AUDIO_SERVER_LOGIN_ERROR, authFailListener)
                    .on(Socket.EVENT_CONNECT_ERROR, timeOutListener)
                    .on(Socket.EVENT_CONNECT_TIMEOUT, timeOutListener)
                    .on(EVENT_DEV_TOTAL_DISCONNECT,devTotalDisconnectListener);
            socket.connect();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Emitter.Listener connectListener = (Object... args) -> {
        L.i("socketio call connect");

        // The audio server gets an admin login with loginMode 2 and encodeType 0. Any other URL
        // gets the "userLogin" event.
        if(socketUrl.equals(API.AUDIO_SOCKET)){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", userInfo.getUsername());
                jsonObject.put("token", userInfo.getToken());
                jsonObject.put("uuid", userInfo.getUuid());
                jsonObject.put("loginMode", 2);  //登录服务端的方式
                jsonObject.put("encodeType", 0);   //指定返回数据的编码类型
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent even if a put failed, in which case the payload may be missing fields.
            emit(EVENT_LOGIN,jsonObject);

        }else{

            try {
                // A fresh copy from LocalData shadows the field, so this token is the one saved
                // with the user info, not the one copied in connect().
                UserInfo userInfo = LocalData.getUserInfo();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("companyId", userInfo.getCompanyId());
                jsonObject.put("requestType", "app");
                jsonObject.put("userName", userInfo.getUsername());
                jsonObject.put("token", userInfo.getToken());
                emit("userLogin", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener devicePushListener = (Object... args) -> {
        // The raw payload string is forwarded unparsed, and subscribers decode it.
        EventBus.getDefault().post(new SocketMsgReponseEvent(args[0].toString()));
        L.json(args[0].toString());
    };

    private Emitter.Listener offlineDevicesListener = (Object... args) -> {
        L.i(args[0].toString());
    };

    private Emitter.Listener authFailListener = (Object... args) -> {
        L.json( args[0].toString());

        try {
            JSONObject jsonObject = new JSONObject(args[0].toString());
            // The failure payload is expected to be JSON with a "msg" field, which becomes the
            // TokenInvalidEvent text.
            EventBus.getDefault().post(new TokenInvalidEvent(jsonObject.getString("msg")));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    };

    private Emitter.Listener speakListener =(Object... args) -> {
        L.json(args[0].toString());
        // A taskInterrupt payload is forwarded as is as a SpeakStopEvent.
        EventBus.getDefault().post(new SpeakStopEvent(args[0].toString()));
    };

    private Emitter.Listener authOkListener = (Object... args)->{
        //服务器端已认证
        L.i(args[0].toString());
        try {
            JSONObject jsonObject = new JSONObject(args[0].toString());
            int resCode = jsonObject.getInt("status");
            // Status 1 reports success; any other status reports failure with the localized
            // login-failed string.
            if (resCode == 1) {
                EventBus.getDefault().post(new AudioServerAdminLoginEvent(true));
            } else {
                EventBus.getDefault().post(new AudioServerAdminLoginEvent(false,HT.get().getApplication().getString(R.string.str_audio_server_login_failed)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    };

    private Emitter.Listener timeOutListener =(Object... args) -> {
        L.i("socketio 连接出错或超时 :" + socketUrl);
        // Only the audio connection reports connection failures to subscribers; other URLs are
        // just logged.
        if(socketUrl.equals(API.AUDIO_SOCKET)){
            EventBus.getDefault().post(new AudioServerAdminLoginEvent(false,HT.get().getApplication().getString(R.string.str_socket_io_un_connect)));
        }
    };

    //设备全部离线
    private Emitter.Listener devTotalDisconnectListener = (Object... args) -> {
        L.i("socketio 设备全部离线中断 :" + socketUrl);

        try {
            JSONObject jsonObject = new JSONObject(args[0].toString());
            int status = jsonObject.getInt("status");
            // The broadcast is stopped only for status 0 on the audio connection.
            if(status==0 && socketUrl.equals(API.AUDIO_SOCKET)){
                EventBus.getDefault().post(new StopSpeakBroadcastEvent(jsonObject.getString("msg")));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    };

    //用户登录成功
    private Emitter.Listener userLoginOkListener = (Object... args) -> {
        L.i("socketio 用户登录成功 :" + socketUrl);
    };

    //用户退出登录（被挤出）
    private Emitter.Listener userLoginOutListener = (Object... args) -> {
        L.i("socketio 用户退出登录（被挤出） :" + socketUrl);
        try {
            JSONObject jsonObject = new JSONObject(args[0].toString());
            // This payload carries its text under "message", unlike the "msg" used by authError
            // and devTotalDisconnect.
            EventBus.getDefault().post(new LogoutEvent(jsonObject.getString("message")));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    };

    private Emitter.Listener disConnect =(Object... args) -> {
        L.i("socketio 断开连接 :" + socketUrl);
        if(socketUrl.equals(API.AUDIO_SOCKET)){
        }
    };


    /**
     * Reports false before the first connect() and otherwise follows the library's connection
     * state.
     */
    public boolean isConnected() {
        if (socket != null) {
            return socket.connected();
        }
        return false;
    }

    public void emit(String enentName, Object json) {
        socket.emit(enentName, json);
        L.json(json.toString());
    }

    public void emit(Object json) {
        // Sends to the server's clientRequest event.
        socket.emit(EVENT_DEVICE_PUSH, json);
        L.json(json.toString());
    }

    public void onDestroy() {
        if (socket != null) {
            socket.disconnect();
            // Only the connect and push listeners are removed, and the socket field keeps the
            // closed socket until the next connect() replaces it.
            socket.off(EVENT_CONNECT, connectListener);
            socket.off(EVENT_APP_PUSH, devicePushListener);
            socket.close();
        }
    }

}
