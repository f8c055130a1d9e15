package com.melvero.mca.aura.model.type

/**
 * Types of entity used in the Multimedia Content API.
 */
enum class ElementType(val value:String) {
    LIVE("live"),
    VOD("vod"),
    /**
     * Values are lowercase, and there is no fromString, so lookups must compare value.
     */
    L7D("l7d")
}
