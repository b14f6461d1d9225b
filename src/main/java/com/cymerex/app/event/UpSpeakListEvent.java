package com.cymerex.app.event;

/**
 * A speech recording was uploaded; the speech list reloads.
 */
public class UpSpeakListEvent {
}
