/*
 * Maps each action name the login and registration web pages send to the AsyncTask class that
 * carries it out, through getAction and getTask of JsAction; each constant pairs one name with one
 * task class.
 */
package com.melvero.mca.go.login.activities.hybridge.actions

import android.os.AsyncTask
import com.melvero.hybridge.JsAction
import com.melvero.mca.go.login.activities.hybridge.tasks.LoginOidcTask
import com.melvero.mca.go.login.activities.hybridge.tasks.LogoutOidcTask
import com.melvero.mca.go.login.activities.hybridge.tasks.RegisterAutologinTask
import com.melvero.mca.go.login.activities.hybridge.tasks.RegisterCloseTask
import com.melvero.mca.go.login.activities.hybridge.tasks.RegisterWelcomeTask
import org.json.JSONObject

/**
 * The actions the login and registration pages send, each under its name in lower case
 * (login_oidc, logout_oidc, register_autologin, register_close, register_welcome).
 */
enum class JsActionImplLogin(private val task: Class<out AsyncTask<Any, Void, JSONObject>>) : JsAction {
    LOGIN_OIDC(LoginOidcTask::class.java),
    LOGOUT_OIDC(LogoutOidcTask::class.java),
    REGISTER_AUTOLOGIN(RegisterAutologinTask::class.java),
    REGISTER_CLOSE(RegisterCloseTask::class.java),
    REGISTER_WELCOME(RegisterWelcomeTask::class.java);

    /**
     * Derived from the constant's name, so LOGIN_OIDC answers to "login_oidc" and renaming a
     * constant changes the string the pages must send.
     */
    override fun getAction(): String = name.lowercase()

    /**
     * A class rather than an instance, so creating and running the task is left to the caller.
     */
    override fun getTask(): Class<out AsyncTask<Any, Void, JSONObject>> = task
}
