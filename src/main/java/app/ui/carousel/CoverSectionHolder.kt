/*
 * Shows one cover, picked at random from a section, with a call-to-action button that opens the
 * section. bind sizes the image from the screen width, loads it and wires the button to the
 * section listener; clear does nothing.
 */
package app.ui.carousel

import app.cards.CardBuilder
import app.util.DeviceUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.app.CoverContent
import app.covers.SectionListAdapter
import kotlin.math.roundToInt
import com.melvero.mca.go.R

class CoverSectionHolder(
    private val cardView: View,
    private val cardFactory: CardBuilder,
    private val listener: SectionListAdapter.SectionListener
) : RecyclerView.ViewHolder(cardView) {
    private val coverImage: CoverImageView = cardView.findViewById(R.id.image)
    private val actionButton: ButtonLayout = cardView.findViewById(R.id.button)

    companion object

    /**
     * Tablets use 30% of the display width and phones 85% of the screen width, both rounded: a
     * 1000-px-wide phone screen gives 850.
     */
    private fun getImageHeight(): Int {
        return if (DeviceUtils.isTablet()) {
            (DeviceUtils.getDisplayWidth(cardView.context) * 0.3).roundToInt()
        } else {
            (DeviceUtils.getScreenWidth(cardView.context) * 0.85).roundToInt()
        }
    }

    fun bind(section: CategorySection) {
        clear()
        // random() can pick a different cover on each bind and throws on an empty contents list; a
        // content that is not CoverContent throws ClassCastException.
        val cover = section.contents.random() as CoverContent
        val imageHeight = getImageHeight()
        coverImage.setShowDrawableError(false)
        // With imageHeight = 850 the second size is 477 (850 / 1.78, truncated).
        coverImage.loadImageItem(cover.image, imageHeight, (imageHeight / 1.78).toInt())

        actionButton.setText(R.string.register_button_capture_button)
        actionButton.setPrimaryButton(true)
        // The button opens the whole section, not the cover shown.
        actionButton.setOnClickListener {
            listener.sectionClickListener.invoke(section)
        }
    }

    fun clear() {

    }
}
