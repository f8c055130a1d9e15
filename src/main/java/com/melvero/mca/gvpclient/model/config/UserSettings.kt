package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.type.DEFAULT_DEVICE_TYPES_MANAGED

/**
 * Contains information about the user settings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UserSettings(
        /**
         * Amount of trusted devices shown.
         * OPTIONAL - The default is null (empty); otherwise it is expected to contain a numeric value.
         */
        @JsonProperty("MAX_TRUSTED_DEVICES_SHOWN") var maxTrustedDevicesShown: Int? = null,

        /**
         * Whether devices are unregistered per device.
         * OPTIONAL - Default value is true.
         */
        @JsonProperty("UNREGISTER_DEVICES_PER_DEVICE") var unregisterDevicesPerDevice: Boolean = true,

        /**
         * Device types managed in the device settings.
         * OPTIONAL - Default value is DEFAULT_DEVICE_TYPES_MANAGED.
         */
        @JsonProperty("DEVICE_TYPES_MANAGED") var deviceTypesManaged: String = DEFAULT_DEVICE_TYPES_MANAGED
)
