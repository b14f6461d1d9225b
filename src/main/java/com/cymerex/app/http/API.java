/*
 * Builds every server endpoint URL from one base address into mutable static strings. The static
 * block calls setApi at class load, when API_HOST is still empty, so each URL first holds a bare
 * path such as /api/user/login. After API_HOST is assigned, setApi must be called again, because
 * the URL fields keep whatever the last call built and never follow the host on their own.
 * PUSH_SOCKET and AUDIO_SOCKET are only stored here; setApi neither reads nor rewrites them.
 */
package com.cymerex.app.http;

/**
 * 服务器地址与接口地址。
 * MainActivity 从 LocalData 设置 API_HOST、PUSH_SOCKET、AUDIO_SOCKET 后调用 setApi()，
 * 每个接口地址重新拼为 API_HOST + 相对路径。
 * 所有接口带请求头 token；返回 {code: 1000 为成功, message, data}，列表为 data.list。
 */
public class API {

    /**
     * Requests never read this directly; only setApi turns it into URLs, and it accepts null there
     * as an empty host.
     */
    public static String API_HOST = "";     //Web 接口地址，如 http://127.0.0.1:8080/
    public static String PUSH_SOCKET = "";  //推送 socket 地址
    public static String AUDIO_SOCKET = ""; //语音 socket 地址

    // login
    //POST account, password → data: 用户信息(id, username, accountName, companyId, identify, uuid), token, pushSocket, audioSocket
    public static String LOGIN;

    // broadcast
    //GET → data.list: [TextSourceListBean] / [VoiceInfo] / [MusicInfo.ChildListBean] / [FmSourceListBean(url)]
    public static String TEXT_LIST, VOICE_LIST, MUSIC_GROUP_LIST, FM_LIST;
    //POST deviceIds, codes, operationId, volume, playType(play/pausePlay) + 文本: playNum, textContent, voiceValue, textSourceId;
    //音乐: sourceIds, playMode, startIndex; FM: fmSourceId → 设备以 socketRes playStatus 回报
    public static String TEXT_PLAY, MUSIC_PLAY, FM_PLAY;
    //POST deviceIds, codes, operationId + 切歌: sysSourceId, index; 模式: playMode, duration; 音量: volume; 停止: type(1文本 2音乐 4FM)
    public static String MUSIC_INDEX_PLAY, MUSIC_PLAY_MODE, PLAY_VOLUME, PLAY_STOP;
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

    // choose
    //GET parentId(0 顶级), name(按名称搜索设备) → data: groupList [DeviceGroupInfo], deviceList [DeviceInfo]
    public static String CHOOSE_DEVICE_LIST;
    //GET audioType(music/text/fm), name → data.list: [RootNode{name, childNode:[SecondNode{id, name}]}]
    public static String CHOOSE_SOUND_LIST;
    //GET level(0 默认级别), page, limit → data: AreaInfo
    public static String AREA_LIST;
    //GET name, page, limit → data.list: [AreaInfo.TerminalGroupListBean.RecordsBean]
    public static String SEARCH_AREA;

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
    /**
     * Start and stop a whole plan; setApi rebuilds both from the same api/task/ prefix as the
     * other plan URLs.
     */
    public static String START_PLAN;
    public static String STOP_PLAN;
    //GET page, limit → data.list: [TaskInfo]
    public static String TASK_LIST;
    //GET taskId → data: TaskInfo
    public static String TASK_DETAILS;
    //POST name, taskPlanId, taskType, startTime, endTime, sourceIds, deviceIds, codes (逗号分隔)
    public static String ADD_TASK;
    //POST taskId 及 ADD_TASK 的参数
    public static String EDIT_TASK;
    //POST taskId
    public static String DELETE_TASK;
    //POST taskId, operationId
    public static String START_TASK;
    //POST taskId
    public static String STOP_TASK;
    //GET name → data: [SearchTaskPlanInfo]（type 1 预案, 2 任务）
    public static String SEARCH_TASK_PLAN;

