/*
 * Login event carrying an access token that may be null.
 */
package app.login.events

import com.melvero.mca.gvpclient.model.AccessToken

class AccessTokenEvent(val accessToken: AccessToken?) : LoginEvent()
