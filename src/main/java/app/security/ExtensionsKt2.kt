/*
 * Stateless helpers for copying maps and lists, checking and trimming strings, rounding and
 * converting numbers, reading Android audio state, building Bundles and launching coroutines. They
 * share no state; estimateSizeMb relies on roundTo, and the LifecycleOwner collector reuses the
 * CoroutineScope one.
 */
package app.security

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import java.util.Locale
import java.util.regex.Pattern
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Returns a new map and leaves the receiver untouched; null gives null, and only String values are
 * cut, so "hello" and 3 with limit 2 become "he" and 3. A negative limit makes take throw.
 */
@JvmName("truncateStringValues")
public fun Map<String, Any?>?.truncateStringValues(limit: Int): Map<String, Any?>? {
    if (this != null) {
        val truncatedMap = mutableMapOf<String, Any?>()
        for ((key, value) in this) {
            val truncatedValue = value?.truncateString(limit)
            truncatedMap.set(key, truncatedValue)
        }
        return truncatedMap
    }
    return null
}

/**
 * Tronque une valeur si elle est une String
 */
@JvmName("truncateString")
public fun Any.truncateString(limit: Int): Any {

    if (this is String) {
        return take(limit)
    }
    return this
}

@JvmName("unescapeNewlines")
public fun String.unescapeNewlines(): String {
    return replace("\\n", "\n")
}


/**
 * Retourne une nouvelle liste avec l'item ajouté
 */
@JvmName("plusItem")
public fun <T> List<T>.plusItem(item: T): List<T> {
    val newList = toMutableList()
    newList.add(item)
    return newList
}

/**
 * Ajoute tous les éléments de params et retourne la map
 */

@JvmName("putAllFrom")
public fun <V> MutableMap<String, V>.putAllFrom(params: () -> Map<String, V>): MutableMap<String, V> {
    // params runs on every call, and its keys overwrite existing entries.
    putAll(params())
    return this
}

/**
 * Retourne une nouvelle liste avec tous les éléments de la liste
 */
@JvmName("plusAll")
public  fun <T> List<T>.plusAll(list: List<T>): List<T> {
    val newList = toMutableList()
    newList.addAll(list)
    return newList
}

/**
 * Ajoute tous les éléments de params si la condition est vraie
 */
@JvmName("putAllIf")
public fun <V> MutableMap<String, V>.putAllIf(
    condition: Boolean,
    params: () -> Map<String, V>
): MutableMap<String, V> {
    // params is only invoked when condition is true, so its work is skipped otherwise.
    if (condition) {
        putAll(params())
    }
    return this
}


@JvmName("toMinutes")
public fun Int.toMinutes(): Int {
    // Integer division truncates toward zero: 125 gives 2, and -90 gives -1.
    return this / 60
}


@JvmName("getOrNull")
public fun <T> List<T>?.getOrNull(position: Int): T? {
    // Null is returned for a null list or an out-of-range index, and also when the stored element
    // is itself null.
    return if (this != null && isNotEmpty() && position >= 0 && position < this.size) {
        this[position]
    } else null
}


/**
 * Bitrate is divided by the constant, multiplied by duration and rounded to two decimals: bitrate
 * 4194304 with duration 3 gives 0.5 * 3 = 1.5.
 */
@JvmName("estimateSizeMb")
public fun estimateSizeMb(bitrate: Int, duration: Int): Double {
    // 8388608 = 8 * 1024 * 1024 bits par Mo
    return (bitrate.toDouble() / 8388608 * duration).roundTo(2)
}


@JvmName("isDigitsOnly")
public fun String.isDigitsOnly(): Boolean {
    // The text needs at least one ASCII digit and nothing else: "007" passes, while "" and "12a"
    // fail.
    return isNotEmpty() && matches(Regex("\\d+"))
}


@JvmName("sameElementsAs")
public fun <T> sameElementsAs(first: List<T>, second: List<T>): Boolean {
    if (first.size != second.size) {
        return false
    }

    for (i in first.indices) {
        val element = first[i]
        // Order matters; unequal elements still match when their string forms agree, so listOf(1)
        // and listOf(1L) count as the same.
        if (second[i] != element) {
            if ("$element" != "${second[i]}") {
                return false
            }
        }
    }

    return true
}