    // device
    //GET page, limit, status(设备状态序号,0全部), terminalTypeName, tagName → data.list: [DeviceInfo]
    public static String DEVICE_LIST;
    //GET → data: statusList[DeviceStatusInfo], typeList[DeviceTypeInfo], tagList[TagInfo]
    public static String DEVICE_FILTER;
    //GET keyword(名称或编号) → data.list: [DeviceInfo]
    public static String SEARCH_DEVICE;
    //GET terminalId → data: DeviceInfo + terminalGroupName
    public static String DEVICE_DETAILS;
    //POST terminalId, terminalName, terminalGroupName → 修改设备
    public static String EDIT_DEVICE;
    //POST deviceId → 重启 / 强制停止
    public static String REBOOT_DEVICE;
    /**
     * Takes the same deviceId parameter as REBOOT_DEVICE, unlike EDIT_DEVICE and UNTIE_DEVICE,
     * which send terminalId.
     */
    public static String STOP_DEVICE;
    //POST terminalId → 解绑
    public static String UNTIE_DEVICE;
    //GET bleName(扫到的蓝牙名称) → data: terminalId, terminalTypeName；无权限时code非1000，message为原因
    public static String DEVICE_INSTALL_PERMISSION;
    //POST terminalId, terminalName, terminalGroupName, ssid, volume → 安装设备，data: DeviceInfo
    public static String INSTALL_DEVICE;

