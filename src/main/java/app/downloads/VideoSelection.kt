/*
 * Chooses one video rendition from a list by comparing bitrates with a preferred value, using two
 * private single-pass scans for the highest and lowest cases. With bitrates 800, 3000 and 1500, a
 * preference of 2000 has no exact match and yields 1500, while a preference of 500 falls through
 * to 800.
 */
package app.downloads

import com.melvero.mca.gvpclient.model.app.DataRemote.VideoDataRemote

private fun List<VideoDataRemote>.findMaxBitrate(): VideoDataRemote? {
	val iterator = iterator()
	
	if (!iterator.hasNext()) return null
	
	var maxItem = iterator.next()
	
	if (!iterator.hasNext()) return maxItem
	
	var maxValue = maxItem.bitrate
	
	do {
		val candidate = iterator.next()
		val bitrate = candidate.bitrate
		
		// The strict comparison keeps the earliest item when bitrates tie.
		if (maxValue < bitrate) {
			maxItem = candidate
			maxValue = bitrate
		}
	} while (iterator.hasNext())
	
	return maxItem
}

private fun List<VideoDataRemote>.findMinBitrate(): VideoDataRemote? {
	val iterator = iterator()
	
	if (!iterator.hasNext()) return null
	
	var minItem = iterator.next()
	
	if (!iterator.hasNext()) return minItem
	
	var minValue = minItem.bitrate
	
	do {
		val candidate = iterator.next()
		val bitrate = candidate.bitrate
		
		// Ties here likewise keep the earliest item.
		if (minValue > bitrate) {
			minItem = candidate
			minValue = bitrate
		}
	} while (iterator.hasNext())
	
	return minItem
}

// -1 picks the highest bitrate; otherwise an exact match, else the highest bitrate below the preferred one, else the lowest available.
fun List<VideoDataRemote>.selectByPreferredBitrate(preferredBitrate: Int): VideoDataRemote? = if (preferredBitrate == -1) findMaxBitrate() else firstOrNull { it.bitrate == preferredBitrate } ?: sortedByDescending { it.bitrate }.firstOrNull { it.bitrate < preferredBitrate } ?: findMinBitrate()
