/*
 * Drives the SocketServer service under Robolectric against the base case's fake push and audio
 * sockets, checking that messages cross between the sockets and the EventBus in both directions.
 * Each test logs in as admin, registers itself to collect every posted event, and waits until
 * exactly one push login from a freshly created service is seen. await then blocks on that
 * collected list until an event of a given class shows up. The tests cover push bridging, admin
 * speech audio, refused logins, monitored playback and AAC decoding through OralBroadcastPlayer,
 * MP3 recording and upload, and the upload of saved rows when the service starts.
 */
package com.cymerex.app.socket;

import android.media.AudioTrack;
import android.media.MediaFormat;

import com.cymerex.app.ServerTestCase;
import com.cymerex.app.event.*;
import com.cymerex.app.http.API;
import com.cymerex.app.mvp.model.MonitorInfo;
import com.cymerex.app.mvp.model.RecordInfo;
import com.cymerex.app.record.AudioRecordManager;
import com.cymerex.app.record.OralBroadcastPlayer;
import com.cymerex.app.server.SocketServer;
import com.cymerex.app.utils.JSON;
import com.cymerex.app.utils.LocalData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

public class SocketServerTest extends ServerTestCase {
    /**
     * Copy-on-write because events are added on whatever thread posts them, such as socket
     * threads, while the test thread streams over the list in await.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private ServiceController<SocketServer> service;

    /**
     * Taking Object subscribes to every event class, so the list also holds the events the test
     * posts itself.
     */
    @Subscribe
    public void on(Object event) {
        events.add(event);
    }

    @Before
    public void startService() {
        login("admin");
        EventBus.getDefault().register(this);
        // The previous test's service disconnects asynchronously; waiting for zero first keeps the
        // following check for one from being met by that leftover connection.
        assertTrue(waitFor(() -> server.push.loggedIn() == 0)); // the last test's service has left
        service = Robolectric.buildService(SocketServer.class).create();
        assertTrue(waitFor(() -> server.push.loggedIn() == 1));
    }

    @After
    public void stopService() {
        service.destroy();
        // The microphone source is process-wide, so it is cleared to keep one test's fake input
        // out of the next.
        ShadowAudioRecord.clearSource();
    }

    /**
     * Returns the first matching event collected in this test, not the newest, so a second await
     * for the same class returns the earlier event again.
     */
    private <T> T await(Class<T> type) {
        assertTrue(type.getSimpleName(), waitFor(() -> events.stream().anyMatch(type::isInstance)));
        return type.cast(events.stream().filter(type::isInstance).findFirst().get());
    }

    private void adminLogin() {
        EventBus.getDefault().post(new AdminLoginEvent());
        assertTrue(await(AudioServerAdminLoginEvent.class).isSuccess);
    }

    @Test
    public void pushSocketLogsInAndBridgesEventsBothWays() throws Exception {
        // The last userLogin is taken because earlier tests' services also logged in and their
        // entries are still recorded.
        JsonObject login = server.push.events("userLogin").get(server.push.events("userLogin").size() - 1).getAsJsonObject();
        assertEquals("app", login.get("requestType").getAsString());
        assertEquals(LocalData.getToken(), login.get("token").getAsString());
        assertNotNull(service.get().onBind(null));
        // Each server push below must come out as its own EventBus event carrying the pushed text.
        server.push.pushToAll("socketRes", JSON.parseObject("{socketType:'playStatus',operationId:'op1'}", JsonObject.class));
        assertTrue(await(SocketMsgReponseEvent.class).msg.contains("op1"));
        server.push.pushToAll("taskInterrupt", JSON.parseObject("{operationId:'op1',operationType:'stop'}", JsonObject.class));
        assertTrue(await(SpeakStopEvent.class).msg.contains("stop"));
        server.push.pushToAll("authError", JSON.parseObject("{msg:'登录已失效'}", JsonObject.class));
        assertEquals("登录已失效", await(TokenInvalidEvent.class).message);
        server.push.pushToAll("userLoginOut", JSON.parseObject("{message:'账号在别处登录'}", JsonObject.class));
        assertEquals("账号在别处登录", await(LogoutEvent.class).msg);
        // Reverse direction: each posted event must reach the server exactly once, as one
        // clientRequest and one taskInterrupt.
        EventBus.getDefault().post(new SendMsgToSocketEvent(new JSONObject("{deviceId:3}")));
        EventBus.getDefault().post(new SendSpeakListenerEvent(new JSONObject("{operationId:'op1'}")));
        assertTrue(waitFor(() -> server.push.events("clientRequest").size() == 1 && server.push.events("taskInterrupt").size() == 1));
    }

