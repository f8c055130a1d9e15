package playback.restriction

import com.melvero.mca.gvpclient.model.app.LiveSchedule
import org.koin.core.component.KoinComponent
import app.playerror.PlayError
import app.playerror.Transformer

/**
 * Maps a live schedule to the play error that applies to it, or [PlayError.Allowed].
 */
interface PlayRestrictionPolicy  : Transformer<LiveSchedule?, PlayError>, KoinComponent
