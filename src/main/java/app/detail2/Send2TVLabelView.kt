package app.detail2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.type.MovieType

/**
 * The detail's send-to-TV label: what the connected device plays (the trailer, the movie, or an
 * episode by its season and number), or nothing.
 */
class Send2TVLabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    fun bindPlayableItem(pItem: PlayableItem, deviceName: String, isTrailer: Boolean) {
        text = when {
            isTrailer -> context.getString(R.string.send2_device_trailer, deviceName)
            pItem.movieType == MovieType.MOVIE -> context.getString(R.string.send2tv_info_movie, deviceName)
            else -> context.getString(R.string.send2tv_info_series, pItem.seasonNumber.toString(), pItem.episodeNumber.toString(), deviceName)
        }
        visibility = View.VISIBLE
    }

    /** Keeps the label's place while the device plays something else. */
    fun hide() {
        visibility = View.INVISIBLE
    }
}
