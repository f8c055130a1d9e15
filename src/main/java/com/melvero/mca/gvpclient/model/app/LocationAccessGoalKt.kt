/*
 * Shortcuts for testing the EPG goal and converting an int through fromInt.
 */
@file:JvmName("LocationAccessGoalKt")

package com.melvero.mca.gvpclient.model.app

fun LocationAccessGoal.isEPG() : Boolean = this == LocationAccessGoal.EPG

fun Int.locationAccessGoalFromInt() : LocationAccessGoal = LocationAccessGoal.fromInt(this)
