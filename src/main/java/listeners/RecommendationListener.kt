/*
 * Two callbacks, keyed by channel and thematic type: one carries the loaded items, the other
 * reports that none came back.
 */
package listeners

import app.thematic.ThematicType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem

/**
 * Hears the recommendations RecommendationCache loads for a channel.
 */
interface RecommendationListener {
    /**
     * taHighlight is nullable, so implementations must handle its absence.
     */
    fun onRecommendationsLoaded(
        channel: QuadezoChannel,
        type: ThematicType,
        recommendations: List<QuadezoGenericCatalogItem>,
        taHighlight: String?
    )

    fun onRecommendationsEmpty(channel: QuadezoChannel, type: ThematicType)
}
