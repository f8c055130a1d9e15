package usecase.playlive

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import analytics.browse.AnalyticsTracker
import app.blackout.PlayLiveBlackoutValidator
import app.playerror.PlayError
import app.playerror.isPlayable
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.type.isTotalBlocked
import playback.restriction.PlayRestrictionPolicy
import send2tv.PlayPermissionPolicy
import util.log.PayTvLog

/**
 * Comprueba si se puede reproducir un directo.
 *
 * Orden:
 * 0. Política de permisos: si lo permite → Allowed
 * 1. Blackout: si la tecnología está totalmente bloqueada, valida las zonas de blackout
 * 2. Validación de red
 */
class LiveAccessChecker(
    private val checkSend2TV: Boolean,
    private val networkValidator: PlayRestrictionPolicy,
) : KoinComponent {

    private val validator: PlayLiveBlackoutValidator by inject()

    fun canPlay(
        liveSchedule: LiveSchedule?,
        liveChannel: LiveChannel?,
        user: User?,
    ): PlayError {
        // Política de permisos: si lo permite, no hacen falta más comprobaciones
        val resultFlag = get<PlayPermissionPolicy>().transform(checkSend2TV)
        // The permission policy overrides everything else. When it allows play, the blackout and
        // network checks never run and no analytics event is sent.
        if (resultFlag.isPlayable()) {
            PayTvLog.i { "PlayPermission allowed" }
            return PlayError.Allowed
        }

        // The network result is computed up front but only decides the outcome when the schedule
        // is not totally blocked. In the blocked branch the blackout result alone is returned.
        val resultTech = networkValidator.transform(liveSchedule)
        val tech = liveSchedule?.forbiddenTechnology

        // A null schedule or a null forbiddenTechnology skips blackout validation and falls
        // through to the network result.
        if (liveSchedule != null && tech != null && tech.isTotalBlocked()) {
            // Modo totalmente restringido: verificar blackout primero
            val blackoutResult = validator.validate(liveSchedule, user)
            if (blackoutResult.isPlayable()) {
                PayTvLog.i { "WIFIMOBILE ALLOWED" }
                return blackoutResult
            }

            // Restringido por blackout: registrar en analítica si se pide
            PayTvLog.i { "WIFIMOBILE RESTRICTED BY BLACKOUT $blackoutResult" }
            // The blackout event is sent only when checkSend2TV is set and a user is present. A
            // missing blackout area is reported as 0.
            if (checkSend2TV && user != null) {
                val blockedArea = user.videoServiceInfo?.blackoutArea ?: 0
                AnalyticsTracker.sendForbiddenBlackoutProgram(
                    liveChannel, liveSchedule, blockedArea
                )
            }
            return blackoutResult
        }

        // Modo no bloqueado: siempre validar red
        if (!resultTech.isPlayable()) {
            PayTvLog.i { "CONNECTION RESTRICED: ${liveSchedule?.forbiddenTechnology} $resultTech" }
            // A network restriction is always reported here, with false as the first argument.
            AnalyticsTracker.sendForbiddenLive(false, liveChannel, liveSchedule)
            return resultTech
        }

        PayTvLog.i { "CONNECTION ALLOWED: ${liveSchedule?.forbiddenTechnology}" }
        return resultTech
    }
}
