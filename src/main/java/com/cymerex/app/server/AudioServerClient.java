/*
 * Keeps a device's Socket.IO session with the audio server and feeds received audio to
 * OralBroadcastPlayer. connect() stores the monitor info, builds a socket with automatic
 * reconnection and registers the listeners. On every connect the client sends either a login or a
 * reconnect request, chosen by the isReconnect flag that a disconnect sets. An authOk with status
 * 1 sets up the player's decoder and volume, then enables receiving. Base64 chunks from
 * takeInParent then reach play(). An admin disconnect or a reconnect failure turns receiving off,
 * and onDestory stops the player and tears the socket down.
 */
package com.cymerex.app.server;

import android.util.Base64;

import com.cymerex.app.mvp.model.MonitorInfo;
import com.cymerex.app.record.OralBroadcastPlayer;
import com.cymerex.app.utils.L;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;


import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioServerClient {

    //登录
    private static String EVENT_DEV_LOGIN = "devlogin";
    private static String EVENT_RECONNECT = "devReconnect";

    //接收音频数据
    private static String CALL_TAKE_IN_PARENT = "takeInParent";
    //登录成功
    private static String CALL_AUTH = "authOk";
    //管理员断开链接
    private static String CALL_ADMIN_DISCONNECT = "adminDisconnect";
    //重连失败
    private static String CALL_RECONNECT_FAIL = "reconnectFail";

    private Socket socket;

    private MonitorInfo info;

    /**
     * Set only by an authOk with status 1, and cleared by connect() and by adminDisconnect or
     * reconnectFail. Only when it is set does a dropped connection mark the next connect as a
     * reconnect.
     */
    private boolean hasLogined;


    //断开后尝试重连
    private boolean isReconnect;



    /**
     * Fires on the first connect and on every automatic reconnection, since reconnection is
     * enabled in connect().
     */
    private Emitter.Listener connectListener = (Object[] args) -> {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("devuuid", info.getParentuuid());
            jsonObject.put("parentuuid", info.getParentuuid());
            jsonObject.put("name", info.getParentuuid());
            jsonObject.put("parentname", info.getParentuuid());
            //指定登录服务端的方式
            jsonObject.put("loginMode",info.getLoginMode());

            L.i("call socketio connect and start login audio server. data = " + jsonObject.toString());
            if(isReconnect){
                // Reset before emitting, so each drop produces only one devReconnect; later
                // connects send devlogin.
                isReconnect = false;
                emit(EVENT_RECONNECT, jsonObject);
            }else{
                emit(EVENT_DEV_LOGIN, jsonObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    };


    private Emitter.Listener disConnectListener = (Object... args) -> {
        // The library passes the disconnect reason as the first argument.
        L.i("socketio disconnect " + args[0].toString());
        if(hasLogined){
            isReconnect = true;
        }
    };

    /**
     * Also registered for reconnectFail, so both events leave the player ignoring further chunks.
     */
    private Emitter.Listener adminDisconnectListener = (Object... args) -> {
        hasLogined = false;
        OralBroadcastPlayer.get().setReceiver(false);
    };

    private Emitter.Listener authOkListener = (Object... args) -> {
        L.i("call authok:" + args[0].toString());

        try {
            JSONObject jsonObject = new JSONObject(args[0].toString());
            int resCode = jsonObject.getInt("status");
            if (resCode == 1) {
                //登录成功，初始化音频解码器及播放器
                hasLogined = true;

                // An encodeType sent by the server takes precedence. Without one, loginMode "5"
                // selects AAC (1) and anything else selects Opus (0); for example, {"status":1}
                // with loginMode "5" calls init(1).
                if (jsonObject.has("encodeType")) {
                    int encodeType = jsonObject.getInt("encodeType");
                    OralBroadcastPlayer.get().init(encodeType);
                }else{
                    if (info.getLoginMode().equals("5")) {
                        OralBroadcastPlayer.get().init(1);
                        L.i("aac解码");
                    } else {
                        OralBroadcastPlayer.get().init(0);
                        L.i("opus解码");
                    }
                }

                //设置音量
                OralBroadcastPlayer.get().setVolume(OralBroadcastPlayer.get().getInfo().getVolume());
                // Receiving is enabled last, so play() never runs before the decoder and track are
                // ready.
                OralBroadcastPlayer.get().setReceiver(true);

            } else {
                L.i("语音服务器登录失败");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    };

    private Emitter.Listener takeInParentListener = (Object... args) -> {
        // The flag is checked before parsing, so no Base64 decoding is spent while not receiving.
        if(OralBroadcastPlayer.get().isReceiver()){
            try {
                JSONObject jsonObject = new JSONObject(args[0].toString());
                // The payload is JSON with the audio bytes Base64-encoded in its "data" field.
                byte[] audioData = Base64.decode(jsonObject.getString("data"), Base64.DEFAULT);
                OralBroadcastPlayer.get().play(audioData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    public void connect(MonitorInfo info) {
        this.hasLogined = false;

        L.i("connect socket io = " + info.getAudioserver().getHost());
        try {
            this.info = info;
            OralBroadcastPlayer.get().setInfo(info);


            if (socket != null) {
                // The previous socket is disconnected before a new one replaces the field.
                socket.disconnect();
            }
            IO.Options opts = new IO.Options();
            opts.reconnection = true;

            // The platform's certificate and host name checks stay in force for a TLS server.
            OkHttpClient client = new OkHttpClient.Builder().build();

            // The client is installed both as the library-wide default and in these options.
            IO.setDefaultOkHttpWebSocketFactory(client);
            IO.setDefaultOkHttpCallFactory(client);

            opts.callFactory = client;
            opts.webSocketFactory = client;

            socket = IO.socket(this.info.getAudioserver().getHost(), opts);
            socket.on(Socket.EVENT_CONNECT, connectListener).on(CALL_AUTH, authOkListener)
                    .on(Socket.EVENT_DISCONNECT, disConnectListener)
                    .on(CALL_TAKE_IN_PARENT, takeInParentListener)
                    .on(CALL_ADMIN_DISCONNECT, adminDisconnectListener)
                    .on(CALL_RECONNECT_FAIL,adminDisconnectListener);
            socket.connect();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected() {
        if (socket != null) {
            return socket.connected();
        }
        return false;
    }

    /**
     * The event is logged even when no socket exists; json must be non-null because of toString().
     */
    public void emit(String enentName, Object json) {
        if (socket != null) {
            socket.emit(enentName, json);
        }
        L.i("event = " + enentName + " --data = " + json.toString());
    }


    public void onDestory() {
        // The player is stopped first, which also clears its singleton. Setting socket to null
        // makes isConnected() false and turns emit() into log-only.
        OralBroadcastPlayer.get().stop();

        if (socket != null) {
            socket.disconnect();
            socket.off(Socket.EVENT_CONNECT, connectListener).off(CALL_AUTH, authOkListener)
                    .off(CALL_TAKE_IN_PARENT, takeInParentListener)
                    .off(CALL_ADMIN_DISCONNECT, adminDisconnectListener);
            socket.close();
            socket = null;
        }

    }

}
