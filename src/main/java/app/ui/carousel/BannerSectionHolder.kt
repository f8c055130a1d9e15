/*
 * Shows a section's promotional covers as banner views built in code inside one LinearLayout. bind
 * clears the container, then adds one clickable banner per cover, with a spacer between banners
 * and, on phones, a footer spacer after the last one. A click builds an analytics breadcrumb
 * carrying this holder's position and passes a play action for the cover to the section listener.
 */
package app.ui.carousel

import app.analytics2.Breadcrumb
import app.cards.CardBuilder
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.melvero.mca.go.common.widgets.layouts.BannerCoverLayout
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import app.home3.SectionAction
import app.covers.SectionListAdapter
import app.util.DeviceUtils
import com.melvero.mca.go.R

class BannerSectionHolder(
    cardView: View,
    private val cardFactory: CardBuilder,
    private val listener: SectionListAdapter.SectionListener
) : RecyclerView.ViewHolder(cardView) {

    private val container: LinearLayout = cardView.findViewById(R.id.container)

    companion object

    /**
     * When vertical is true the spacer spans the full width and is as tall as the bottom spacing;
     * when false it spans the full height and is as wide as the top spacing.
     */
    private fun addSpacer(vertical: Boolean, tag: String) {
        val spacer = View(container.context)
        spacer.tag = tag
        spacer.layoutParams = if (vertical) {
            LinearLayout.LayoutParams(MATCH_PARENT, cardFactory.getBottomSpacing())
        } else {
            LinearLayout.LayoutParams(cardFactory.getTopSpacing(), MATCH_PARENT)
        }
        container.addView(spacer)
    }

    private fun createBannerLayout(section: CategorySection, item: CoverContent): BannerCoverLayout {
        val background = BannerCoverLayout(container.context)
        // The cover's id becomes the banner's content description.
        background.contentDescription = item.id.toString()
        background.setOnClickListener {
            onBannerClicked(this, item, section, it)
        }
        background.bindCover(item, cardFactory.getWideCardWidth())
        return background
    }

    private fun onBannerClicked(holder: BannerSectionHolder, content: CoverContent, section: CategorySection, view: View) {
        val breadcrumb = Breadcrumb.Builder()
            .setEventType(AnalyticsEventType.BROWSE_HOME_PROMOTIONS)
            .setPosition(holder.position)
            .build()
        holder.listener.itemClickListener.invoke(SectionAction.PlayableAction(content, section.type, breadcrumb))
    }

    fun bind(section: CategorySection) {
        // The holder is recycled, so old banners and spacers must go before the new section's
        // views are added.
        clear()
        // On a tablet the spacers between banners are width-based and no footer is added. On a
        // phone they are height-based and a footer follows the last banner: three covers give
        // banner, spacer, banner, spacer, banner, FOOTER, which is six children.
        val isVertical = DeviceUtils.isTablet()
        section.contents
            .forEachIndexed { index, it ->
                val background = createBannerLayout(section, it as CoverContent)
                if (index != 0) {
                    // Spacers are tagged by the index of the banner that follows them, starting at
                    // "tag1".
                    addSpacer(!isVertical, "tag$index")
                }
                container.addView(background)
                if (!isVertical && (index == section.contents.size - 1)) {
                    addSpacer(true, "FOOTER")
                }
            }
    }

    fun clear() {
        container.removeAllViews()
    }
}
