package com.melvero.mca.go.application

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * What a device does for the application and Robolectric leaves out: the manifest's content providers are
 * created (Firebase's FirebaseInitProvider, androidx.startup's InitializationProvider), and Firebase's session
 * service answers a binding with its own binder (Robolectric hands out none).
 */
object AndroidHost {

    private const val SESSION_SERVICE = "com.google.firebase.sessions.SessionLifecycleService"

    @Suppress("UNCHECKED_CAST")
    fun start(app: Application) {
        val session = Intent().setComponent(ComponentName(app, SESSION_SERVICE))
        val service = Robolectric.setupService(Class.forName(SESSION_SERVICE) as Class<Service>)
        shadowOf(app).setComponentNameAndServiceForBindService(session.component, service.onBind(session))
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
    }
}
