/*
 * Maps each command field to the string key used in builders' command maps; VOLUME is stored under
 * "level".
 */
package com.melvero.mca.go.send2tv.api.builder.graphene.launcher

enum class CommandKey(val value: String) {

    COMMAND("cmd"),
    ACCOUNT("acc"),
    CONTENT("content"),
    IS_TRAILER("isTrailer"),
    START("start"),
    PARENTAL_PIN("parentalPin"),
    CHANNEL("channel"),
    LANGUAGE("lang"),
    POSITION("pos"),
    SPEED("speed"),
    VOLUME("level"),
    DEVICE_NAME("deviceName")

}
