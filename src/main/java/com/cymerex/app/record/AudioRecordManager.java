/*
 * Records 48000 Hz mono 16-bit audio on a background thread in 960-sample (20 ms) frames. Each
 * frame is Opus-encoded and posted on the EventBus, either as raw bytes or, for Bluetooth, as
 * Base64 text. When saving is asked for, the same PCM is also encoded to an MP3 file, or to an
 * ADTS AAC file when aac is true. A RecordInfo describes that file. startRecord sets up the
 * recorder and the file and starts the thread. The thread also updates volume for polling.
 * onDestroy clears the flag, stops the recorder, waits for the thread to finish the file and then
 * releases everything.
 */
package com.cymerex.app.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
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
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * 录音：48000hz单声道，每20ms一帧opus编码（encodeType 0）后发出，语音服务器走SendAudioDataEvent，
 * 蓝牙设备走SendDataBluetoothSpeakEvent（base64）；需要保存时同时编码为mp3文件（aac为true时为ADTS aac文件），供上传
 */
public class AudioRecordManager {

    private static final int RATE = 48000;
    /**
     * 960 samples at 48000 Hz is 20 ms, the frame length the Opus encoder is fed.
     */
    private static final int FRAME = 960;

    private final int audioSource;
    private AudioRecord audioRecord;
    private Thread thread;
    /**
     * Written on the caller's thread and read by the recording loop, so it must be volatile for
     * the loop to see a stop.
     */
    private volatile boolean recording;
    /**
     * Written by the recording thread and read by getVolume from other threads.
     */
    private volatile double volume;
    private RecordInfo info;
    private final MediaCodec.BufferInfo aacInfo = new MediaCodec.BufferInfo();
    /**
     * 保存为aac（录音，上传声明为aac），否则为mp3（发言）
     */
    public boolean aac;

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
        // A second start while recording is ignored, so the recorder and thread already running
        // are not replaced.
        if (recording) {
            return;
        }
        // The buffer is never smaller than FRAME * 4 bytes. That is 1920 16-bit samples, two 20 ms
        // frames.
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), FRAME * 4);
        audioRecord = new AudioRecord(audioSource, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        // Cleared on every start, so getInfo returns null for a session that is not saved. aac
        // must be set before this call because it picks the file extension.
        info = null;
        File file = null;
        if (save) {
            Date now = new Date();
            String name = "录音" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now);
            File dir = new File(HT.get().getApplication().getFilesDir(), "record");
            dir.mkdirs();
            file = new File(dir, name + (aac ? ".aac" : ".mp3"));
            info = new RecordInfo();
            info.setUrl(file.getPath());
            info.setRecordingName(name);
            info.setCreateTime(DateUtils.dateToStr2(now));
        }
        // The flag is set before the thread starts, so the loop's first check already sees true.
        recording = true;
        audioRecord.startRecording();
        File out = file;
        // out is a final copy of file, so the lambda can capture it.
        thread = new Thread(() -> record(out, bluetooth), "AudioRecord");
        thread.start();
    }

    private void record(File file, boolean bluetooth) {
        short[] pcm = new short[FRAME];
        byte[] bytes = new byte[FRAME * 2];
        byte[] opus = new byte[1275];
        LameEncoder mp3 = null;
        byte[] mp3Buffer = null;
        MediaCodec aacCodec = null;
        long samples = 0;
        // The file stream is only opened when saving. try-with-resources closes it on normal exit
        // and on errors. It stays null otherwise, and then neither encoder is created, so it is
        // never written.
        try (OutputStream fileOut = file == null ? null : new FileOutputStream(file)) {
            OpusEncoder encoder = new OpusEncoder(RATE, 1, OpusApplication.OPUS_APPLICATION_VOIP);
            if (file != null && aac) {
                MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, RATE, 1);
                format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
                format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, FRAME * 2);
                aacCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                aacCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                aacCodec.start();
            } else if (file != null) {
                mp3 = new LameEncoder(new javax.sound.sampled.AudioFormat(RATE, 16, 1, true, false), 64,
                        LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
                mp3Buffer = new byte[mp3.getMP3BufferSize()];
            }
            while (recording) {
                int read = audioRecord.read(pcm, 0, FRAME);
                // A read of zero or less ends the loop. This covers both an error code and the
                // recorder being stopped from onDestroy.
                if (read <= 0) {
                    break;
                }
                // A short read is padded with silence so the Opus encoder always gets a full 960
                // samples. The MP3 and AAC writes still use only read samples.
                Arrays.fill(pcm, read, FRAME, (short) 0);
                long sum = 0;
                for (int i = 0; i < read; i++) {
                    sum += pcm[i] * pcm[i];
                    // Each sample is split into two bytes, low byte first, to match the
                    // little-endian PCM format given to the MP3 encoder.
                    bytes[2 * i] = (byte) pcm[i];
                    bytes[2 * i + 1] = (byte) (pcm[i] >> 8);
                }
                double mean = sum / (double) read;
                // Volume is 10·log10 of the mean squared sample. A mean of 10000 gives 40 dB, and
                // a silent frame (mean ≤ 1) gives 0.
                volume = mean > 1 ? 10 * Math.log10(mean) : 0;
                // encode returns the length of the packet, so only that many bytes of the opus
                // buffer are copied and sent.
                byte[] frame = Arrays.copyOf(opus, encoder.encode(pcm, 0, FRAME, opus, 0, opus.length));
                EventBus.getDefault().post(bluetooth ? new SendDataBluetoothSpeakEvent(Base64.encodeToString(frame, Base64.NO_WRAP))
                        : new SendAudioDataEvent(frame));
                if (mp3 != null) {
                    // Only read * 2 bytes are encoded, so the zero padding never reaches the MP3
                    // file.
                    fileOut.write(mp3Buffer, 0, mp3.encodeBuffer(bytes, 0, read * 2, mp3Buffer));
                }
                if (aacCodec != null) {
                    // samples counts the PCM samples already sent, which gives the next timestamp;
                    // after three full frames it is 2880.
                    encodeAac(aacCodec, bytes, read * 2, samples, fileOut);
                    samples += read;
                }
            }
            if (aacCodec != null) {
                // A zero-length input marks end of stream, and the remaining AAC frames are
                // written before the codec is released.
                encodeAac(aacCodec, bytes, 0, samples, fileOut);
                aacCodec.stop();
                aacCodec.release();
            }
            if (mp3 != null) {
                fileOut.write(mp3Buffer, 0, mp3.encodeFinish(mp3Buffer));
                mp3.close();
            }
        } catch (Exception e) {
            L.e("录音失败：" + e.getMessage());
        }
        // Reset after the loop, whether it ended normally or by an exception, so a poll after
        // stopping reads 0.
        volume = 0;
    }

    /**
     * 一帧pcm送入aac编码器（length为0时结束编码），取出的每帧aac前加7字节ADTS头（AAC-LC，48000hz，单声道）写入文件
     */
    private void encodeAac(MediaCodec codec, byte[] pcm, int length, long samples, OutputStream out) throws IOException {
        // Waits up to 10 ms for an input buffer. If none is free, this PCM chunk is skipped and
        // never reaches the AAC file.
        int in = codec.dequeueInputBuffer(10000);
        if (in >= 0) {
            codec.getInputBuffer(in).put(pcm, 0, length);
            // The timestamp is samples / RATE in microseconds: 2880 samples gives 60000 µs.
            codec.queueInputBuffer(in, 0, length, samples * 1000000 / RATE, length == 0 ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
        }
        // During recording it drains without waiting. When flushing (length 0), it waits up to 10
        // ms per dequeue so the remaining frames and the end-of-stream buffer can arrive.
        for (int o; (o = codec.dequeueOutputBuffer(aacInfo, length == 0 ? 10000 : 0)) != MediaCodec.INFO_TRY_AGAIN_LATER; ) {
            if (o < 0) {
                continue;
            }
            // Codec-config buffers are not written, because every frame gets its own ADTS header
            // instead. Empty buffers are skipped too.
            if ((aacInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && aacInfo.size > 0) {
                // len counts the 7-byte header plus the payload, so a 300-byte AAC frame gives
                // 307. The shifts pack len into the header bytes.
                int len = aacInfo.size + 7;
                byte[] frame = Arrays.copyOf(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x4C, (byte) (0x40 | len >> 11),
                        (byte) (len >> 3), (byte) (len << 5 | 0x1F), (byte) 0xFC}, len);
                ByteBuffer buffer = codec.getOutputBuffer(o);
                buffer.position(aacInfo.offset);
                buffer.get(frame, 7, aacInfo.size);
                out.write(frame);
            }
            codec.releaseOutputBuffer(o, false);
            // Stops draining once the end-of-stream buffer has been released, which ends the flush
            // started with length 0.
            if ((aacInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                break;
            }
        }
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
    public double getVolume() {
        return volume;
    }

    /**
     * 停止录音，等文件写完后释放录音机
     */
    public void onDestroy() {
        if (audioRecord == null) {
            return;
        }
        // The flag is cleared before stopping the recorder, so the loop exits whether its read
        // returns data or fails.
        recording = false;
        try {
            audioRecord.stop();
            // join waits until the thread has flushed and closed the file. Only after that is the
            // recorder released, and only after that is getInfo's file complete.
            thread.join();
        } catch (Exception e) {
            L.e("停止录音失败：" + e.getMessage());
        }
        audioRecord.release();
        audioRecord = null;
    }
}
