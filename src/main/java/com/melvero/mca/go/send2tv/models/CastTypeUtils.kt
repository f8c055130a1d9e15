/*
 * Resolves event and error names to enum entries by scanning every entry, where the first whose
 * value matches wins and anything else gives UNKNOWN.
 */
package com.melvero.mca.go.send2tv.models

import java.util.Locale

/**
 * Exact, case-sensitive match: "READYTOCAST" or null both give UNKNOWN.
 */
fun fromEventString(name: String?): CastEventType{
    for(eventType in CastEventType.values())
        if(name == eventType.value)
            return eventType
    return CastEventType.UNKNOWN
}

/**
 * Uppercases with the root locale before comparing; null gives UNKNOWN.
 */
fun fromErrorString(name: String?): CastErrorType{
    for(errorTypes in CastErrorType.values())
        if(name?.uppercase(Locale.ROOT) == errorTypes.value)
            return errorTypes
    return CastErrorType.UNKNOWN
}
