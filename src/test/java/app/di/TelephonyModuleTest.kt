/*
 * Checks the device id that Koin's TelephonyModule and CoreModule supply through DeviceInfo. Each
 * test starts Koin afresh, sets the secure Android id, then reads deviceId; one shows the first id
 * read is kept, the other that a rejected id gives way to a composed one stored in preferences.
 */
package app.di

import android.app.Application
import android.content.Context
import android.provider.Settings
import app.breadcrumb.model.DeviceInfo
import app.di2.CoreModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The device id the middleware knows the phone by, as the start's TelephonyModule gives it: the Android id
 * when it is a real one, else an id composed of random parts; made once and kept.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TelephonyModuleTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Looked up in Koin's global context on each read, so it must follow startKoin and precede
     * stopKoin.
     */
    private val deviceId: String get() = GlobalContext.get().get<DeviceInfo>().deviceId

    @Before
    fun setUp() {
        // Started per test and stopped after it, so no test inherits another's graph.
        startKoin { androidContext(app); modules(TelephonyModule.module(), CoreModule.module()) }
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theAndroidIdIsTheDeviceIdAndTheFirstIdIsKept() {
        androidId("3f6a1c0b9d2e4f57")
        assertEquals("3f6a1c0b9d2e4f57", deviceId)

        // The Android id changes after the first read, yet the first id is still returned.
        androidId("0b1c2d3e4f506172")
        assertEquals("3f6a1c0b9d2e4f57", deviceId)
    }

    @Test
    fun aKnownBadAndroidIdIsReplacedByAComposedId() {
        androidId("9774d56d682e549c")
        val id = deviceId

        assertFalse(id.contains("9774d56d682e549c"))
        assertTrue(id, id.startsWith("000000000000000-"))
        // The composed id is persisted under "did" in gvp.xml.
        assertEquals(id, app.getSharedPreferences("gvp.xml", Context.MODE_PRIVATE).getString("did", null))
    }

    private fun androidId(id: String) = Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, id)
}
