package util

/** [value] scaled by [factor], truncated: a width of 1080 scaled by 0.48 gives 518. */
fun scaleByFactor(value: Int, factor: Double): Int = (value * factor).toInt()
