package com.melvero.mca.gvpclient.model.type

/**
 * Enumerates sign-in modes; no codes or lookup attached.
 */
enum class SignInType {
    SIGN_IN_AS_USER,
    SIGN_IN_AS_ANONYMOUS,
    SIGN_IN_TRUSTED_DEVICE_WITH_PROFILE,
    SIGN_IN_TRUSTED_DEVICE,
    SIGN_IN_AUTOLOGIN,
    RENEW_TOKEN
}
