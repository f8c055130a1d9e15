/*
 * Defines the closed set of events a player component can emit, each variant carrying only the
 * data its handler needs. Because the class is sealed, a when over PlayerEvent can be exhaustive,
 * so adding a variant forces every such when without an else branch to handle it. The isError
 * constructor flag separates failures from ordinary state updates without matching on each type.
 */
package app.extensions

import app.actions.PopoverData
import app.error.GVPClientException
import com.melvero.mca.common.domain.player.CodecType
import com.melvero.mca.go.send2tv.models.CastErrorType
import com.melvero.mca.gvpclient.model.app.AgeRating
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.Resume
import com.melvero.mca.gvpclient.model.app.UserRight
import cover.GenericCoverItem
import player.content.ContentType2
import player.content.PlaybackLocation
import player.content.PlayerScreenMode
import com.melvero.mca.go.R

/**
 * isError defaults to false, and only variants that pass true report themselves as errors. A new
 * error variant must pass true explicitly, or any generic isError check will treat it as a normal
 * event.
 */
sealed class PlayerEvent(val isError: Boolean = false) {
    data object StopEmbeddedLocalPlayer : PlayerEvent()
    /**
     * forceUpdate is nullable with a null default, which gives handlers three states: unset,
     * explicitly true, or explicitly false.
     */
    data class ShowLoadingCoverView(val playableItem: PlayableItem?, val forceUpdate: Boolean? = null) : PlayerEvent()
    data object SetThumbnails : PlayerEvent()
    data object StopPlayer : PlayerEvent()
    data object ClosePlayer : PlayerEvent()
    // The default is the string resource id of the generic error message
    data class OnGenericError(val errorMessage: Int = R.string.player_error_generic) : PlayerEvent(true)
    /**
     * Unlike OnGenericError, the VOD and live variants have no default, so every caller must
     * supply the Int message.
     */
    data class OnVodGenericError(val errorMessage: Int) : PlayerEvent(true)
    data class OnLiveGenericError(val errorMessage: Int) : PlayerEvent(true)
    /**
     * Takes its message as a String rather than the Int used by most other error variants, and
     * pairs it with the cast error type.
     */
    data class OnChromeCastGenericError(val castErrorType: CastErrorType, val errorMessage: String) : PlayerEvent(true)
    data class OnNetworkError(val errorTitle: Int, val errorMessage: Int) : PlayerEvent(true)
    data class OnSessionRequestFailure(val exception: GVPClientException) : PlayerEvent()
    data class OnPlaybackIdError(val errorMessage: Int) : PlayerEvent(true)
    /**
     * The message defaults to null, so handlers must cope with having no text.
     */
    data class StopPlayerAndShowError(val message: String? = null) : PlayerEvent(true)
    data class ShowError(val errorMessage: Int) : PlayerEvent(true)
    data class OnPlayCompleted(val playableItem: PlayableItem) : PlayerEvent()
    data object CheckNetworkPermissions : PlayerEvent()
    data class UpdateSchedule(val forceUpdate: Boolean = false) : PlayerEvent()
    data class UpdateLiveInfo(val liveProgram: LiveSchedule?, val lineUpItem: LineUpItem?) : PlayerEvent()
    data class UpdatePlaybackLocation(val playbackLocation: PlaybackLocation) : PlayerEvent()
    data class SetControlsEnabled(val isEnabled: Boolean) : PlayerEvent()
    data class SetForwardButtonEnabled(val isEnabled: Boolean) : PlayerEvent()
    data class SetRecordingButton(val recordingButtonRes: Int, val isEnabled: Boolean) : PlayerEvent()
    data class ShowRecordingError(val errorMessage: String) : PlayerEvent()
    data class OnNewContent(val playableItem: PlayableItem) : PlayerEvent()
    /**
     * nowLiveSchedule defaults to null, so callers without a current live schedule can omit it.
     */
    data class ShowRelatedContent(val list: List<GenericCoverItem>, val userRights: List<UserRight>, val nowLiveSchedule: LiveSchedule? = null) :
        PlayerEvent()
    data class UpdateVodInfo(val playableItem: PlayableItem) : PlayerEvent()
    data class UpdateVolumeControlButton(val isMute: Boolean) : PlayerEvent()
    /**
     * Besides the nullable schedule and line-up item also sent by UpdateLiveInfo, this variant
     * carries a Long position.
     */
    data class UpdateLivePlayerView(val liveSchedule: LiveSchedule?, val lineUpItem: LineUpItem?, val positionSeconds: Long) :
        PlayerEvent()
    data class UpdateSelectedLineUpItem(val lineUpItem: LineUpItem?) : PlayerEvent()
    data object ContinuePlayingOnLocal : PlayerEvent()
    data object ContinuePlayingRemote : PlayerEvent()
    data class SetPlayerMode(val playerMode: ContentType2) : PlayerEvent()
    data object UpdateView : PlayerEvent()
    data class SetVodSend2TVView(val playableItem: PlayableItem) : PlayerEvent()
    data class SetLiveSend2TVView(val playableItem: PlayableItem) : PlayerEvent()
    data class ShowRecordingOptionDialog(val isRecordingStateTypeNoState: Boolean) : PlayerEvent()
    data class ShowParentalPinScreen(val ageRatingName: String) : PlayerEvent()
    data class ProcessResume(val resume: Resume?) : PlayerEvent()
    /**
     * This variant pairs the show-pin flag with a nullable AgeRating. CheckParentalPin below
     * carries only the flag, which defaults to false.
     */
    data class ParentalPinRequest(val needToShowPin: Boolean, val ageRating: AgeRating?) : PlayerEvent()
    data class CheckParentalPin(val needToShowpin: Boolean = false) : PlayerEvent()
    data object LoadMovieResumeDataIfNeeded : PlayerEvent()
    data class OnPause(val isRemote: Boolean = false) : PlayerEvent()
    data class OnResume(val isRemote: Boolean = false) : PlayerEvent()
    data class OnLoading(val isLoading: Boolean = false) : PlayerEvent()
    data object OnPlayerReady : PlayerEvent()
    data object OnPlayerReadyProcessedInBase : PlayerEvent()
    data object OnPlayerError : PlayerEvent(true)
    data class OnSeekable(val isSeekable: Boolean) : PlayerEvent()
    data object OnVideoSourceChanged : PlayerEvent()
    /**
     * Bundles the item, its PlaybackTracks and a Long resume time into one event, so they are
     * delivered together.
     */
    data class UpdateResumeData(val playableItem: PlayableItem, val playbackTracks: PlaybackTracks, val resumeTime: Long) : PlayerEvent()
    data object HidePlayerInterface : PlayerEvent()
    data object HideSecondRelatedContent : PlayerEvent()
    /**
     * Audio and subtitle state travel in a single event: the selected track codes, the audio codec
     * type, the Dolby flag, and a PopoverData list for each menu.
     */
    data class OnUpdateAudioSubtitle(
        val audioCodecIsDolby: Boolean,
        val audioCodeTrackSelected: String,
        val audioCodecTypeSelected: CodecType,
        val audioActionItemList: List<PopoverData>,
        val subtitleCodeTrackSelected: String,
        val subtitleActionItemList: List<PopoverData>
    ) : PlayerEvent()
    /**
     * The Int countDown arrives together with showCountDown, while HideBingeWatchingButton takes
     * no data.
     */
    data class ShowBingeWatchingButton(val showCountDown: Boolean, val countDown: Int) : PlayerEvent()
    data object HideBingeWatchingButton : PlayerEvent()
    /**
     * Pairs the line-up list with the PlayerScreenMode it applies to.
     */
    data class OnUpdateLineUp(
        val lineUp: List<LineUpItem>,
        val playerScreenMode: PlayerScreenMode
    ) : PlayerEvent()
}
