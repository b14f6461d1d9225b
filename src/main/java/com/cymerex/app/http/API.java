package com.cymerex.app.http;

/**
 * 服务器地址与接口地址。
 * MainActivity 从 LocalData 设置 API_HOST、PUSH_SOCKET、AUDIO_SOCKET 后调用 setApi()，
 * 每个接口地址重新拼为 API_HOST + 相对路径。
 * 所有接口带请求头 token；返回 {code: 1000 为成功, message, data}，列表为 data.list。
 */
public class API {

    public static String API_HOST = "";     //Web 接口地址，如 http://127.0.0.1:8080/
    public static String PUSH_SOCKET = "";  //推送 socket 地址
    public static String AUDIO_SOCKET = ""; //语音 socket 地址

    // login
    //POST account, password → data: 用户信息(id, username, accountName, companyId, identify, uuid), token, pushSocket, audioSocket
    public static String LOGIN;

    // broadcast

    // choose

    // task

    // device

    // manage

    // monitor
    //GET page, limit → data.list: [TaskMonitorInfo]
    public static String TASK_MONITOR_LIST;
    //GET operationId → data: MonitorInfo
    public static String START_MONITOR;
    //POST operationId → 停止任务
    public static String STOP_MONITOR_TASK;

    // upload
    //POST multipart: audio(文件), sourceType(1 录音, 2 发言), fileType, recordingName, operationId, timecost, millisecond, fileSize
    public static String UPLOAD_AUDIO;

    static {
        setApi();
    }

    public static void setApi() {
        String host = API_HOST == null ? "" : API_HOST;
        if (!host.endsWith("/")) {
            host = host + "/";
        }

        // login
        LOGIN = host + "api/user/login";

        // broadcast

        // choose

        // task

        // device

        // manage

        // monitor
        TASK_MONITOR_LIST = host + "api/monitor/list";
        START_MONITOR = host + "api/monitor/start";
        STOP_MONITOR_TASK = host + "api/monitor/stop";

        // upload
        UPLOAD_AUDIO = host + "api/file/uploadAudio";
    }
}
