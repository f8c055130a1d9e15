/*
 * Sets up a titled toolbar on an activity. It installs the toolbar as the support action bar with
 * an up arrow, optionally fills its background with a colour, hides the logo image, shows the
 * title text and sends navigation clicks to back handling. run does nothing unless both the title
 * and the activity are non-null.
 */
package app.ui.toolbar

import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.channel3.makeGone
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.images.networkimages.view.NetworkImageView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import androidx.core.content.ContextCompat

class ToolbarConfigurator(
    private val activity: AppCompatActivity?,
    @StringRes private val toolbarTitle: Int?,
    @ColorRes private val colorRes: Int?
): ToolbarAction {

    /**
     * Calls the activity's back handling whichever view was clicked.
     */
    private fun onBackPressedClick(activity: AppCompatActivity, view: View) {
        activity.onBackPressed()
    }

    override fun run() {
        toolbarTitle?.let { toolbarTitle ->
            activity?.let {
                val toolbar = it.findViewById<Toolbar>(R.id.toolbar)
                // This must run before the supportActionBar calls below, so that they act on this
                // toolbar.
                it.setSupportActionBar(toolbar)
                it.supportActionBar?.setDisplayHomeAsUpEnabled(true)
                it.supportActionBar?.setDisplayShowHomeEnabled(true)
                // colorRes is a resource id, so ContextCompat resolves it to a colour int before
                // it is wrapped in a drawable.
                colorRes?.let { color ->
                    it.supportActionBar?.setBackgroundDrawable(
                        ColorDrawable(ContextCompat.getColor(it, color))
                    )
                }
                // Hides the logo that ToolbarImageAction makes visible, so only the title shows.
                toolbar?.findViewById<NetworkImageView>(R.id.logo_toolbar)?.makeGone()
                toolbar?.findViewById<DecoratorTextView>(R.id.toolbar_title)?.let { tvTitle ->
                    tvTitle.visibility = View.VISIBLE
                    tvTitle.setText(toolbarTitle)
                }
                // Clicks on the up arrow go to onBackPressedClick with the captured activity.
                toolbar?.setNavigationOnClickListener { view ->
                    onBackPressedClick(it, view)
                }
            }
        }
    }
}
