/*
 * Holds a Graphene player state: an optional name, state and additional data, each empty by
 * default.
 */
package com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene

import arrow.core.Option

data class Graphene(
    val name: Option<String> = Option.empty(),
    val state: Option<String> = Option.empty(),
    val additionalData: Option<GrapheneAdditionalData> = Option.empty()
)
