package timing

import np.e_2

@e_2
sealed interface TimeOffsets {
    val startOffset: Long
    val endOffset: Long
}
