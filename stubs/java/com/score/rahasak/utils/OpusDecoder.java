// Stand-in for the rahasak Opus wrapper (com.score.rahasak.utils): decodes Opus packets to 16-bit PCM
// through Concentus, a plain-Java Opus.
package com.score.rahasak.utils;

import io.github.jaredmdobson.concentus.OpusException;

public class OpusDecoder {

    private io.github.jaredmdobson.concentus.OpusDecoder decoder;

    public void init(int sampleRate, int channels) {
        try {
            decoder = new io.github.jaredmdobson.concentus.OpusDecoder(sampleRate, channels);
        } catch (OpusException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** Decodes one packet into out; returns the samples per channel written (at most frameSize). */
    public int decode(byte[] encoded, short[] out, int frameSize) {
        try {
            return decoder.decode(encoded, 0, encoded.length, out, 0, frameSize, false);
        } catch (OpusException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public void close() {
        decoder = null;
    }
}
