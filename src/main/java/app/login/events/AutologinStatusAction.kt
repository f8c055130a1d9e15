/*
 * A login action, not an event, carrying an autologin status.
 */
package app.login.events

import com.melvero.mca.go.login.activities.hybridge.AutologinStatus

class AutologinStatusAction(val status: AutologinStatus) : LoginAction()
