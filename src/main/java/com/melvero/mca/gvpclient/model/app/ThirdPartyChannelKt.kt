/*
 * Names the supported third-party distributors and builds preset channels for three of them, each
 * with a default URL, a tag and the same five placements. The matching helpers compare a
 * distributor string against these constant names through equalsIgnoreCaseTrimmed. The channel
 * versions forward the channel's distributor, so a null channel passes null on to the string
 * check.
 */
@file:JvmName("ThirdPartyChannelKt")

package com.melvero.mca.gvpclient.model.app

import app.catalog5.RandomStrings.equalsIgnoreCaseTrimmed

/**
 * These constants are the values the matching helpers below compare against, so changing one
 * changes which distributor strings are recognised.
 */
const val DISTRIBUTOR_AMAZON = "Amazon"
const val DISTRIBUTOR_DISNEY = "DisneyPlus"
const val DISTRIBUTOR_SKY_PLUS = "SkyPlus"
const val DISTRIBUTOR_STAR_PLUS = "StarPlus"

/**
 * A computed getter, so each read returns a new channel, and changing fields on one result leaves
 * later reads unaffected. The five placements are the same as in the Sky and Star presets, with
 * featured used twice with different details.
 */
val disneyPlusThirdPartyChannel: ThirdPartyChannel get() {
    return ThirdPartyChannel(
        DISTRIBUTOR_DISNEY,
        defaultUrl = "https://www.disneyplus.com/",
        tag = "disney",
        sections = ThirdPartySections(
            ThirdPartyPlacement("featured", "promotional_mixed"),
            ThirdPartyPlacement("universal_search", "keyword_search_result"),
            ThirdPartyPlacement("recs", "category_list"),
            ThirdPartyPlacement("fixed_placement", "app_icon"),
            ThirdPartyPlacement("featured", "category_list")
        )
    )
}

val skyPlusThirdPartyChannel: ThirdPartyChannel get() {
    return ThirdPartyChannel(
        DISTRIBUTOR_SKY_PLUS,
        defaultUrl = "www.sky.com",
        tag = "sky",
        sections = ThirdPartySections(
            ThirdPartyPlacement("featured", "promotional_mixed"),
            ThirdPartyPlacement("universal_search", "keyword_search_result"),
            ThirdPartyPlacement("recs", "category_list"),
            ThirdPartyPlacement("fixed_placement", "app_icon"),
            ThirdPartyPlacement("featured", "category_list")
        )
    )
}

val starPlusThirdPartyChannel: ThirdPartyChannel get() {
    return ThirdPartyChannel(
        DISTRIBUTOR_STAR_PLUS,
        defaultUrl = "https://www.starplus.com/",
        tag = "star",
        sections = ThirdPartySections(
            ThirdPartyPlacement("featured", "promotional_mixed"),
            ThirdPartyPlacement("universal_search", "keyword_search_result"),
            ThirdPartyPlacement("recs", "category_list"),
            ThirdPartyPlacement("fixed_placement", "app_icon"),
            ThirdPartyPlacement("featured", "category_list")
        )
    )
}
fun String?.isAmazon(): Boolean = equalsIgnoreCaseTrimmed(DISTRIBUTOR_AMAZON)
/**
 * A null channel gives a null distributor, which the String? overload below then checks.
 */
fun ThirdPartyChannel?.isDisneyPlus(): Boolean = this?.distributor.isDisneyPlus()
fun ThirdPartyChannel?.isSkyPlus(): Boolean = this?.distributor.isSkyPlus()
fun ThirdPartyChannel?.isStarPlus(): Boolean = this?.distributor.isStarPlus()

fun String?.isDisneyPlus(): Boolean = equalsIgnoreCaseTrimmed(DISTRIBUTOR_DISNEY)
fun String?.isSkyPlus(): Boolean = equalsIgnoreCaseTrimmed(DISTRIBUTOR_SKY_PLUS)
fun String?.isStarPlus(): Boolean = equalsIgnoreCaseTrimmed(DISTRIBUTOR_STAR_PLUS)
