/*
 * A login event, not an action, carrying an autologin status.
 */
package app.login.events

import com.melvero.mca.go.login.activities.hybridge.AutologinStatus

class AutologinStatusEvent(val status: AutologinStatus) : LoginEvent()
