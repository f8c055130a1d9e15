package links

import app.analytics2.Breadcrumb
import banner.BannerClickHandler
import com.melvero.mca.gvpclient.model.app.Link
import kotlinx.coroutines.CoroutineScope

/**
 * Opens the content a link points to, the way a banner opens it.
 */
class LinkNavigator {

    fun open(link: Link?, breadcrumb: Breadcrumb, scope: CoroutineScope?) {
        BannerClickHandler.handleClick(link, breadcrumb, scope)
    }
}
