/*
 * Login event carrying a user that may be null and a profile selector that defaults to null.
 */
package app.login.events

import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.ProfileSelector

class UserProfileEvent(val user: User?, val profileSelector: ProfileSelector? = null) : LoginEvent()
