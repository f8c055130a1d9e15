package analytics.tracking2

import com.melvero.mca.gvpclient.model.analytics.ContentActionType
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.bff.BFFSubscription
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.interfaces.SeasonItem
import kotlinx.coroutines.CoroutineScope

/**
 * Callbacks for analytics on content selection, viewing, requests and playback. For the methods
 * that take a CoroutineScope, any work launched in it is cancelled together with that scope.
 */
interface AnalyticsEventListener {
    /**
     * Notifica que un solo elemento (película, serie, episodio) ha sido seleccionado.
     */
    fun onItemSelected(item: BFFItem)

    /**
     * Notifica que una suscripción ha sido seleccionada.
     */
    fun onSubscriptionSelected(subscription: BFFSubscription)

    /**
     * Notifica que un precio específico ha sido seleccionado para una suscripción.
     */
    fun onItemPriceSelected(item: BFFItem, priceItem: PriceItem)

    /**
     * Notifica que un episodio ha sido seleccionado dentro de una serie.
     *
     * @param seriesItem El objeto BFFItem que representa la serie padre.
     * @param relevantEpisode El episodio que ha sido seleccionado.
     */
    fun onEpisodeSelected(seriesItem: BFFItem?, relevantEpisode: BFFItem?)

    /**
     * Notifica que una temporada ha sido seleccionada o está relacionada con una vista de temporada.
     */
    fun onSeasonSelected(seasonItem: SeasonItem, title: String)

    /**
     * Notifica que un elemento de serie está siendo visualizado.
     */
    fun onItemSeriesSelected(item: BFFItem, seriesItem: BFFItem?)

    /**
     * Notifica que ya se ha realizado una carga de contenido, y se está visualizando.
     */
    fun onContentViewed(contentPid: String)

    /**
     * Notifica que un enlace externo ha sido abierto.
     */
    fun onExternalLinkOpened(pid: String, externalUrl: String?)

    /**
     * Notifica que un contenido está siendo solicitado.
     */
    fun onContentRequested(contentPid: String, requestId: String)

    /**
     * Notifica que un contenido ha fallado al cargar o reproducir.
     */
    fun onContentError(
        contentPid: String,
        requestId: String,
        errorInfo: String,
        errorDescription: String,
    )

    /**
     * Notifica que ha comenzado la reproducción del contenido.
     * @param playableItem: El elemento que se está reproduciendo.
     */
    fun onPlaybackStarted(playableItem: PlayableItem)

    /**
     * Notifica que la reproducción del contenido ha cambiado.
     * @param contentId: El identificador del contenido.
     * @param position: La posición actual de la reproducción.
     * @param scope: El CoroutineScope para ejecutar operaciones asíncronas.
     */
    fun onPlaybackPositionChanged(contentId: Long, position: Int, scope: CoroutineScope)

    /**
     * Notifica que un elemento ha sido compartido.
     */
    fun onItemShared(item: BFFItem)

    /**
     * Notifica un evento de acción de contenido para un item de forma genérica.
     *
     * @param actionType El tipo de acción realizada.
     * @param item El objeto BFFItem relacionado con la acción.
     */
    fun onContentAction(
        actionType: ContentActionType,
        item: BFFItem,
    )

    /**
     * Notifica un evento de temporada abierta.
     */
    fun onSeasonOpened(seriesPid: String, seasonItem: SeasonItem, scope: CoroutineScope)

    /**
     * Notifica un evento de enviado al finalizar la reproducción.
     */
    fun onPlaybackStopped(playableItem: PlayableItem)

    /**
     * Notifica que un elemento ha sido abierto.
     */
    fun onItemOpened(item: BFFItem?)
}
