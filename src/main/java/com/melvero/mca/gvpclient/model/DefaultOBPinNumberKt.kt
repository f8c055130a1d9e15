/*
 * Java callers see getPinType as a static method on DefaultOBPinNumberKt that maps the raw id
 * through PinType.fromInt.
 */
@file:JvmName("DefaultOBPinNumberKt")

package com.melvero.mca.gvpclient.model

import com.melvero.mca.gvpclient.model.type.PinType

fun DefaultOBPinNumber.getPinType() = PinType.fromInt(pinType)