    // manage
    //GET page, limit, name → data.list: [DeviceOrTaskInfo] 设备(itemType 1)和任务(itemType 2)
    public static String SEARCH_DEVICE_AND_TASK;
    //POST accountName → 修改账号名称
    public static String UPDATE_ACCOUNT_NAME;
    //POST → 退出登录，token失效
    public static String LOGOUT;
    //GET → data: versionCode, versionName, content, downloadUrl
    public static String CHECK_VERSION;
    //关于我们页面
    public static String ABOUT;
    //GET page, limit → data.list: [LogBroadcastInfo] / [LogDeviceInfo] / [LogUserInfo]
    public static String LOG_BROADCAST;
    /**
     * Same paging parameters as LOG_BROADCAST; only the row type in data.list differs between the
     * three log URLs.
     */
    public static String LOG_DEVICE;
    public static String LOG_USER;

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
        // Field initializers run first, so this block always sees API_HOST as the empty string;
        // even the first assignment to API_HOST from elsewhere triggers class initialization, and
        // so this call, before the new value is stored.
        setApi();
    }

    /**
     * Rebuilds all URL fields in one pass from the current host; each call overwrites every field,
     * so calling it twice with the same host yields identical strings.
     */
    public static void setApi() {
        // A null host is treated as empty, which the next step turns into a single slash.
        String host = API_HOST == null ? "" : API_HOST;
        if (!host.endsWith("/")) {
            host = host + "/";
        }

        // login
        LOGIN = host + "api/user/login";

        // broadcast
        TEXT_LIST = host + "api/broadcast/textList";
        // Every path here is relative and has no leading slash; adding one would put a double
        // slash after the host, since the host always ends in one.
        VOICE_LIST = host + "api/broadcast/voiceList";
        MUSIC_GROUP_LIST = host + "api/broadcast/musicList";
        FM_LIST = host + "api/broadcast/fmList";
        TEXT_PLAY = host + "api/broadcast/textPlay";
        MUSIC_PLAY = host + "api/broadcast/musicPlay";
        FM_PLAY = host + "api/broadcast/fmPlay";
        MUSIC_INDEX_PLAY = host + "api/broadcast/musicIndexPlay";
        MUSIC_PLAY_MODE = host + "api/broadcast/musicPlayMode";
        // General playback volume; recordings and speech change volume through their own URLs,
        // RECORD_VOLUME and AUDIO_SERVER_VOLUME.
        PLAY_VOLUME = host + "api/broadcast/volume";
        // One stop URL serves text, music and FM, told apart by type 1, 2 or 4; recordings stop
        // through RECORD_STOP, which sends type 3.
        PLAY_STOP = host + "api/broadcast/stop";
        RECORD_LIST = host + "api/record/list";
        RECORD_DELETE = host + "api/record/delete";
        RECORD_RENAME = host + "api/record/rename";
        RECORD_PLAY = host + "api/record/play";
        RECORD_STOP = host + "api/record/stop";
        RECORD_VOLUME = host + "api/record/volume";
        // Speech URLs sit under api/speak/ although they are declared among the broadcast fields.
        START_AUDIO_SERVER = host + "api/speak/startAudioServer";
        STOP_AUDIO_SERVER = host + "api/speak/stopAudioServer";
        AUDIO_SERVER_VOLUME = host + "api/speak/volume";

        // choose
        CHOOSE_DEVICE_LIST = host + "api/choose/deviceList";
        CHOOSE_SOUND_LIST = host + "api/choose/soundList";
        AREA_LIST = host + "api/choose/areaList";
        SEARCH_AREA = host + "api/choose/searchArea";

        // task
        PLAN_LIST = host + "api/task/planList";
        PLAN_DETAILS = host + "api/task/planDetails";
        ADD_PLAN = host + "api/task/addPlan";
        EDIT_PLAN = host + "api/task/editPlan";
        COPY_PLAN = host + "api/task/copyPlan";
        DELETE_PLAN = host + "api/task/deletePlan";
        START_PLAN = host + "api/task/startPlan";
        STOP_PLAN = host + "api/task/stopPlan";
        // Task URLs end in plain verbs such as list and add, while plan URLs use names such as
        // planList; a new endpoint must match the server path exactly.
        TASK_LIST = host + "api/task/list";
        TASK_DETAILS = host + "api/task/details";
        ADD_TASK = host + "api/task/add";
        EDIT_TASK = host + "api/task/edit";
        DELETE_TASK = host + "api/task/delete";
        START_TASK = host + "api/task/start";
        STOP_TASK = host + "api/task/stop";
        SEARCH_TASK_PLAN = host + "api/task/search";

        // device
        DEVICE_LIST = host + "api/device/list";
        DEVICE_FILTER = host + "api/device/filter";
        SEARCH_DEVICE = host + "api/device/search";
        DEVICE_DETAILS = host + "api/device/details";
        EDIT_DEVICE = host + "api/device/edit";
        REBOOT_DEVICE = host + "api/device/reboot";
        STOP_DEVICE = host + "api/device/stop";
        UNTIE_DEVICE = host + "api/device/untie";
        // INSTALL_DEVICE needs the terminalId this call returns for the scanned Bluetooth name, so
        // this check comes first.
        DEVICE_INSTALL_PERMISSION = host + "api/device/installPermission";
        INSTALL_DEVICE = host + "api/device/install";

        // manage
        SEARCH_DEVICE_AND_TASK = host + "api/manage/search";
        UPDATE_ACCOUNT_NAME = host + "api/manage/accountName";
        // After a successful call the server no longer accepts the current token, so later
        // requests need a fresh login.
        LOGOUT = host + "api/manage/logout";
        CHECK_VERSION = host + "api/manage/version";
        // The only URL outside the api/ prefix: it addresses a static HTML page under files/.
        ABOUT = host + "files/about.html";
        LOG_BROADCAST = host + "api/manage/logBroadcast";
        LOG_DEVICE = host + "api/manage/logDevice";
        LOG_USER = host + "api/manage/logUser";

        // monitor
        TASK_MONITOR_LIST = host + "api/monitor/list";
        // Although named start, this is a GET that returns MonitorInfo for an operationId;
        // stopping the task itself goes through STOP_MONITOR_TASK.
        START_MONITOR = host + "api/monitor/start";
        STOP_MONITOR_TASK = host + "api/monitor/stop";

        // upload
        UPLOAD_AUDIO = host + "api/file/uploadAudio";
    }
}
