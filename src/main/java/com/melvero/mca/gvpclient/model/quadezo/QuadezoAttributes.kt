/*
 * Maps a JSON object of ca_-prefixed keys onto one data class through Jackson, where each
 * @JsonProperty name fills the property beside it. Every property is a nullable list defaulting to
 * null, so a key missing from the input leaves its property null, and callers must tell that apart
 * from an empty list. Every value is a list of strings except ca_auto, which holds booleans. As a
 * data class, its equality, hashing and copy compare all these lists element by element.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class QuadezoAttributes(@JsonProperty("ca_requirespin") @JvmField var requiresPin: List<String>? = null,
                           @JsonProperty("ca_devicetypes") @JvmField var deviceTypes: List<String>? = null,
                           @JsonProperty("ca_externalurls") @JvmField var externalurls: List<String>? = null,
                           @JsonProperty("ca_auto") @JvmField var auto: List<Boolean>? = null,
                           @JsonProperty("ca_devicetypes_qualities") @JvmField var deviceTypesQualities: List<String>? = null,
                           @JsonProperty("ca_compatibilityType") @JvmField var compatibilityType: List<String>? = null,
                           @JsonProperty("ca_usertypes") @JvmField var caUserTypes: List<String>? = null,
                           @JsonProperty("ca_incompatible") @JvmField var caIncompatible: List<String>? = null,
                           @JsonProperty("ca_status") @JvmField var caStatus: List<String>? = null,
                           @JsonProperty("ca_slots") @JvmField var caSlots: List<String>? = null,
                           @JsonProperty("ca_programtypeid") @JvmField var programTypes: List<String>? = null,
                           @JsonProperty("ca_cpvrdisable") @JvmField var cpvrDisable: List<String>? = null,
                           @JsonProperty("ca_devicetypes_ispvrmanageable") var deviceTypesIsPVRManageable: List<String>? = null,
                           @JsonProperty("ca_devicetypes_isstartoverenabled") var devicetypesIsStartOverEnabled: List<String>? = null,
                           @JsonProperty("ca_devicetypes_isrestarttvenabled") var devicetypesIsRestartTVEnabled: List<String>? = null,
			   @JsonProperty("ca_devicetypes_isplayback") var devicetypesIsPlayback: List<String>? = null,
                           @JsonProperty("ca_devicetypes_ispvrplayback") var devicetypesIsPVRPlayback: List<String>? = null,
                           @JsonProperty("ca_channelmapnumber") @JvmField var channelMapNumber: List<String>? = null,
                           @JsonProperty("ca_commercialoffer") @JvmField var commercialOffer: List<String>? = null,
                           @JsonProperty("ca_channelmaps")  @JvmField var channelMaps: List<String>? = null,
                           @JsonProperty("ca_descriptors") @JvmField var descriptors: List<String>? = null,
                           @JsonProperty("ca_blackout_target")	@JvmField var blackoutTarget: List<String>? = null,
                           @JsonProperty("ca_blackout_areas") @JvmField var blackoutAreas: List<String>? = null,
                           @JsonProperty("ca_purchaseallowed")	@JvmField var purchaseAllowed: List<String>? = null,
                           @JsonProperty("ca_cancelationallowed")	@JvmField var cancelationAllowed: List<String>? = null,
                           @JsonProperty("ca_externalpurchaseurl")	@JvmField var externalPurchaseUrl: List<String>? = null,
                           @JsonProperty("ca_externalcancelationurl") @JvmField var externalCancelationUrl: List<String>? = null,
                           @JsonProperty("ca_catalogtype") @JvmField var catalogType: List<String>? = null
)
