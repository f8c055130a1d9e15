/*
 * Describes one service on the user's account as Jackson reads it from JSON. Unknown JSON fields
 * are ignored. Missing fields fall back to defaults: -1 for the numeric ids, false for the flags
 * and UNKNOWN's value for the type name.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.type.ServiceTypeName

@JsonIgnoreProperties(ignoreUnknown = true)
data class UserService(
        @JsonProperty("ID") val id: Long = -1,
        @JsonProperty("Name") val name: String? = null,
        @JsonProperty("ServiceTypeId") val serviceTypeId: Int = -1,
        @JsonProperty("ServiceTypeName") @JvmField var serviceTypeName: String = ServiceTypeName.UNKNOWN.value,
        @JsonProperty("AgreementAccepted") val agreementAccepted: Boolean = false,
        @JsonProperty("RequiresUserAgreement") val requiresUserAgreement: Boolean = false)
