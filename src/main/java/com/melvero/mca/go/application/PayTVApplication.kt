/*
 * Sets up process-wide services when the app process starts and keeps a static handle to the
 * running application. Koin is initialised first and the logging tree planted before the other
 * startup helpers run. Session refresh, observers, activity callbacks, watchdog, deep links,
 * consent and network listeners then follow in a fixed order. Error reporting is wired only for
 * strict release builds, and Koin is stopped again on termination.
 */
package com.melvero.mca.go.application

import android.app.Application
import android.content.Context
import app.util.DeviceUtils
import app.lifecycle.ContextHook
import util.log.PayTvLog
import org.koin.core.component.KoinComponent
import org.koin.core.context.stopKoin
import app.channel3.initApplicationChecksListener
import app.channel3.initDeepLinks
import app.channel3.initErrorReporter
import app.channel3.initKoinDefault
import app.channel3.initNetworkListener
import app.channel3.initUserCentrics
import app.channel3.installRxErrorHandler
import app.channel3.isReleaseVariantStrict
import app.channel3.plantLoggingTree
import app.channel3.refreshSession
import app.channel3.registerSettingsObserver
import app.channel3.registerVolumeObserver
import app.channel3.runStartupCheck
import app.channel3.setUpActivityCallbacks
import app.channel3.showToast
import app.channel3.startAnrWatchdog
import wrapper.AppContextWrapper

class PayTVApplication : Application(), KoinComponent {

    companion object {
        private var instance: PayTVApplication? = null

        /**
         * Throws a NullPointerException if called before onCreate has assigned the instance.
         */
        fun getInstance(): PayTVApplication = instance!!

        /**
         * A new wrapper is built on every read, and it wraps null if onCreate has not run yet.
         */
        val appContext: Context get() = AppContextWrapper(instance)
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before any helper runs, so getInstance and appContext already work during the
        // calls below.
        instance = this
        initKoinDefault()
        plantLoggingTree()

        // Initialize the PayTV Logger
        val logger = PayTvLog

        refreshSession()
        showToast()
        installRxErrorHandler()

        DeviceUtils.init(this)

        runStartupCheck()

        this.registerVolumeObserver()

        this.registerSettingsObserver()

        this.setUpActivityCallbacks()

        startAnrWatchdog()

        initDeepLinks()

        this.initUserCentrics()

        initApplicationChecksListener()
        initNetworkListener()

        // Debug and non-strict builds skip error reporting entirely.
        if (isReleaseVariantStrict()) {
            initErrorReporter()
        }

        val ctxHook = ContextHook()
        ctxHook.onAttach(this)
    }

    /**
     * Koin is stopped before the base class finishes terminating.
     */
    override fun onTerminate() {
        stopKoin()
        super.onTerminate()
    }
}
