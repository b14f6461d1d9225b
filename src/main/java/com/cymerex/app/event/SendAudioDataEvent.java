/*
 * Wraps one raw audio frame as a byte array, held by reference rather than copied.
 */
package com.cymerex.app.event;

/**
 * One recorded audio frame, emitted as "MsgToDev" blob on the audio socket.
 */
public class SendAudioDataEvent {
    public byte[] recordData;

    public SendAudioDataEvent(byte[] recordData) {
        this.recordData = recordData;
    }
}
