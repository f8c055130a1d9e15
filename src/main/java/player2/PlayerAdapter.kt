/*
 * Fans player events out to registered PlayerEventListener instances and gives default getters
 * that subclasses override to report player state. fireEvent puts an event's name, values and
 * dimensions into the caller's top-level map and hands that map to each listener while the adapter
 * is started. fireSeekBegin and fireSeekEnd form a pair tied to the seeking flag. The begin call
 * starts the seek chrono, or turns an ongoing buffer into the seek, and the end call stops the
 * chrono and reports the gathered seek params. When the no-seek option is on, begin does nothing
 * and end only clears the seek params.
 */
package player2

import common.JsonUtils2
import common.Log2
import app.bundle.MapJoiner
import app.bundle.ParamMerger

open class PlayerAdapter<PlayerT>(player: PlayerT) : BasePlayerAdapter<PlayerT>(player) {
    /**
     * Only listeners of this type receive these calls; other entries in getEventListeners are
     * skipped.
     */
    interface PlayerEventListener : BasePlayerAdapter.BaseEventListener {
        fun onEvent(params: MutableMap<String, String>)

        fun onSeekBegin(convertFromBuffer: Boolean, params: Map<String, String>)

        fun onSeekEnd(params: Map<String, String>)
    }

    open fun getManifestUrl(): String? {
        throw NullPointerException()
    }

    open fun getSourceUrl(): String? {
        return null
    }

    open fun getTitle(): String? {
        return null
    }

    open fun fireCast() {
        Log2.log(Log2.Level.SILENT, "[PlayerAdapter:" + getAdapterId() + "] fireCast")
        // A cast is reported as the single param casted=true through sendParams.
        val map: MutableMap<String, String> = HashMap()
        map["casted"] = "true"
        sendParams(map)
    }

    open fun fireEvent(eventName: String, dimensions: Map<String, String>, values: Map<String, Double>, topLevelDimensions: MutableMap<String, String>) {
        Log2.log(Log2.Level.SILENT, "[PlayerAdapter:" + getAdapterId() + "] fireEvent isStarted:" + getFlags().isStarted() + " eventName: " + eventName + " dimensions: " + MapJoiner.formatEntries(dimensions) + " values: " + MapJoiner.formatEntries(values) + " topLevelDimensions: " + MapJoiner.formatEntries(topLevelDimensions))
        // The caller's map is mutated in place: name, values and dimensions are overwritten, and
        // the same map instance goes to every listener. A null JSON result falls back to an empty
        // JSON object.
        if (getFlags().isStarted()) {
            for (eachListener in getEventListeners()) {
                if (eachListener is PlayerEventListener) {
                    topLevelDimensions["name"] = eventName
                    topLevelDimensions["values"] = JsonUtils2.toJson(values) ?: "{}"
                    topLevelDimensions["dimensions"] = JsonUtils2.toJson(dimensions) ?: "{}"
                    eachListener.onEvent(topLevelDimensions)
                }
            }
        }
    }

    open fun fireSeekBegin(convertFromBuffer: Boolean = true, params: Map<String, String> = HashMap()) {
        // Null when no options are set; the check below treats null like false, so seeks are still
        // tracked.
        val noSeekConfig = getOptions()?.let {
            it.isEnabled() && it.getSeekOptions().isNoSeek()
        }
        Log2.log(Log2.Level.SILENT, "[PlayerAdapter:" + getAdapterId() + "] fireSeekBegin noSeekConfig:" + noSeekConfig + " flags.isJoined: " + getFlags().isJoined() + " flags.isSeeking: " + getFlags().isSeeking() + " flags.isBuffering: " + getFlags().isBuffering())
        // A seek opens only after join and only if none is open already, so a second begin during
        // a seek does nothing.
        if (noSeekConfig != true && getFlags().isJoined() && !getFlags().isSeeking()) {
            if (getFlags().isBuffering()) {
                // Moves the running buffer time and buffer params into the seek, so the interval
                // counts once, as seek. With convertFromBuffer false, a seek during buffering is
                // ignored.
                if (convertFromBuffer) {
                    Log2.debug("Converting current buffer to seek")
                    getChronos().setSeek(getChronos().getBuffer().copy())
                    getChronos().getBuffer().reset()
                    getSeekParams().putAll(getBufferParams())
                    getBufferParams().clear()
                    getFlags().setBuffering(false)
                } else {
                    return
                }
            } else {
                getChronos().getSeek().start()
            }
            ParamMerger.mergeParams(getSeekParams(), params)
            getFlags().setSeeking(true)
            for (eachListener in this.getEventListeners()) {
                if (eachListener is PlayerEventListener) {
                    // Listeners get only the caller's params, not the merged seek params.
                    eachListener.onSeekBegin(convertFromBuffer, params)
                }
            }
        }
    }

    @JvmOverloads
    open fun fireSeekEnd(params: Map<String, String> = HashMap()) {
        val noSeekConfig = getOptions()?.let {
            it.isEnabled() && it.getSeekOptions().isNoSeek()
        }
        Log2.log(Log2.Level.SILENT, "[PlayerAdapter:" + getAdapterId() + "] fireSeekEnd noSeekConfig:" + noSeekConfig + " flags.isJoined: " + getFlags().isJoined() + " flags.isSeeking: " + getFlags().isSeeking())
        // With no-seek on, the params gathered so far are dropped and no end is reported.
        if (noSeekConfig == true) {
            getSeekParams().clear()
            return
        }
        if (getFlags().isJoined() && getFlags().isSeeking()) {
            getFlags().setSeeking(false)
            getChronos().getSeek().stop()
            onSeekStopped()
            ParamMerger.mergeParams(getSeekParams(), params)
            // toMap takes a copy, so the clear at the end does not empty the map that listeners
            // received.
            val updateParams = getSeekParams().toMap()
            for (eachListener in this.getEventListeners()) {
                if (eachListener is PlayerEventListener) {
                    eachListener.onSeekEnd(updateParams)
                }
            }
            // A pause chrono with positive elapsed time is restarted once the seek ends.
            if (getChronos().getPause().getDeltaTime(false) > 0L) {
                getChronos().getPause().restart()
            }
        }
        // Runs whether or not an end was reported, so seek params never carry over into the next
        // seek.
        getSeekParams().clear()
    }


    open fun getPlayhead(): Long? {
        return null
    }

    open fun getStreamType(): String? {
        return null
    }

    open fun isAutoplay(): Boolean? {
        throw NullPointerException()
    }

    open fun isLive(): Boolean? {
        return null
    }

    open fun getFramerate(): Double? {
        throw NullPointerException()
    }

    open fun getCustomMetadata(): Map<*, *>? {
        return null
    }

    open fun getBufferedDuration(): Long? {
        return null
    }

    open fun getVideoWidth(): Int? {
        return null
    }

    open fun getVideoHeight(): Int? {
        return null
    }

    /**
     * Derived only from the paused flag: 0.0 while paused, otherwise 1.0. Subclasses that know the
     * real rate override it.
     */
    open fun getPlaybackRate(): Double {
        return if (getFlags().isPaused()) {
            0.0
        } else {
            1.0
        }
    }

    open fun getPlayerName(): String? {
        return null
    }



    open fun getStartupTime(): Long? {
        return null
    }

    open fun getDroppedFrames(): Long? {
        return null
    }

    open fun getTotalDuration(): Long? {
        return null
    }

    open fun getVolume(): Int? {
        throw NullPointerException()
    }

    open fun getAverageBitrate(): Double? {
        throw NullPointerException()
    }
}
