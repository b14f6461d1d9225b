/*
 * Plays a stream of audio chunks through one shared 48 kHz mono 16-bit streaming AudioTrack.
 * Depending on the encode type, each chunk is first decoded (Opus through libopus, AAC through
 * AACDecoder) or written as raw PCM. The expected order is init(encodeType), then
 * setReceiver(true), then play() for each chunk. play() drops every chunk while the receiving flag
 * is false. stop() releases the track and decoders and clears the singleton, so the next get()
 * starts from nothing.
 */
package com.cymerex.app.record;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.cymerex.app.mvp.model.MonitorInfo;
import com.cymerex.app.utils.L;
import com.cymerex.app.utils.Utils;
import com.score.rahasak.utils.OpusDecoder;

public class OralBroadcastPlayer {

    /**
     * Volatile so the double-checked locking in get() sees a fully built object; stop() resets it
     * to null.
     */
    private static volatile OralBroadcastPlayer instance;
    private static final String tag = "【OpusPlayer】";


    private static final int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
    private static final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private static final int streamType = AudioManager.STREAM_MUSIC;
    private static final int mode = AudioTrack.MODE_STREAM;

    private AudioTrack player;
    private int playerBufferSize;

    private OpusDecoder opusDecoder;
    private AACDecoder aacDecoder;
    /**
     * At 48000 Hz mono, 960 samples is 20 ms of audio. The Opus decode is capped at this length
     * and only the returned sample count is written.
     */
    private short[] decodedShorts = new short[960];

    /**
     * Selects the path in play(): 0 is Opus, 1 is AAC and 2 is PCM. Any other value drops the
     * data.
     */
    private int encodeType;

    //与服务器连接建立后，接受音频数据开始被置为true，断开后置为false
    private boolean isReceiver;

    private MonitorInfo info;

    public static OralBroadcastPlayer get() {
        if (instance == null) {
            synchronized (OralBroadcastPlayer.class) {
                if (instance == null) {
                    instance = new OralBroadcastPlayer();
                }
            }
        }
        return instance;
    }


    public void setInfo(MonitorInfo info) {
        this.info = info;
    }

    public void setReceiver(boolean receiver) {
        isReceiver = receiver;
    }

    public boolean isReceiver() {
        return isReceiver;
    }



    public MonitorInfo getInfo() {
        return info;
    }

    public OralBroadcastPlayer() {
    }

    /**
     * Decoders and the track are created only when still null, so repeated calls reuse them. Type
     * 2 creates only the track.
     */
    public void init(int encodeType){
        this.encodeType = encodeType;

        if(encodeType==0){
            if(opusDecoder == null){
                opusDecoder = new OpusDecoder();
                //opus解码，采样率为48000hz，单声道
                opusDecoder.init(48000, 1);
            }
        }else if(encodeType==1){
            //解码数据为aac格式
            if(aacDecoder == null){
                aacDecoder = new AACDecoder();
                aacDecoder.start();
            }
        }

        if(player == null){
            playerBufferSize = AudioTrack.getMinBufferSize(48000, channelConfig, audioFormat);
            // The buffer is twice the platform minimum for 48 kHz mono 16-bit, which leaves slack
            // for uneven chunk arrival.
            player = new AudioTrack(streamType, 48000, channelConfig, audioFormat, playerBufferSize*2, mode);
        }

    }

    //设置音量
    public void setVolume(int volume){
        L.i("推送音量："+volume+"--设备音量："+50f+"--最终音量："+50f* Utils.resetVolume(volume)/100f);
        if(player != null) {
            // The value from Utils.resetVolume is treated as a percentage; for example, 50 gives
            // an AudioTrack gain of 0.5.
            player.setVolume(Utils.resetVolume(volume) / 100f);
        }
    }

    /**
     * 首次收到音频数据时延迟投递播放状态任务
     */
    private boolean postPlayStatus;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pushPlayStatusRun = ()->{

    };



    /**
     * 接受音频数据播放
     */
    public void play(byte[] audioData) {
        // Chunks arriving before login succeeds or after a disconnect are discarded.
        if (!isReceiver){
            return;
        }

        // The task runs 60000 ms after the first chunk, and only when monitor info has been set.
        if(info != null && !postPlayStatus){
            postPlayStatus = true;
            handler.postDelayed(pushPlayStatusRun, 60000);
        }

        if(encodeType==0){
            playOpus(audioData);
        }else if(encodeType==1){
            playAAc(audioData);
        }else if(encodeType==2){
            playPcm(audioData);
        }
    }


    public void playOpus(byte[] audioData){
        L.i("audioData = " + audioData.length);
        try {
            //使用libopus解码
            int decodeSize = opusDecoder.decode(audioData, decodedShorts, decodedShorts.length);
            // play() is called after every non-negative write, which starts the track on the first
            // chunk.
            if(player.write(decodedShorts,0,decodeSize)>=0){
                player.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解码数据为aac格式
     */
    public void playAAc(byte[] audioData){
        // The AAC decoder is handed the track and writes the decoded samples itself.
        aacDecoder.decode(player, audioData, 0, audioData.length);
    }

    /**
     * 解码数据为pcm格式
     */
    public void playPcm(byte[] audioData){
        // The bytes go straight to the track as 16-bit PCM samples, with no decoding.
        if(player.write(audioData,0,audioData.length)>=0){
            player.play();
        }
    }


    /**
     * 音频是否在播放
     */
    public boolean isPlaying() {
        // Reports the receiving flag, not the AudioTrack play state.
        return isReceiver;
    }



    /**
     * 音频停止播放并释放自己
     */
    public void stop() {
        // Cleared first so that chunks arriving during teardown are dropped by play().
        isReceiver = false;

        postPlayStatus = false;
        handler.removeCallbacks(pushPlayStatusRun);

        try {
            if (player != null) {
                player.stop();
                player.release();
            }
            if(aacDecoder != null){
                aacDecoder.stop();
                aacDecoder = null;
            }

            if(opusDecoder!=null){
                opusDecoder.close();
                opusDecoder = null;
            }
            player = null;
            // The cached info is lost as well, so setInfo() and init() must be called again on the
            // new instance.
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }





}
