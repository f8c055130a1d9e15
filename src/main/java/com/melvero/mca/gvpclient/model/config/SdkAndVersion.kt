package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Class to hold SDK and App versions, strings with format: sdkVersion,versionName
 * Example: "[14],[3.1.25.0-PROD]"
 * Extension getters return Int for sdkVersion, and Version for versionName
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class SdkAndVersion(
        @JsonProperty("ANDROID_MIN")
        var androidMinApp: String? = null,

        @JsonProperty("ANDROID_MKT")
        var androidMktApp: String? = null,

        @JsonProperty("ANDROID_MIN_HUAWEI")
        var androidMinHuawei: String? = null,

        @JsonProperty("ANDROID_MKT_HUAWEI")
        var androidMktHuawei: String? = null,

        @JsonProperty("LAUNCHER_URL")
        var launcherUrl: String? = null
)
