/*
 * Exposes resume data: an id, time, subtitle and audio codes.
 */
package com.melvero.mca.gvpclient.model.interfaces;

public interface ResumeItem {
    long getId();
    int getTime();
    String getSubtitleCode();
    String getAudioCode();
    int getDateIns();
}
