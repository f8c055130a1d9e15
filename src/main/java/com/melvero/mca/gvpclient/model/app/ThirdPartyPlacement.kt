package com.melvero.mca.gvpclient.model.app

/**
 * A slot is the placement and detail pair, e.g. "featured" with "promotional_mixed" or
 * "category_list".
 */
data class ThirdPartyPlacement(
    var placement: String, // e.g. "featured", "universal_search", "recs", "fixed_placement"
    var detail: String, // e.g. "promotional_mixed", "keyword_search_result", "category_list", "app_icon"
)
