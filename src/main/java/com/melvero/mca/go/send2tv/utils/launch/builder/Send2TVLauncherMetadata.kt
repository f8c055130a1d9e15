package com.melvero.mca.go.send2tv.utils.launch.builder

import com.melvero.mca.go.send2tv.models.metadata.LiveMetadata
import com.melvero.mca.go.send2tv.models.metadata.RecordingMetadata
import com.melvero.mca.go.send2tv.models.metadata.VodMetadata

/**
 * Sealed class for the different launcher metadata
 */
sealed class Send2TVLauncherMetadata ( // Vod, Live, Recording
    val pid: String // Content identifier
) {
    //VOD
    data class Send2TVVoDLauncherMetadata(
        val contentPid: String, // VoD content identifier
        var vodData: VodMetadata // Custom metadata data
    ) : Send2TVLauncherMetadata(contentPid)

    //Recording
    data class Send2TVRecordingLauncherMetadata(
        val contentPid: String, // Recording content identifier
        var recordingData: RecordingMetadata    // Custom metadata data
    ) : Send2TVLauncherMetadata(contentPid)

    //Live
    data class Send2TVLiveLauncherMetadata(
        val contentPid: String, // Live content identifier
        var liveData: LiveMetadata // Custom metadata data
    ) : Send2TVLauncherMetadata(contentPid)
}
