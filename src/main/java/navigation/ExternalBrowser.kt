package navigation

import android.content.Context
import android.content.Intent
import app.events.ContinueInLocalEvent
import app.events.OpenUrlEvent
import app.events.RemoteServicesFoundArgs
import app.events.ShowCowatchingDialogEvent
import app.events.ShowDialogEvent
import app.security.ContextHolder
import com.melvero.mca.go.R
import org.greenrobot.eventbus.EventBus
import util.log.PayTvLog

/**
 * Opens what leaves the current screen: urls in the device browser (through the screen's
 * ContentNavigator), searches in the app's search screen, and plain messages (through the screen's
 * alert delegate).
 */
object ExternalBrowser {

    /** Whether a screen has marked itself in front to take what is opened (the panic screen, as it resumes). */
    @Volatile
    private var active = false

    @JvmStatic
    fun setActive(active: Boolean) {
        PayTvLog.i("ExternalBrowser: active $active")
        this.active = active
    }

    /** Closes the browser side: it no longer takes what is opened until a screen marks it active again. */
    @JvmStatic
    fun close() = setActive(false)

    /**
     * Opens url; when it is not a valid url, defaultUrl is opened instead.
     */
    @JvmStatic
    @JvmOverloads
    fun open(url: String?, defaultUrl: String? = null) {
        PayTvLog.i("ExternalBrowser: open url: $url defaultUrl: $defaultUrl")
        EventBus.getDefault().post(OpenUrlEvent(url, defaultUrl))
    }

    @JvmStatic
    fun openUrl(url: String?) = open(url)

    @JvmStatic
    fun openInBrowser(url: String?) = open(url)

    /**
     * Opens the co-watching dialog of the content pid for the co-watching id.
     */
    @JvmStatic
    fun openExternal(pid: String, cowatchingId: String) {
        EventBus.getDefault().post(ShowCowatchingDialogEvent(pid, cowatchingId))
    }

    /**
     * Opens the search screen with the query, searched by keywords.
     */
    @JvmStatic
    fun search(query: String) = search(query, "KeyWords")

    /**
     * The query comes already quoted, so the search matches the whole phrase.
     */
    @JvmStatic
    fun searchQuoted(query: String) = search(query)

    @JvmStatic
    fun searchGenre(genre: String) = search(genre, "Genre")

    private fun search(query: String, searchField: String) {
        PayTvLog.i("ExternalBrowser: search query: $query field: $searchField")
        val context = ContextHolder.getInstance().get<Context>()
        val intent = Intent(Intent.ACTION_SEARCH)
            .setPackage(context.packageName)
            .putExtra("query", query)
            .putExtra("searchField", searchField)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Shows a message with an accept button, from string resources.
     */
    @JvmStatic
    fun showAlert(titleResource: Int, messageResource: Int) {
        EventBus.getDefault().post(ShowDialogEvent(titleResource, messageResource, R.string.lang_general_ok))
    }

    @JvmStatic
    fun showMessage(titleResId: Int, messageResId: Int) {
        EventBus.getDefault().post(RemoteServicesFoundArgs(titleResId = titleResId, messageResId = messageResId))
    }

    @JvmStatic
    fun showErrorDialog(title: String?, message: String?) {
        EventBus.getDefault().post(RemoteServicesFoundArgs(title = title, message = message))
    }

    /**
     * The content sent to the TV goes on playing in the app's own player.
     */
    @JvmStatic
    fun continueInLocal() {
        EventBus.getDefault().post(ContinueInLocalEvent())
    }
}
