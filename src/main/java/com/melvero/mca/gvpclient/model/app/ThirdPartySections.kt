/*
 * Groups five third-party placement settings, one for each content area such as search, editors'
 * pick, recommendations carousel and catch-up channel.
 */
package com.melvero.mca.gvpclient.model.app

data class ThirdPartySections(
        val editorsPick: ThirdPartyPlacement,
        val search: ThirdPartyPlacement,
        val recommendationsCarousel: ThirdPartyPlacement,
        val catchupChannel: ThirdPartyPlacement,
        val gridAndStripContents: ThirdPartyPlacement
)