    @Test
    public void adminSpeechSendsAudioUntilStopped() {
        adminLogin();
        // The byte counter is cumulative across tests, so the check is against a baseline: 100
        // bytes posted means before + 100.
        long before = server.audio.audioBytesIn.get();
        EventBus.getDefault().post(new SendAudioDataEvent(new byte[100]));
        assertTrue(waitFor(() -> server.audio.audioBytesIn.get() == before + 100));
        server.audio.pushToAdmins("devTotalDisconnect", JSON.parseObject("{status:0,msg:'设备全部离线'}", JsonObject.class));
        assertEquals("设备全部离线", await(StopSpeakBroadcastEvent.class).msg);
        // Passing false closes the admin audio connection, which the server sees as the admin
        // count returning to 0.
        EventBus.getDefault().post(new AudioSocketStopEvent(false));
        assertTrue(waitFor(() -> server.audio.adminsIn() == 0));
    }

    @Test
    public void refusedOrUnreachableAdminLoginFails() {
        // A stale token makes the audio server refuse the login, which surfaces as
        // TokenInvalidEvent with a fixed message instead of a failed AudioServerAdminLoginEvent.
        LocalData.setToken("stale");
        EventBus.getDefault().post(new AdminLoginEvent());
        assertEquals("语音服务器登录失败，请重新登录", await(TokenInvalidEvent.class).message);
        // Port 1 on loopback has no listener, so this login fails to connect and reports isSuccess
        // false.
        API.AUDIO_SOCKET = "http://127.0.0.1:1";
        EventBus.getDefault().post(new AdminLoginEvent());
        assertFalse(await(AudioServerAdminLoginEvent.class).isSuccess);
    }

    @Test
    public void monitoredTaskIsDecodedIntoTheSpeakerUntilStopped() throws Exception {
        MonitorInfo info = JSON.parseObject("{parentuuid:'as-1002',loginMode:'3',volume:40,audioserver:{host:'"
                + server.getAudioSocketUrl() + "'}}", MonitorInfo.class);
        EventBus.getDefault().post(new StartAudioServerEvent(info));
        // The player track is private, so it is read through reflection on the singleton in every
        // wait below.
        Field player = OralBroadcastPlayer.class.getDeclaredField("player");
        player.setAccessible(true);
        // Playback counts as started only once the server has sent frames and the track exists and
        // is playing.
        assertTrue(waitFor(() -> server.audio.framesOut.get() > 0 && player(player) != null
                && player(player).getPlayState() == AudioTrack.PLAYSTATE_PLAYING));
        synchronized (server.store) { // the operation ends: the server says adminDisconnect
            server.store.list("operations").remove(server.store.find("operations", "parentuuid", "as-1002"));
        }
        // The server's disconnect must clear the receiver flag before the stop event; afterwards
        // the track is released (null) and the listener is gone.
        assertTrue(waitFor(() -> !OralBroadcastPlayer.get().isReceiver()));
        EventBus.getDefault().post(new StopAudioServerEvent());
        assertTrue(waitFor(() -> player(player) == null && server.audio.listeners() == 0));
    }

