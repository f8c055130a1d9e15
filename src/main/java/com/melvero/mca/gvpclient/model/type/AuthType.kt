/*
 * Authentication methods with Int codes; nothing here looks an entry up by its code.
 */
package com.melvero.mca.gvpclient.model.type

enum class AuthType(val value: Int) {
    LOGINUSERPASSWORD(1),
    TASA(2),
    MEUVIVO(3),
    OIDC(4)
}