/**
 * Vérifie si l'audio est muet sur ce [AudioManager].
 */
@JvmName("isMuted")
public fun AudioManager.isMuted(): Boolean =
    isStreamMute(AudioManager.STREAM_MUSIC) || getStreamVolume(AudioManager.STREAM_MUSIC) <= 0


@JvmName("isNotNull")
public fun <T> T?.isNotNull(): Boolean = this != null


public fun String?.isNotEmpty(): Boolean = this != null && this.length > 0

@JvmName("isValidEmail")
public fun String.isValidEmail(): Boolean {
    val pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")
    return (pattern.matcher(this).matches())
}



/**
 * Vérifie si l'intent est pris en charge.
 */
@JvmName("canResolve")
public fun Context.canResolve(intent: Intent): Boolean {
    return intent.resolveActivity(packageManager) != null
}

/**
 * Lance une coroutine et collecte des valeurs depuis un [Flow].
 */
@JvmName("launchAndCollect")
public fun <T> CoroutineScope.launchAndCollect(
    flow: Flow<T>,
    dispatcher: CoroutineDispatcher? = null,
    body: suspend (T) -> Unit
) = launch(dispatcher ?: EmptyCoroutineContext) {
    // A null dispatcher becomes EmptyCoroutineContext, so the scope's own dispatcher is used; the
    // returned Job ends when the flow completes.
    flow.collect { body(it) }
}

/**
 * Collecte des valeurs depuis un [Flow] dans un cycle de vie donné.
 */
@JvmName("launchAndCollect")
public fun <T> LifecycleOwner.launchAndCollect(
    flow: Flow<T>,
    state: Lifecycle.State = Lifecycle.State.STARTED,
    body: suspend (T) -> Unit,
) {
    lifecycleScope.launch {
        // repeatOnLifecycle runs this block whenever the owner reaches state and cancels it when
        // the owner drops below, so the flow is collected afresh after each restart.
        repeatOnLifecycle(state) {
            launchAndCollect(flow, body = body)
        }
    }
}

/**
 * [Job] qui s'exécute à intervalle régulier dans un [CoroutineScope].
 * Si l'interval est zéro, le [Job] s'exécute une fois.
 */
@JvmName("launchPeriodic")
public fun CoroutineScope.launchPeriodic(
    period: Long,
    context: CoroutineContext = EmptyCoroutineContext,
    action: suspend () -> Unit
) = launch(context) {
    // A zero or negative period runs action once, then the coroutine completes.
    if (period <= 0) {
        action()
    } else {
        // The first run is immediate and each delay starts after action returns, so period 1000
        // with a 300 ms action spaces runs about 1300 ms apart; cancellation stops the loop.
        while (isActive) {
            action()
            delay(period)
        }
    }
}


@JvmName("toBundle")
public fun Map<String, Any?>?.toBundle(): Bundle {
    val bundle = Bundle()
    if (this != null) {
        for ((key, value) in this) {
            // Only String, Int and Float values are stored; nulls and other types such as Long or
            // Boolean are dropped, and a null map gives an empty Bundle.
            when (value) {
                is String -> bundle.putString(key, value)
                is Int -> bundle.putInt(key, value)
                is Float -> bundle.putFloat(key, value)
            }
        }
    }
    return bundle
}

@JvmName("formatWithLeadingZeros")
public fun Long.formatWithLeadingZeros(size: Int): String {
    // Pads to at least size digits without cutting: 42 with size 5 gives "00042", and 123456 with
    // size 3 stays "123456".
    return String.format("%0${size}d", this)
}

@JvmName("toIntSafe")
public fun Long.toIntSafe(): Int {
    val intValue  = toInt()
    return if (intValue == 0) 0 else intValue
}

@JvmName("toStringMap1")
public  fun Map<String, Any>?.toStringMap(): MutableMap<String, String> {
    val map = mutableMapOf<String, String>()
    if (this != null) {
        for ((key, value) in this) {
            val stringValue = value.toString()
            map.set(key, stringValue)
        }
    }
    return map
}

@JvmName("roundTo")
public fun Double.roundTo(numDecimals: Int): Double {
    val formattedNumber = String.format(Locale.ROOT, "%.${numDecimals}f", this)
    return formattedNumber.replace(",", ".").toDouble()
}
