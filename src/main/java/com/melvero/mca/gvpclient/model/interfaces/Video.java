/*
 * Describes one playable stream: pid, URL, streaming type, quality, token, DRM type, license
 * server URL and redirect data. setUrl is the only mutator, so the URL can be replaced after the
 * object exists.
 */
package com.melvero.mca.gvpclient.model.interfaces;

import quality.VideoQuality;

import com.melvero.mca.gvpclient.model.app.UrlRedirected;
import com.melvero.mca.gvpclient.model.type.DrmType;
import com.melvero.mca.gvpclient.model.type.StreamType;

public interface Video extends Item {
    String getPid();

    String getUrl();

    StreamType getStreamingType();

    VideoQuality getQualityType();

    UrlRedirected getRedirectedData();

    String getToken();

    void setUrl(String urlRedirectedXML);

    boolean isLowLatency();

    boolean isValidForDtp();

    DrmType getDrm();

    String getLicenseServerUrl();

}
