package system

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import org.greenrobot.eventbus.EventBus
import util.log.PayTvLog

/**
 * Hears the device volume change and posts the new media volume on the default EventBus.
 */
class VolumeReceiver : BroadcastReceiver() {

    data class VolumeChangedEvent(val volume: Int)

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != "android.media.VOLUME_CHANGED_ACTION") {
            return
        }
        // Only the media stream concerns the player.
        val stream = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1)
        if (stream != AudioManager.STREAM_MUSIC) {
            return
        }
        val volume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 0)
        PayTvLog.d("onReceive| volume $volume")
        EventBus.getDefault().post(VolumeChangedEvent(volume))
    }
}
