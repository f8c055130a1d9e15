package app.format

import com.melvero.mca.gvpclient.model.Media
import com.melvero.mca.gvpclient.model.app.LiveStream
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.interfaces.Video
import quality.VideoQuality

/**
 * Interfaz para implementar el acceso a los recursos de media.
 */
interface MediaRepository {

	/**
	 * Obtiene el recurso de video de cara a reproducirse.
	 * @param playableItem Elemento reproducible
	 * @return Objeto media
	 */
	fun getMedia(playableItem: PlayableItem): Media?

	/**
	 * Obtiene lista con todas las variantes [Media] de cara a la reproducción.
	 * @param playableItem Elemento reproducible
	 */
	fun getMediaSources(playableItem: PlayableItem, localPlayer: Boolean): List<Media>?

	/**
	 * Obtiene el último punto en el que se dejó de ver el elemento para reanudar la reproducción.
	 * @param playableItem Elemento del cual se quiere obtener su last viewed position
	 */
	fun getPlaybackPosition(playableItem: PlayableItem): Long

	/**
	 * Obtiene el ajuste de preferencias de la usuario para la reproducción.
	 */
	fun getPlayerSettings(): VideoQuality

	/**
	 * Obtiene los ajustes seleccionados por el usuario para la reproducción.
	 */
	fun getPlaybackSettings(): VideoQuality

	/**
	 * Obtiene el vídeo seleccionado de una lista de realizaciones.
	 * @param videos Lista de realizaciones: Video
	 * @return Video seleccionado de la lista
	 */
	fun pickVideo(videos: List<Video>?): Video?

	/**
	 * Obtiene el vídeo seleccionado de una lista de realizaciones.
	 * @param videosList Lista de objetos reproducibles elegibles
	 * @return Vídeo elegido que responde con las características demandadas por VideoQuality
	 */
	fun <T: Video> pickVideoOf(videosList: List<T>?): T?

	/**
	 * Filtra la lista de canales elegibles para reproducción a través de los parámetros default de
	 * configuración
	 * @param liveStreamsList Lista de canales elegibles para reproducción
	 * @return Lista filtrada de canales por parámetros default de configuración
	 */
	fun filterLiveStreams(liveStreamsList: List<LiveStream>?): List<LiveStream>

	/** The quality the user set for playback: see getPlayerSettings. */
	fun getVideoQuality(): VideoQuality = getPlayerSettings()

	/** The quality the user selected: see getPlaybackSettings. */
	fun getSelectedQuality(): VideoQuality = getPlaybackSettings()

	/** Where to resume the item: see getPlaybackPosition. */
	fun getResumeTime(playableItem: PlayableItem): Long = getPlaybackPosition(playableItem)

	/** The media of a downloaded item: see getMedia. */
	fun getDownloadedMedia(playableItem: PlayableItem): Media? = getMedia(playableItem)
}
