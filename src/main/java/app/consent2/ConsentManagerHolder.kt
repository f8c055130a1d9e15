package app.consent2

import android.content.Context
import app.timeout.TimeoutFactory
import com.usercentrics.sdk.UsercentricsOptions
import Rm.TimeoutService
import Xn.Dispatcher

/**
 * Holds the Consent SDK manager instance and its lifecycle.
 * The manager is created lazily and shared by all callers.
 */
internal class ConsentManagerHolder {
    /**
     * Null until the first getManager call, and again after options change or a reset.
     */
    var manager: ConsentManager? = null
        private set

    private var options: UsercentricsOptions? = null
    private var context: Context? = null
    private var timeout: TimeoutService? = null

    private fun createManager(): ConsentManager {
        // The factory lives in the companion, so it survives reset and is created at most once.
        val currentFactory = factory ?: DefaultConsentManagerFactory().also { factory = it }
        // Throws if setup has not supplied options before the first getManager call.
        return currentFactory.create(options!!, context)
    }

    private fun clearStorage(clearStorage: Boolean) {
        // A failure in reset is swallowed so the manager is still dropped.
        runCatching { manager?.reset(clearStorage) }
        manager = null
    }

    private fun getOrCreateManager(): ConsentManager =
        manager ?: createManager().also { manager = it }

    /**
     * Returns the shared timeout service, creating it on first use.
     */
    private fun getOrCreateTimeout(timeoutMillis: Long, dispatcher: Dispatcher): TimeoutService =
        timeout ?: TimeoutFactory()
            .newTimeout(timeoutMillis, dispatcher)
            .also { timeout = it }

    private fun setup(options: UsercentricsOptions, context: Context?) {
        // Replaced on every call, but an existing manager keeps the context it was built with.
        this.context = context
        val optionsChanged = updateOptions(options)
        if (optionsChanged) {
            // The old manager is reset without clearing storage; the next getManager builds one
            // with the new options.
            clearStorage(clearStorage = false)
        }
    }

    // Returns true only when previously set options are replaced by different ones
    private fun updateOptions(options: UsercentricsOptions): Boolean {
        // Compared with UsercentricsOptions equality, so equal options keep the current manager.
        if (this.options == options) return false
        // The first setup reports no change, because no manager can exist before options are set.
        val changed = this.options != null
        this.options = options
        return changed
    }

    companion object {
        private var factory: ConsentManagerFactory? = null

        private var instance: ConsentManagerHolder? = null

        fun getInstance(): ConsentManagerHolder? = instance

        fun getOrCreateInstance(): ConsentManagerHolder = getInstance() ?: ConsentManagerHolder().also { instance = it }

        /**
         * Gets or creates the shared consent manager instance.
         * Safe to call from any service - all will get the same manager.
         */
        fun getManager(): ConsentManager = getOrCreateInstance().getOrCreateManager()

        /** Gets or creates the shared consent SDK timeout service. */
        fun getTimeout(timeoutMillis: Long, dispatcher: Dispatcher): TimeoutService =
            getOrCreateInstance().getOrCreateTimeout(timeoutMillis, dispatcher)

        /**
         * Initializes the holder with options and context.
         */
        fun setup(options: UsercentricsOptions, context: Context?) {
            val holder = getOrCreateInstance()
            holder.setup(options, context)
        }

        /**
         * Tears down the current consent SDK manager instance.
         *
         * Resets the current manager, then drops the holder so the next access creates a fresh one.
         */
        fun reset(clearStorage: Boolean) {
            // Resets the manager first, then drops the holder along with its options, context and
            // timeout; the factory is kept.
            getInstance()?.clearStorage(clearStorage)
            instance = null
        }
    }
}
