/*
 * Bundles the locale, credentials, connection type, channel, device and country settings into one
 * immutable value whose equality, copy and destructuring come from its fourteen constructor
 * properties.
 */
package com.melvero.mca.aura.model.configuration

import com.melvero.mca.aura.connection.ConnectionType

/**
 * No property has a default, so each of them must be passed, null included.
 */
data class AuraConfiguration(val locale:String?,
                             val secret:String?,
                             val apiKeyValue:String?,
                             val endPointToken:String?,
                             val type:ConnectionType?,
                             val channelName:String?,
                             val channelType:String?,
                             val channelInterface:String?,
                             val deviceId:String?,
                             val deviceType:String?,
                             val version:String?,
                             val resolution:String?,
                             val pixels:String?,
                             val countryId:String?)
