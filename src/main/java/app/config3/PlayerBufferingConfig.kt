/*
 * Works out the three player buffering times for a channel type, either from an optional "[a, b,
 * c]" string or from fixed defaults. Parsed entries are scaled by 1000 and fill the positions in
 * order, and any position left empty takes the default for that type. The PlayerBufferingConfig
 * object re-exports two of these functions under its own name.
 */
package app.config3

import com.melvero.mca.gvpclient.model.player.PlayerBufferingTimes
import com.melvero.mca.gvpclient.model.type.ChannelType

/**
 * Positions 0, 1 and 2 give 2000, 60000 and 4000 for LIVE and VOD, and 0 for any other type. Any
 * other position throws.
 */
private fun bufferingTimeForPosition(type: ChannelType, position: Int) =
    when (position) {
        0 ->
            when (type) {
                ChannelType.LIVE, ChannelType.VOD -> 2000
                else -> 0
            }
        1 ->
            when (type) {
                ChannelType.LIVE, ChannelType.VOD -> 60000
                else -> 0
            }
        2 ->
            when (type) {
                ChannelType.LIVE, ChannelType.VOD -> 4000
                else -> 0
            }
        else -> throw IllegalArgumentException("Invalid position $position")
    }

fun defaultBufferingTimes(type: ChannelType): PlayerBufferingTimes =
    PlayerBufferingTimes(
        bufferingTimeForPosition(type, 0),
        bufferingTimeForPosition(type, 1),
        bufferingTimeForPosition(type, 2)
    )

fun <T> resolveFirstValue(
    valueProviderFirst: () -> T?,
    predicate: (T) -> Boolean = { true },
    defaultValue: T
): T = resolveValue(valueProviderFirst, { null }, predicate, defaultValue)

/**
 * The second provider runs only when the first yields null or fails the predicate.
 */
fun <T> resolveValue(
    valueProviderFirst: () -> T?,
    valueProviderSecond: () -> T?,
    predicate: (T) -> Boolean,
    defaultValue: T
): T =
    valueProviderFirst()?.takeIf(predicate)
        ?: valueProviderSecond()?.takeIf(predicate)
        ?: defaultValue

/**
 * parseBufferingTimes never returns null, so the defaults here apply only when playerBuffer is
 * null.
 */
fun bufferingTimesFor(
    playerBuffer: String?,
    channelType: ChannelType
): PlayerBufferingTimes =
    resolveFirstValue(
        { playerBuffer?.let { parseBufferingTimes(it, channelType) } },
        defaultValue = defaultBufferingTimes(channelType)
    )

/**
 * For example, "[2, x, 4]" drops x, leaving [2000, 4000], so the result is 2000, 4000 and then the
 * position-2 default of 4000. A string without enclosing brackets yields the defaults.
 */
fun parseBufferingTimes(
    playerBufferingTimes: String?,
    type: ChannelType
): PlayerBufferingTimes =
    playerBufferingTimes?.let { Regex("^\\[(.*)]$").find(it) }
        ?.destructured?.component1()
        ?.split(",")
        ?.mapNotNull { it.trim { c -> c <= ' ' }.toIntOrNull() }
        ?.map { (it * 1000L).toInt() }
        ?.toIntArray()
        ?.let {
            fromArray(it, type)
        }
        ?: defaultBufferingTimes(type)

private fun fromArray(
    ints: IntArray,
    type: ChannelType
) = PlayerBufferingTimes(
    ints.getOrElse(0) { bufferingTimeForPosition(type, 0) },
    ints.getOrElse(1) { bufferingTimeForPosition(type, 1) },
    ints.getOrElse(2) { bufferingTimeForPosition(type, 2) }
)

/** The functions above as their callers name them, `PlayerBufferingConfig.x(...)`. */
object PlayerBufferingConfig {
    // The call is fully qualified because an unqualified resolveValue here would call this method
    // itself.
    fun <T> resolveValue(primary: () -> T?, fallback: () -> T?, isValid: (T) -> Boolean, defaultValue: T): T =
        app.config3.resolveValue(primary, fallback, isValid, defaultValue)

    fun bufferingTimesFor(playerBuffer: String?, channelType: ChannelType): PlayerBufferingTimes =
        app.config3.bufferingTimesFor(playerBuffer, channelType)
}
