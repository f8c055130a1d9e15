/*
 * Small, independent helpers that share no state: accessors for activity classes, a country-name
 * lookup in string resources, a Boolean-to-Int conversion and Spanish labels for confirmable
 * actions. The file annotations place these functions in the AppNavigationKt facade class for Java
 * callers.
 */
@file:JvmMultifileClass
@file:JvmName("AppNavigationKt")

package app.channel3

import app.catalog4.ConfirmableAction
import app.config2.GvpConfigFacade
import app.resources.getStringByName
import com.melvero.mca.go.taltetra.activities.BFFTalteTraActivity
import com.melvero.mca.go.detail.activities.LiveDetailActivity
import com.melvero.mca.go.detail.activities.SubscriptionDetailActivity
import com.melvero.mca.go.detail.activities.UnifiedDetailActivity
import com.melvero.mca.go.home.activities.BFFHomeActivity
import com.melvero.mca.go.player.ui.PlayerActivity
import app.security.isValidEmail

fun getUnifiedDetailActivity(): Class<*> = UnifiedDetailActivity::class.java

fun getLiveDetailActivity(): Class<*> = LiveDetailActivity::class.java

fun getPlayerActivity(): Class<*> = PlayerActivity::class.java

fun getSubscriptionDetailActivity(): Class<*> = SubscriptionDetailActivity::class.java

fun getHomeActivity(): Class<*> = BFFHomeActivity::class.java

fun getTalteTraActivity(): Class<*> = BFFTalteTraActivity::class.java

/**
 * Null or blank keys return an empty string with no resource lookup; otherwise the string resource
 * named "country_" plus the key is read, e.g. key "es" reads country_es.
 */
fun getCountryName(countryKey: String?): String {
    if (countryKey.isNullOrBlank()) {
        return ""
    }

    return getStringByName("country_$countryKey")
}

fun Boolean.boolToInt(): Int {
    return if (this) 1 else 0
}

/**
 * Each label is a fixed Spanish string, and several actions share one, e.g. Delete, DeleteEpisode
 * and DeleteSeries all give "Eliminar"; any subtype not listed gives an empty string.
 */
fun ConfirmableAction.getActionLabel(): String = when (this) {
    is ConfirmableAction.Block -> { "Bloquear" }
    is ConfirmableAction.UnBlock -> { "Desbloquear" }
    is ConfirmableAction.Delete -> { "Eliminar" }
    is ConfirmableAction.UnblockHomeZone -> { "Red hogar" }
    is ConfirmableAction.ConfirmedAction -> { "Cancelar" }
    is ConfirmableAction.PendingAction -> { "Cancelar" }
    is ConfirmableAction.SilentAction -> { "Cancelar temporada" }
    is ConfirmableAction.DeleteEpisode -> { "Eliminar" }
    is ConfirmableAction.Play -> { "Reproducir" }
    is ConfirmableAction.RecordingDetail -> { "Ir a detalle" }
    is ConfirmableAction.DeleteSeries -> { "Eliminar" }
    else -> { "" }
}
