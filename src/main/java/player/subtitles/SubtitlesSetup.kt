/*
 * Attaches a SubtitleView to a layout, styles its captions and feeds it ExoPlayer cues. Each cue
 * change cancels the pending update, strips the cues' position and size overrides on the IO
 * dispatcher, then sets them on the view on the main thread. One pending job lives on the object,
 * so every CuesListener shares it.
 */
package player.subtitles

import android.graphics.Color
import android.graphics.Typeface
import android.view.ViewGroup
import androidx.media3.common.Player
import androidx.media3.common.text.CueGroup
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.SubtitleView
import app.playback.VideoSource
import app.playback.hasDrm
import app.subtitles.PlaylistRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import player3.PlayerLibrary

object SubtitlesSetup {
    private val backgroundColor = Color.parseColor("#80000000")
    private val nullTypeface: Typeface? = null

    private var cuesJob: Job? = null

    fun ViewGroup.addSubtitleView(
        subtitleView: SubtitleView,
        player: ExoPlayer,
        scope: CoroutineScope
    ) {
        // Cue jobs are launched in scope, so cancelling scope stops any pending update.
        player.addListener(CuesListener(scope, subtitleView))
        this.addView(subtitleView)
    }

    fun SubtitleView.applyStyle(subtitlesType: PlaylistRepository, videoSource: VideoSource?) {
        // The arguments are the foreground from selectSubtitleFlag, a transparent cue background,
        // the semi-transparent black as window colour, edge type 0 and the default typeface.
        val style = CaptionStyleCompat(selectSubtitleFlag(subtitlesType, videoSource), 0, backgroundColor, 0, 1, nullTypeface)
        this.setStyle(style)
    }

    // Foreground colour of the captions: -1 is opaque white, 1 is almost fully transparent
    private fun selectSubtitleFlag(subtitlesType: PlaylistRepository, videoSource: VideoSource?): Int {
        return when {
            subtitlesType == PlaylistRepository.EXTERNAL -> -1
            videoSource.hasDrm -> -1
            else -> 1
        }
    }

    internal class CuesListener(
        private val scope: CoroutineScope,
        private val subtitleView: SubtitleView
    ) : Player.Listener {
        override fun onCues(cueGroup: CueGroup) {
            PlayerLibrary.warn {
                val size = cueGroup.cues.size
                // This is for logging only: the count and bracketed texts are built inside the
                // lambda passed to warn.
                val cuesText = cueGroup.cues.map { it.text }.joinToString { it.wrapInBrackets() }
                "$size\n$cuesText"
            }

            // Cancelling first means only the most recent cue group reaches the view.
            cuesJob?.cancel()
            cuesJob = scope.launch(Dispatchers.IO) {
                // An empty group waits 50 ms, so cues that arrive sooner cancel the clearing and
                // replace it directly.
                if(cueGroup.cues.isEmpty()) delay(50)
                // Clear the line position, line anchor and text size carried by each cue
                val comparableCues = cueGroup.cues.map {
                    it.buildUpon().run {
                        // These are media3's unset markers, so the view uses its own default
                        // placement and text size.
                        setLine(-Float.MAX_VALUE, Int.MIN_VALUE)
                        setLineAnchor(Int.MIN_VALUE)
                        setTextSize(-Float.MAX_VALUE, Int.MIN_VALUE)
                        build()
                    }
                }
                val thisJob = coroutineContext[Job]
                withContext(Dispatchers.Main) {
                    subtitleView.setCues(comparableCues)
                    // Only the job that finished may reset the field, so a newer job launched in
                    // the meantime stays tracked.
                    if (cuesJob === thisJob) cuesJob = null
                }
            }
        }

        private fun CharSequence?.wrapInBrackets() = "[$this]"
    }
}
