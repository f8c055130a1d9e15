package app.retrofit

interface SensitiveParams {

    companion object {

        /**
         * The parameter names sit in the companion, so they can be read without an instance. The
         * interface itself declares no members.
         */
        val names: List<String> = listOf(
            "pin",
            "deviceId",
            "newPin",
            "userName",
            "password",
            "tokenErrorUrl",
            "channelCallLetter",
            "trustedDeviceId",
            "friendlyName",
            "programName",
            "notificationToken",
            "currentPassword",
            "newPassword",
            "eventData",
            "credentialsToken",
            "subscriptionsFilter",
            "value",
            "name"
        )

        /** The same names, as the query builders read them: values of these keep their case. */
        val caseSensitiveParams: List<String> get() = names

        val keys: List<String> get() = names
    }
}
