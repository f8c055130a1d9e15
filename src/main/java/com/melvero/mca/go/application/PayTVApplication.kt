package com.melvero.mca.go.application

import android.app.Application
import android.content.Context
import device.DeviceUtils
import app.lifecycle.ContextHook
import util.log.PayTvLog
import org.koin.core.component.KoinComponent
import org.koin.core.context.stopKoin
import startup.initApplicationChecksListener
import startup.initDeepLinks
import startup.initErrorReporter
import startup.initKoinDefault
import startup.initNetworkListener
import startup.initUserCentrics
import startup.installRxErrorHandler
import startup.isReleaseVariantStrict
import startup.plantLoggingTree
import startup.refreshSession
import startup.registerSettingsObserver
import startup.registerVolumeObserver
import startup.runStartupCheck
import startup.setUpActivityCallbacks
import startup.showToast
import startup.startAnrWatchdog
import wrapper.AppContextWrapper

class PayTVApplication : Application(), KoinComponent {

    companion object {
        private var instance: PayTVApplication? = null

        val application: PayTVApplication? get() = instance

        /**
         * Until onCreate runs, instance is null and the wrapper is built around null.
         */
        val appContext: Context get() = AppContextWrapper(instance)
    }

    override fun onCreate() {
        super.onCreate()
        // Set before any other step, so code reading application or appContext during startup sees
        // this instance.
        instance = this
        // Koin starts first; onTerminate stops it again.
        initKoinDefault()
        plantLoggingTree()

        // Initialize the PayTV Logger
        val logger = PayTvLog

        refreshSession()
        showToast()
        installRxErrorHandler()

        DeviceUtils.init(this)

        runStartupCheck()

        registerVolumeObserver(this)

        registerSettingsObserver(this)

        setUpActivityCallbacks(this)

        startAnrWatchdog()

        initDeepLinks()

        initUserCentrics(this)

        initApplicationChecksListener()
        initNetworkListener()

        // The error reporter runs only in the strict release variant.
        if (isReleaseVariantStrict()) {
            initErrorReporter()
        }

        val ctxHook = ContextHook()
        ctxHook.onAttach(this)
    }

    /**
     * Android calls onTerminate only in emulated process environments, not on real devices.
     */
    override fun onTerminate() {
        stopKoin()
        super.onTerminate()
    }
}
