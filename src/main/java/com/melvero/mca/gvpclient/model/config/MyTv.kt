package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * These fields are only for MyTV project
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class MyTv (

    /**
     * Rows order that has to be applied for Pop rows (My recordings, my collections)
     */
    @JsonProperty("ROWS_ORDERED")
    var rowsOrdered: HashMap<String, List<Int>>? = null
)
