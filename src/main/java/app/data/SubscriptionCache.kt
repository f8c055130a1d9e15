/*
 * Holds three pid-keyed maps. setDisplayName fills titles, which getTitles and getSubscriptionId
 * read. setTitle fills subtitles, which getTitle and getAllTitles read. putSubscription fills
 * subscriptions.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.Subscription

/**
 * In-memory cache of subscription titles and subscriptions, keyed by pid.
 */
class SubscriptionCache : SubscriptionStore {
    private val titles = hashMapOf<String, String>()
    private val subtitles = hashMapOf<String, String>()
    private val subscriptions = hashMapOf<String, Subscription>()


    /**
     * Returns the backing map itself, so callers see later writes and clears.
     */
    override fun getTitles(): Map<String, String> {
        return titles
    }

    override fun getTitle(pid: String): String? {
        return subtitles[pid]
    }

    override fun getAllTitles(): Map<String, String> {
        return subtitles
    }

    override fun getSubscription(pid: String): Subscription? {
        return subscriptions[pid]
    }

    override fun clear() {
        titles.clear()
        subtitles.clear()
        subscriptions.clear()
    }

    /**
     * True only when all three maps hold at least one entry, so a pid set in just one map is not
     * enough.
     */
    override fun hasSubscriptions(): Boolean {
        return titles.isNotEmpty() && subtitles.isNotEmpty() && subscriptions.isNotEmpty()
    }


    override fun getSubscriptionId(pid: String): String? {
        return titles[pid]
    }

    override fun setTitle(pid: String, title: String) {
        subtitles[pid] = title
    }

    override fun setDisplayName(pid: String, title: String) {
        titles[pid] = title
    }

    override fun putSubscription(pid: String, subscription: Subscription) {
        subscriptions[pid] = subscription
    }
}
