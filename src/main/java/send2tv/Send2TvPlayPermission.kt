/*
 * Turns a Boolean into a PlayError: Allowed only when the input is true and the Koin-injected
 * Send2TVPair reports isConnected, otherwise Send2TVPlayError.
 */
package send2tv

import app.playerror.PlayError
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPair
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class Send2TvPlayPermission : PlayPermissionPolicy, KoinComponent {

    /**
     * Koin resolves this lazily on first access, and transform touches it only when item is true.
     */
    private val send2TvPair : Send2TVPair by inject()

    override fun transform(item: Boolean): PlayError {

        return if(item && send2TvPair.isConnected) {
            PlayError.Allowed
        } else {
            PlayError.Send2TVPlayError
        }
    }
}