    @Test
    public void aacFramesAreDecodedByMediaCodecIntoTheSpeaker() {
        // The fake decoder widens each input byte to a short, so the three bytes 1, 2, 3 become
        // six bytes; d[2] == 2 holds when each short is written low byte first, as 01 00 02 00 03
        // 00.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(1024, 2048, (in, out) -> {
            while (in.hasRemaining()) out.putShort(in.get());
        }));
        List<byte[]> written = new CopyOnWriteArrayList<>();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.add(data));
        OralBroadcastPlayer.get().init(1);
        OralBroadcastPlayer.get().setReceiver(true);
        for (int i = 0; i < 3; i++) OralBroadcastPlayer.get().play(new byte[]{1, 2, 3});
        OralBroadcastPlayer.get().stop();
        // Only an exactly decoded frame passes: 6 bytes with the second sample's low byte at index
        // 2.
        assertTrue(written.stream().anyMatch(d -> d.length == 6 && d[2] == 2));
    }

    /**
     * Wraps the checked reflection exception so the call can be used inside waitFor lambdas.
     */
    private static AudioTrack player(Field f) {
        try {
            return (AudioTrack) f.get(OralBroadcastPlayer.get());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void speechIsRecordedSentSavedAndUploaded() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int t;
            @Override
            public int readInShortArray(short[] a, int off, int size, boolean blocking) {
                // Amplitude 8000 sine whose phase carries on across reads through t; the 20 ms
                // sleep paces reads like a live microphone.
                for (int i = 0; i < size; i++) a[off + i] = (short) (8000 * Math.sin(t++ * 0.06));
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupt while stopping returns 0 samples instead of throwing.
                    return 0;
                }
                return size;
            }
        });
        adminLogin();
        AudioRecordManager recorder = new AudioRecordManager();
        recorder.startRecord(true, false);
        assertTrue(waitFor(() -> server.audio.audioBytesIn.get() > 0 && recorder.getVolume() > 40));
        RecordInfo info = recorder.getInfo();
        recorder.onDestroy();
        byte[] mp3 = Files.readAllBytes(new File(info.getUrl()).toPath());
        // An MPEG audio frame starts with eleven set sync bits: all of byte 0 and the top three
        // bits of byte 1.
        assertTrue(mp3.length > 100 && (mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0);
        // Save type 2 plus an operation id lets the sticky upload event send the row; on success
        // the file and the database row are both removed.
        info.setFileSaveType(2);
        info.setOperationId("op1");
        info.save();
        EventBus.getDefault().postSticky(new UploadRecordInfoEvent(info));
        await(UpSpeakListEvent.class);
        JsonElement stored = server.store.list("speeches").get(server.store.list("speeches").size() - 1);
        assertEquals(info.getRecordingName(), stored.getAsJsonObject().get("recordingName").getAsString());
        assertEquals("mp3", stored.getAsJsonObject().get("fileType").getAsString());
        assertFalse(new File(info.getUrl()).exists());
        assertTrue(SQLite.select().from(RecordInfo.class).queryList().isEmpty());

        AudioRecordManager bluetooth = new AudioRecordManager(0);
        bluetooth.startRecord(false, true);
        assertFalse(await(SendDataBluetoothSpeakEvent.class).data.isEmpty());
        bluetooth.onDestroy();
    }

    @Test
    public void savedSpeechesUploadOnStartAndAFailedOneStays() throws Exception {
        // The service from setup is stopped first so both rows exist before a new service starts
        // and uploads saved rows.
        service.destroy();
        RecordInfo good = row("good", new byte[2000]), empty = row("empty", new byte[0]);
        service = Robolectric.buildService(SocketServer.class).create();
        await(UpSpeakListEvent.class);
        // The empty file's upload fails and is only logged, so its file and row must stay while
        // the 2000-byte one is gone.
        assertTrue(waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("上传文件失败"))));
        assertFalse(new File(good.getUrl()).exists());
        assertTrue(new File(empty.getUrl()).exists());
        List<RecordInfo> left = SQLite.select().from(RecordInfo.class).queryList();
        assertEquals(1, left.size());
        assertEquals("empty", left.get(0).getRecordingName());
    }

    private static RecordInfo row(String name, byte[] audio) throws Exception {
        File file = File.createTempFile(name, ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(audio);
        }
        RecordInfo info = new RecordInfo();
        info.setUrl(file.getPath());
        info.setRecordingName(name);
        // The last digit of the time is length % 7, so 2000 bytes give 5 and an empty file gives
        // 0, keeping the two rows' times distinct.
        info.setCreateTime("2026-01-01 10:00:0" + audio.length % 7);
        info.setFileSaveType(2);
        info.save();
        return info;
    }
}
