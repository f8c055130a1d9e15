/*
 * Sets up a logo toolbar: it shows the toolbar's logo image, sets its height to half the screen
 * width, and installs the toolbar as the support action bar. The Context used for measuring comes
 * from Koin, and a null activity makes run do nothing.
 */
package app.ui.toolbar

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.util.DeviceUtils
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.images.networkimages.view.NetworkImageView
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class ToolbarImageAction(private val activity: AppCompatActivity?) : ToolbarAction, KoinComponent {

    private fun scaleImageHeight(imageView: NetworkImageView) {
        imageView.visibility = View.VISIBLE
        val context: Context = get<Context>()
        // A screen width of 1080 gives 540.0 and a height of 540, while 1081 gives 540.5, which
        // toInt truncates to 540.
        val imageWidth = DeviceUtils.getScreenWidth(context) * 0.5
        imageView.layoutParams.height = imageWidth.toInt()
    }

    override fun run() {
        activity?.let {
            val toolbar = it.findViewById<Toolbar>(R.id.toolbar)
            toolbar?.findViewById<NetworkImageView>(R.id.logo_toolbar)?.let { iv ->
                scaleImageHeight(iv)
            }
            it.setSupportActionBar(toolbar)
        }
    }
}
