package com.melvero.mca.go.send2tv.providers

import android.app.Application
import android.content.pm.PackageManager
import app.channel3.initKoin
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.OptionsProvider
import com.melvero.mca.go.home.activities.BFFHomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The Cast framework's options come from the provider the manifest names, on the start's
 * Koin lists, with the receiver id of the configuration the program loads (ConfigFactory's cast id)
 * and the home screen as the media notification's target.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CastOptionsProviderTest {

    @After
    fun stop() = stopKoin()

    @Test
    fun theManifestsProviderGivesTheConfiguredReceiverIdAndTheHomeScreen() {
        val app: Application = RuntimeEnvironment.getApplication()
        initKoin(app)
        // As the Cast framework finds the provider.
        val provider = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData
            .getString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY)

        val options = (Class.forName(provider!!).getDeclaredConstructor().newInstance() as OptionsProvider).getCastOptions(app)

        assertEquals("YOUR_CAST_APP_ID", options.receiverApplicationId)
        assertEquals(BFFHomeActivity::class.java.name, options.castMediaOptions!!.notificationOptions!!.targetActivityClassName)
    }
}
