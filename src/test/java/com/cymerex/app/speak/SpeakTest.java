/*
 * Exercises the broadcast screens end to end under Robolectric, covering the speech list, live
 * speech, the recording list and record playback, against the base case's fake server whose store,
 * push and audio sockets the tests inspect. Setup logs in, grants the microphone, installs a paced
 * fake microphone and a pass-through AAC encoder, then starts SocketServer and waits for its push
 * login. Teardown destroys the service and resets the static recording flag. Helpers seed server
 * rows, reach the list adapter and start a live speech through the permission dialog. Tests then
 * press views, push server messages and wait on store contents, status text or toasts.
 */
package com.cymerex.app.speak;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cymerex.app.R;
import com.cymerex.app.ServerTestCase;
import com.cymerex.app.event.StartPlayRecordEvent;
import com.cymerex.app.event.StopPlayRecordEvent;
import com.cymerex.app.event.UpSpeakListEvent;
import com.cymerex.app.server.SocketServer;
import com.cymerex.app.ui.activity.broadcast.BroadcastActivity;
import com.cymerex.app.ui.activity.broadcast.record.RecordPlayActivity;
import com.cymerex.app.ui.activity.broadcast.speak.SpeakPlayActivity;
import com.cymerex.app.ui.adapter.boradcast.RecordListAdapter;
import com.cymerex.app.ui.fragment.broadcast.record.RecordListFragment;
import com.cymerex.app.ui.fragment.broadcast.speak.SpeakListFragment;
import com.cymerex.app.utils.LocalData;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SpeakTest extends ServerTestCase {
    private ServiceController<SocketServer> service;
    /**
     * Volatile because the recorder thread increments it while the test thread reads it inside
     * waitFor.
     */
    private volatile int reads;
    /**
     * Kept so a test can destroy the speech screen through its controller.
     */
    private ActivityController<SpeakPlayActivity> speech;

    @Before
    public void startApp() {
        login("admin");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The microphone: a loud tone, in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Phase restarts at each read, giving the same loud tone every time; sleeping size
                // / 48 ms paces 48 samples per millisecond, so 4800 shorts take 100 ms.
                for (int i = 0; i < size; i++) data[offset + i] = (short) (9000 * Math.sin(i * 0.06));
                sleep(size / 48);
                reads++;
                return size;
            }

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Even bytes are zero and odd bytes carry the sine, so as 16-bit low-byte-first
                // samples the wave sits in the high byte; size / 96 ms keeps the same pace at two
                // bytes per sample.
                for (int i = 0; i < size; i++) data[offset + i] = (byte) (i % 2 == 0 ? 0 : 60 * Math.sin(i * 0.03));
                sleep(size / 96);
                return size;
            }
        });
        // The phone's AAC encoder, for recordings: passes the pcm through.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        // Push login is checked with > 0 rather than == 1 because connections from earlier tests
        // may still be counted.
        service = Robolectric.buildService(SocketServer.class).create();
        assertTrue(waitFor(() -> server.push.loggedIn() > 0));
    }

    @After
    public void stopApp() {
        service.destroy();
        // The flag is static, so a test that ends while recording would otherwise leave later
        // tests thinking a recording is running.
        RecordListFragment.isRecord = false;
    }

    /**
     * An interrupt just cuts the sleep short, letting the fake microphone return early when
     * recording stops.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    /** A speech (kind "speeches") or recording as the upload route keeps it. */
    private static JsonObject stored(String kind, String name) {
        JsonObject rec = new JsonObject();
        // Speeches are sourceType 2 and any other kind is 1.
        rec.addProperty("sourceType", kind.equals("speeches") ? 2 : 1);
        rec.addProperty("recordingName", name);
        rec.addProperty("timecost", "00:02");
        rec.addProperty("millisecond", "2");
        rec.addProperty("createTime", "2026-01-05 09:00:00");
        // The row points at a 16-byte file held by the fake server's file store.
        rec.addProperty("url", server.store.addFile("audio/mpeg", new byte[16]));
        server.store.list(kind).add(rec);
        // The returned object is the one held in the store, so later checks see the server's own
        // edits to it, such as a rename or a volume change.
        return rec;
    }

    private static RecordListAdapter adapter(FragmentActivity activity) {
        return (RecordListAdapter) ((RecyclerView) activity.findViewById(R.id.rv_record_list)).getAdapter();
    }

    private SpeakPlayActivity startSpeech(String deviceIds) {
        // The device list is a static field read by the activity, so it must be set before setup
        // builds the screen.
        SpeakPlayActivity.deviceIds = new StringBuilder(deviceIds);
        speech = Robolectric.buildActivity(SpeakPlayActivity.class).setup();
        SpeakPlayActivity activity = speech.get();
        // Tapping play asks for the microphone before speaking starts, and the dialog that follows
        // must be confirmed.
        activity.findViewById(R.id.iv_play).performClick();
        // AndPermission checks the microphone in the background first.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        confirm();
        return activity;
    }

    private static String status(SpeakPlayActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_speak_status)).getText().toString();
    }

    @Test
    public void speechListShowsTheServersSpeechesAndOpensLiveSpeech() {
        stored("speeches", "早会讲话");
        FragmentActivity activity = host(new SpeakListFragment());
        // The list loads asynchronously from the server, so the test waits for a non-empty
        // adapter.
        assertTrue(waitFor(() -> !adapter(activity).getData().isEmpty()));
        assertEquals("早会讲话", adapter(activity).getData().get(0).getRecordingName());
        stored("speeches", "午会讲话");
        // UpSpeakListEvent makes the list reload; the newer speech must then be first.
        EventBus.getDefault().post(new UpSpeakListEvent());
        assertTrue(waitFor(() -> "午会讲话".equals(adapter(activity).getData().get(0).getRecordingName())));
        activity.findViewById(R.id.tv_speak).performClick();
        assertEquals(SpeakPlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void liveSpeechReachesTheDevicesAndIsUploadedWhenStopped() {
        // The store lives across tests, so counts are compared against a baseline taken at the
        // start.
        int speeches = server.store.list("speeches").size();
        long audioIn = server.audio.audioBytesIn.get();
        SpeakPlayActivity activity = startSpeech("D0001");
        assertTrue(waitFor(() -> server.audio.audioBytesIn.get() > audioIn));
        // The running operation is found by the admin's uuid, and its device ids must match what
        // was chosen.
        JsonObject op = server.store.find("operations", "parentuuid", "u-admin");
        assertEquals("D0001", op.get("deviceIds").getAsString());
        assertEquals("正在喊话…", status(activity));
        // Going back stops the speech; the stop must upload one speech carrying the same operation
        // id and remove the operation.
        activity.onBackPressed();
        assertTrue(waitFor(() -> server.store.list("speeches").size() == speeches + 1));
        assertEquals(op.get("operationId"), server.store.list("speeches").get(speeches).getAsJsonObject().get("operationId"));
        assertNull(server.store.find("operations", "parentuuid", "u-admin"));
        assertEquals("实时喊话", status(activity));
    }

    @Test
    public void aStopFromTheServerEndsTheSpeech() {
        int speeches = server.store.list("speeches").size();
        SpeakPlayActivity activity = startSpeech("D0001");
        assertTrue(waitFor(() -> "正在喊话…".equals(status(activity))));
        JsonObject stop = new JsonObject();
        stop.addProperty("socketType", "playStatus");
        // The stop targets the live operation by its id, copied from the server's own record.
        stop.add("operationId", server.store.find("operations", "parentuuid", "u-admin").get("operationId"));
        stop.addProperty("operationType", "stop");
        server.push.pushToAll("socketRes", stop);
        assertTrue(waitFor(() -> "实时喊话".equals(status(activity))));
        String stopped = activity.getString(R.string.str_stop_play);
        assertTrue(waitFor(() -> server.store.list("speeches").size() == speeches + 1 && stopped.equals(ShadowToast.getTextOfLatestToast())));
        // A late taskInterrupt for the same operation: no second stop (no second speech, no refusal toast).
        server.push.pushToAll("taskInterrupt", stop);
        // waitFor returns false on timeout, so this passes only if no second speech and no other
        // toast appear during the whole wait.
        assertFalse(waitFor(() -> server.store.list("speeches").size() > speeches + 1 || !stopped.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aSpeechEndsWhenItsScreenGoes() {
        int speeches = server.store.list("speeches").size();
        SpeakPlayActivity activity = startSpeech("D0001");
        assertTrue(waitFor(() -> "正在喊话…".equals(status(activity))));
        // Destroying the screen must end the speech as fully as a stop does: one upload and no
        // operation left.
        speech.destroy();
        assertTrue(waitFor(() -> server.store.list("speeches").size() == speeches + 1 && server.store.find("operations", "parentuuid", "u-admin") == null));
    }

    @Test
    public void aChooserResultWithoutListsCountsAsNoDevice() {
        SpeakPlayActivity activity = Robolectric.buildActivity(SpeakPlayActivity.class).setup().get();
        activity.findViewById(R.id.tv_device_num).performClick();
        // An OK result with an empty intent must be read as zero areas and zero devices, not as a
        // failure.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals("已选0个区域，0台设备", ((TextView) activity.findViewById(R.id.tv_device_num)).getText().toString());
        assertTrue(SpeakPlayActivity.deviceInfoList.isEmpty() && SpeakPlayActivity.deviceGroupInfoList.isEmpty());
    }

    @Test
    public void aSpeechWhoseDevicesAreAllOfflineEndsWithTheServersMessage() {
        // The test expects the fake server to report both ids offline and end the speech with its
        // message.
        SpeakPlayActivity activity = startSpeech("D0003,D0005");
        assertTrue(waitFor(() -> ShadowToast.showedToast("设备已全部离线，喊话结束")));
        assertEquals("实时喊话", status(activity));
        assertTrue(waitFor(() -> server.store.find("operations", "parentuuid", "u-admin") == null));
    }

    @Test
    public void aRefusedAudioLoginShowsItsMessage() throws Exception {
        // The same user is already speaking from another phone.
        io.socket.client.Socket other = io.socket.client.IO.socket(server.getAudioSocketUrl()).connect();
        // Logging in as u-admin from a second socket makes the app's own audio login for the same
        // user get refused.
        other.emit("adminLogin", new org.json.JSONObject().put("token", LocalData.getToken()).put("uuid", "u-admin"));
        assertTrue(waitFor(() -> server.audio.adminsIn() == 1));
        SpeakPlayActivity activity = startSpeech("D0001");
        // The refusal must appear as the audio-login-failed toast, and the status must stay idle.
        assertTrue(waitFor(() -> activity.getString(R.string.str_audio_server_login_failed).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("实时喊话", status(activity));
        other.close();
    }

    @Test
    public void aRecordingIsSavedUploadedAndListed() {
        FragmentActivity activity = host(new RecordListFragment());
        activity.findViewById(R.id.tv_record).performClick();
        // 200 ms of sound from the microphone, in real time.
        assertTrue(waitFor(() -> RecordListFragment.isRecord && reads > 10));
        // The main looper's clock is advanced by 3.5 s without real waiting, so the record timer
        // reads 00:03.
        shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofMillis(3500));
        assertEquals("00:03", ((TextView) activity.findViewById(R.id.tv_record_timer)).getText().toString());
        activity.findViewById(R.id.tv_record).performClick();
        assertTrue(waitFor(() -> !RecordListFragment.isRecord));
        // Found by its length: an earlier test's upload may land late.
        assertTrue(waitFor(() -> adapter(activity).getData().stream().anyMatch(r -> "00:03".equals(r.getTimecost()))));
        JsonObject rec = server.store.find("recordings", "timecost", "00:03");
        // Everything up to the last slash is stripped from the URL, leaving the key into the fake
        // server's file map.
        byte[] b = server.store.files.get(rec.get("url").getAsString().replaceAll(".*/", "")).bytes;
        // Mask 0xF6 keeps the last four sync bits and the two layer bits, so this requires a 0xFFF
        // sync word with layer 00, ignoring the MPEG id and protection bits.
        assertTrue(b[0] == (byte) 0xFF && (b[1] & 0xF6) == 0xF0); // ADTS
    }

    @Test
    public void recordingRowsRenameShowDeleteAndOpenThePlayScreen() {
        JsonObject rec = stored("recordings", "培训录音");
        FragmentActivity activity = host(new RecordListFragment());
        // The list is complete once the adapter holds as many rows as the server's recordings.
        assertTrue(waitFor(() -> adapter(activity).getData().size() == server.store.list("recordings").size()));
        // Idling lets the RecyclerView lay out, so child 0 exists.
        shadowOf(activity.getMainLooper()).idle();
        View row = ((RecyclerView) activity.findViewById(R.id.rv_record_list)).getChildAt(0);
        row.findViewById(R.id.tv_record_name).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_dialog_input)).setText("新员工培训");
        confirm();
        // The rename must reach the server, whose stored object is the one returned by stored.
        assertTrue(waitFor(() -> "新员工培训".equals(rec.get("recordingName").getAsString())));
        row.findViewById(R.id.iv_record_details).performClick();
        // The details dialog shows the stored time cost.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("00:02"));
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordPlayActivity.class.getName(), next.getComponent().getClassName());
        // The play screen receives the row as JSON in extra_data, which must contain the file URL.
        assertTrue(next.getStringExtra("extra_data").contains(rec.get("url").getAsString()));
        row.findViewById(R.id.iv_record_delete).performClick();
        confirm();
        // Deletion is confirmed either by an empty list or by a different first row, since earlier
        // tests' recordings may remain.
        assertTrue(waitFor(() -> adapter(activity).getData().isEmpty() || !adapter(activity).getData().get(0).getUrl().equals(rec.get("url").getAsString())));
        assertNull(server.store.find("recordings", "url", rec.get("url").getAsString()));
    }

    @Test
    public void aRecordingPlaysOnTheDevicesUntilStopped() {
        JsonObject rec = stored("recordings", "通知录音");
        RecordPlayActivity.deviceIds = new StringBuilder("D0001,D0002");
        // extra_data carries the stored row's JSON, as a row tap does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordPlayActivity.class).putExtra("extra_data", rec.toString());
        RecordPlayActivity activity = Robolectric.buildActivity(RecordPlayActivity.class, intent).setup().get();
        activity.findViewById(R.id.iv_play).performClick();
        assertTrue(waitFor(() -> EventBus.getDefault().getStickyEvent(StartPlayRecordEvent.class) != null));
        // The record-play operation is found by playType 3 and must carry the recording's name.
        JsonObject op = server.store.find("operations", "playType", 3);
        assertEquals("通知录音", op.get("playName").getAsString());
        SeekBar volume = activity.findViewById(R.id.seek_bar_volume);
        volume.setProgress(70);
        // setProgress does not call onStopTrackingTouch, so the test calls it directly to send the
        // new volume.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertTrue(waitFor(() -> op.get("volume").getAsInt() == 70));
        // A second tap on play stops playback: a sticky stop event is posted and the operation is
        // removed from the server.
        activity.findViewById(R.id.iv_play).performClick();
        assertTrue(waitFor(() -> EventBus.getDefault().getStickyEvent(StopPlayRecordEvent.class) != null));
        assertNull(server.store.find("operations", "playType", 3));
    }

    @Test
    public void theHubKeepsTheRecordingTabWhileRecording() {
        BroadcastActivity hub = Robolectric.buildActivity(BroadcastActivity.class).setup().get();
        // The audio tab must be shown and the main looper idled before its record button exists.
        hub.findViewById(R.id.layout_tab_audio).performClick();
        shadowOf(hub.getMainLooper()).idle();
        hub.findViewById(R.id.tv_record).performClick();
        assertTrue(waitFor(() -> RecordListFragment.isRecord));
        // Switching tabs while recording is refused with a toast, and the recording tab stays
        // visible.
        hub.findViewById(R.id.layout_tab_text).performClick();
        assertEquals("请先停止录音", ShadowToast.getTextOfLatestToast());
        assertTrue(hub.getSupportFragmentManager().findFragmentByTag(RecordListFragment.class.getSimpleName()).isVisible());
        // Recording is stopped so the static flag is clear before teardown.
        hub.findViewById(R.id.tv_record).performClick();
        assertTrue(waitFor(() -> !RecordListFragment.isRecord));
    }
}
