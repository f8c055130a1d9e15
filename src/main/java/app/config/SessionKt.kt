/*
 * Extension helpers that query a nullable Session and build a Session from an access token.
 */
package app.config

import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.model.isExpired

fun Session?.hasAnAccessToken() = this?.isAnonymous() ?: false

fun Session.isAccessTokenExpired() = accessToken.isExpired

fun AccessToken.toSession() = Session().also { it.accessToken = this }
