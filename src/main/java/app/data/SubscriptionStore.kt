package app.data

import com.melvero.mca.gvpclient.model.app.Subscription

/**
 * Subscriptions, subscription IDs and titles are all looked up by PID, and each lookup returns
 * null for an unknown PID. getTitles() and allTitles both map PID to title.
 */
interface SubscriptionStore {
    /** Map of the PID titles. */
    fun getTitles(): Map<String, String>

    /** True if there are subscriptions in the store, or false otherwise. */
    fun hasSubscriptions(): Boolean

    /**
     * The associated PID title.
     * @param pid PID.
     */
    fun getTitle(pid: String): String?

    /** Map of the PID titles. */
    fun getAllTitles(): Map<String, String>

    /**
     * The associated subscription for a PID.
     * @param pid PID.
     */
    fun getSubscription(pid: String): Subscription?

    /** Clears the subscriptions. */
    fun clear()

    /**
     * The associated subscription ID for a PID.
     * @param pid PID.
     */
    fun getSubscriptionId(pid: String): String?

    /**
     * Add or replace a subscription keyed by its PID.
     * @param pid PID.
     * @param subscription Subscription object to save.
     */
    fun putSubscription(pid: String, subscription: Subscription)
    fun setTitle(pid: String, title: String)
    fun setDisplayName(pid: String, title: String)
}
