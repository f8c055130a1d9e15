package app.thirdparty

import com.melvero.mca.gvpclient.model.app.ThirdPartyChannel

/**
 * Merges channels from different data sources into a single list.
 * This function combines data from small-info[this] and medium-info["extraDataList"]
 * effectively performing the operation small-info + medium-info = large-info
 */
internal fun List<ThirdPartyChannel>.mergeChannels(
    extraDataList: List<ThirdPartyChannel>
): List<ThirdPartyChannel> = run {
    // Convert medium-info to a map for efficient lookups
    val mediumInfoMap = extraDataList.associateBy { it.distributor }

    // Create large-info list starting with small-info
    val largeInfo = map { smallInfo ->
        // Find matching medium-info and override if found
        mediumInfoMap[smallInfo.distributor]?.let { mediumInfo ->
            // Create new channel with selected fields from medium-info
            smallInfo.copy(
                defaultUrl = mediumInfo.defaultUrl,
                tag = mediumInfo.tag,
                sections = mediumInfo.sections
            )
        } ?: smallInfo // Keep small-info if no match found
    }.toMutableList().apply {
        //add all items from medium-info that are not in small-info
        val existingDistributors = this@mergeChannels.map { it.distributor }.toSet()
        // Medium-info entries whose distributor is absent from small-info are appended in their
        // own order. If extraDataList repeats a distributor, associateBy uses the last one for
        // overrides, but every such new entry is appended here.
        extraDataList.filterNot { it.distributor in existingDistributors }.forEach { add(it) }
    }

    // Size is the small-info count plus the unmatched medium-info entries.
    largeInfo
}
