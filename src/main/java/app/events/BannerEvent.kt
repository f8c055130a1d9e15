/*
 * Carries an optional banner item and takes its event type from the breadcrumb.
 */
package app.events

import app.analytics2.Breadcrumb
import com.melvero.mca.gvpclient.model.interfaces.BannerItem

class BannerEvent(
    val bannerItem: BannerItem?,
    breadcrumb: Breadcrumb
) : BaseEvent(breadcrumb.eventType)
