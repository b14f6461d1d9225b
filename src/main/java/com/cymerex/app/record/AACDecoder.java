/*
 * Decodes ADTS AAC frames at 48000 Hz mono and plays the resulting PCM on an AudioTrack supplied
 * by the caller. start must be called first. If the codec cannot be created, it stays null and
 * decode does nothing. Each decode call queues one input frame and then drains every output buffer
 * that is ready, so decoding and playback happen on the caller's thread. stop releases the codec,
 * and start has to run again before decoding resumes.
 */
package com.cymerex.app.record;

import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.cymerex.app.utils.L;

import java.nio.ByteBuffer;

/**
 * aac解码（ADTS帧，48000hz单声道），解出的pcm直接写入AudioTrack播放
 */
public class AACDecoder {

    /**
     * Null before start, after a failed start and after stop. decode checks for null to tell these
     * apart.
     */
    private MediaCodec codec;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public void start() {
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 1);
            // KEY_IS_ADTS tells the decoder that each input frame carries its own ADTS header, so
            // no separate codec-specific data is supplied.
            format.setInteger(MediaFormat.KEY_IS_ADTS, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, 0);
            codec.start();
        } catch (Exception e) {
            L.e("aac解码器启动失败：" + e.getMessage());
            // Cleared so that later decode calls return at once instead of using a half-configured
            // codec.
            codec = null;
        }
    }

    public void decode(AudioTrack track, byte[] data, int offset, int length) {
        if (codec == null) {
            return;
        }
        try {
            // Waits up to 10 ms for a free input buffer. If none frees up, this frame is dropped
            // and only earlier output is drained.
            int in = codec.dequeueInputBuffer(10000);
            if (in >= 0) {
                ByteBuffer buffer = codec.getInputBuffer(in);
                buffer.clear();
                buffer.put(data, offset, length);
                // The timestamp is the current time in microseconds, not a position in the stream.
                codec.queueInputBuffer(in, 0, length, System.nanoTime() / 1000, 0);
            }
            // Drains without waiting until the codec reports no more output. Several PCM buffers
            // can come out of one call, or none.
            for (int out; (out = codec.dequeueOutputBuffer(bufferInfo, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER; ) {
                // Negative values other than INFO_TRY_AGAIN_LATER are status codes, such as an
                // output format change, and carry no data.
                if (out < 0) {
                    continue;
                }
                byte[] pcm = new byte[bufferInfo.size];
                ByteBuffer buffer = codec.getOutputBuffer(out);
                buffer.position(bufferInfo.offset);
                buffer.get(pcm);
                codec.releaseOutputBuffer(out, false);
                // play is called after every write that did not return an error code, so playback
                // starts with the first decoded audio.
                if (track.write(pcm, 0, pcm.length) >= 0) {
                    track.play();
                }
            }
        } catch (Exception e) {
            L.e("aac解码失败：" + e.getMessage());
        }
    }

    /**
     * Safe to call more than once: after the first call codec is null and later calls do nothing.
     */
    public void stop() {
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
    }
}
