/*
 * Three play states; declaration order gives STOP ordinal 0, PLAYING 1 and PAUSE 2.
 */
package com.cymerex.app.mvp.model;

/**
 * Play state of a broadcast screen, changed by the socket "playStatus" replies.
 */
public enum PlayStatus {
    STOP, PLAYING, PAUSE
}
