package com.melvero.mca.gvpclient.model.i18n

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * i18n version.
 */
data class I18NVersion(

    /**
     *  Current version.
     */
    @JsonProperty("version")
    var version: Long)
