package com.cymerex.app.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Base64;

import com.cymerex.app.HT;
import com.cymerex.app.event.SendAudioDataEvent;
import com.cymerex.app.event.SendDataBluetoothSpeakEvent;
import com.cymerex.app.mvp.model.RecordInfo;
import com.cymerex.app.utils.DateUtils;
import com.cymerex.app.utils.L;

import de.sciss.jump3r.lowlevel.LameEncoder;
import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * 录音：48000hz单声道，每20ms一帧opus编码（encodeType 0）后发出，语音服务器走SendAudioDataEvent，
 * 蓝牙设备走SendDataBluetoothSpeakEvent（base64）；需要保存时同时编码为mp3文件，供上传
 */
public class AudioRecordManager {

    private static final int RATE = 48000;
    private static final int FRAME = 960;

    private final int audioSource;
    private AudioRecord audioRecord;
    private Thread thread;
    private volatile boolean recording;
    private volatile double volume;
    private RecordInfo info;

    public AudioRecordManager() {
        this(MediaRecorder.AudioSource.MIC);
    }

    /**
     * @param audioSource 录音来源（MediaRecorder.AudioSource），蓝牙对讲用0（DEFAULT）
     */
    public AudioRecordManager(int audioSource) {
        this.audioSource = audioSource;
    }

    public void startRecord(boolean save, boolean bluetooth) {
        if (recording) {
            return;
        }
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), FRAME * 4);
        audioRecord = new AudioRecord(audioSource, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        info = null;
        File file = null;
        if (save) {
            Date now = new Date();
            String name = "录音" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now);
            File dir = new File(HT.get().getApplication().getFilesDir(), "record");
            dir.mkdirs();
            file = new File(dir, name + ".mp3");
            info = new RecordInfo();
            info.setUrl(file.getPath());
            info.setRecordingName(name);
            info.setCreateTime(DateUtils.dateToStr2(now));
        }
        recording = true;
        audioRecord.startRecording();
        File out = file;
        thread = new Thread(() -> record(out, bluetooth), "AudioRecord");
        thread.start();
    }

    private void record(File file, boolean bluetooth) {
        short[] pcm = new short[FRAME];
        byte[] bytes = new byte[FRAME * 2];
        byte[] opus = new byte[1275];
        LameEncoder mp3 = null;
        byte[] mp3Buffer = null;
        try (OutputStream fileOut = file == null ? null : new FileOutputStream(file)) {
            OpusEncoder encoder = new OpusEncoder(RATE, 1, OpusApplication.OPUS_APPLICATION_VOIP);
            if (file != null) {
                mp3 = new LameEncoder(new javax.sound.sampled.AudioFormat(RATE, 16, 1, true, false), 64,
                        LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
                mp3Buffer = new byte[mp3.getMP3BufferSize()];
            }
            while (recording) {
                int read = audioRecord.read(pcm, 0, FRAME);
                if (read <= 0) {
                    break;
                }
                Arrays.fill(pcm, read, FRAME, (short) 0);
                long sum = 0;
                for (int i = 0; i < read; i++) {
                    sum += pcm[i] * pcm[i];
                    bytes[2 * i] = (byte) pcm[i];
                    bytes[2 * i + 1] = (byte) (pcm[i] >> 8);
                }
                double mean = sum / (double) read;
                volume = mean > 1 ? 10 * Math.log10(mean) : 0;
                byte[] frame = Arrays.copyOf(opus, encoder.encode(pcm, 0, FRAME, opus, 0, opus.length));
                EventBus.getDefault().post(bluetooth ? new SendDataBluetoothSpeakEvent(Base64.encodeToString(frame, Base64.NO_WRAP))
                        : new SendAudioDataEvent(frame));
                if (mp3 != null) {
                    fileOut.write(mp3Buffer, 0, mp3.encodeBuffer(bytes, 0, read * 2, mp3Buffer));
                }
            }
            if (mp3 != null) {
                fileOut.write(mp3Buffer, 0, mp3.encodeFinish(mp3Buffer));
                mp3.close();
            }
        } catch (Exception e) {
            L.e("录音失败：" + e.getMessage());
        }
        volume = 0;
    }

    /**
     * 本次保存的录音文件（未保存时为null）
     */
    public RecordInfo getInfo() {
        return info;
    }

    /**
     * 当前音量（分贝，0~90左右）
     */
    public double getVolume2() {
        return volume;
    }

    /**
     * 停止录音，等文件写完后释放录音机
     */
    public void onDestroy() {
        if (audioRecord == null) {
            return;
        }
        recording = false;
        try {
            audioRecord.stop();
            thread.join();
        } catch (Exception e) {
            L.e("停止录音失败：" + e.getMessage());
        }
        audioRecord.release();
        audioRecord = null;
    }
}
