package app.tuple

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/**
 * Callers read the single Tuple4 back from the holder, then use first(), second() and so on.
 */
object Tuples {
    // All values travel as a single Tuple4 parameter.
    fun of(vararg parameters: Any?): ParametersHolder = parametersOf(Tuple4(*parameters))
}
