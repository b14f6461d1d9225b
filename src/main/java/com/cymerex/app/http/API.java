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
    //POST page, limit, sourceType(1 录音, 2 发言) → data.list: [RecordInfo]
    public static String RECORD_LIST;
    //POST url → 删除录音/发言
    public static String RECORD_DELETE;
    //POST url, recordingName → 重命名
    public static String RECORD_RENAME;
    //POST url, recordingName, deviceIds, codes, operationId, volume → 播放录音，设备经推送socket回复playStatus
    public static String RECORD_PLAY;
    //POST deviceIds, codes, operationId, type(3) → 停止播放录音
    public static String RECORD_STOP;
    //POST deviceIds, codes, operationId, volume → 录音播放音量
    public static String RECORD_VOLUME;
    //POST deviceIds, codes, operationId, volume → 设备开始接收喊话(语音服务器)
    public static String START_AUDIO_SERVER;
    //POST deviceIds, codes, operationId → 停止喊话
    public static String STOP_AUDIO_SERVER;
    //POST deviceIds, codes, operationId, volume → 喊话音量
    public static String AUDIO_SERVER_VOLUME;
    //POST terminalId → data: DeviceInfo(含offineStatus)
    public static String SPEAK_DEVICE_DETAILS;

    // choose

    // task
    //GET page, limit, attribution(-1 全部, 1 我的, 2 他人), taskPlanStatus(-1 全部, 0 未开始, 1 进行中, 2 已过期) → data.list: [PlanInfo]
    public static String PLAN_LIST;
    //GET taskPlanId → data: PlanInfo
    public static String PLAN_DETAILS;
    //POST taskPlanName, startTime, endTime
    public static String ADD_PLAN;
    //POST taskPlanId, taskPlanName, startTime, endTime
    public static String EDIT_PLAN;
    //POST taskPlanId, taskPlanName → 复制预案及其任务
    public static String COPY_PLAN;
    //POST taskPlanId
    public static String DELETE_PLAN;
    public static String START_PLAN;
    public static String STOP_PLAN;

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
        RECORD_LIST = host + "api/record/list";
        RECORD_DELETE = host + "api/record/delete";
        RECORD_RENAME = host + "api/record/rename";
        RECORD_PLAY = host + "api/record/play";
        RECORD_STOP = host + "api/record/stop";
        RECORD_VOLUME = host + "api/record/volume";
        START_AUDIO_SERVER = host + "api/speak/startAudioServer";
        STOP_AUDIO_SERVER = host + "api/speak/stopAudioServer";
        AUDIO_SERVER_VOLUME = host + "api/speak/volume";
        SPEAK_DEVICE_DETAILS = host + "api/speak/deviceDetails";

        // choose

        // task
        PLAN_LIST = host + "api/task/planList";
        PLAN_DETAILS = host + "api/task/planDetails";
        ADD_PLAN = host + "api/task/addPlan";
        EDIT_PLAN = host + "api/task/editPlan";
        COPY_PLAN = host + "api/task/copyPlan";
        DELETE_PLAN = host + "api/task/deletePlan";
        START_PLAN = host + "api/task/startPlan";
        STOP_PLAN = host + "api/task/stopPlan";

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
