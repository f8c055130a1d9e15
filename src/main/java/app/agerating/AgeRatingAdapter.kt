/*
 * Shows age ratings in a RecyclerView and keeps one selected rating that decides how each row is
 * colored. Rows come from AgeRatingUtils, resolved through Koin, while taps and selectRatingByAge
 * search the constructor list ageRatings. Rows are compared with the selection only by age. Every
 * selection goes through selectRating, which stores the rating, redraws all rows, and calls the
 * listener only when the rating differs from the stored one. onBindViewHolder then reads
 * selectedRating to choose the tick, divider and text colors for each row.
 */
package app.agerating

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.format.AgeRatingUtils
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.images.networkimages.AgeRatingImageView
import com.melvero.mca.gvpclient.model.app.AgeRating
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 *
 * Adaptador encargado de mostrar los ratings de edad
 *
 * @property ageRatings lista de clasificaciones de edad
 * @property isAgeRatingReviewEnabled Indica si se oculta la imagen de cada clasificación
 * @property listener Callback de la selección de una clasificación
 *
 */

class AgeRatingAdapter(
    private val ageRatings: List<AgeRating>?,
    private val isAgeRatingReviewEnabled: Boolean,
    private val listener: AgeRatingSelectionListener?,
    ) : RecyclerView.Adapter<AgeRatingAdapter.AgeRatingViewHolder>(), KoinComponent {

// ---- PRIVATE -----------------------------------------------------------------------------------------------------

    private val visibleRatings = get<AgeRatingUtils>().getAgeRatings() ?: ArrayList()
    /**
     * Stays null until a tap or selectRatingByAge succeeds; while it is null, bind sets no colors
     * at all.
     */
    private var selectedRating: AgeRating? = null

    /**
     * Called from selectRating only when the new rating is not equal to the previous one, so
     * reselecting the same rating stays silent.
     */
    interface AgeRatingSelectionListener { fun onAgeRatingSelected(ageRating: AgeRating) }

    /**
     * Lets callers read the current choice, which is null when nothing has been selected yet.
     */
    fun getSelectedRating() = selectedRating

// ----- ADAPTER -----------------------------------------------------------------------------------------------------


    override fun getItemCount(): Int = visibleRatings?.size ?: 0

    override fun onBindViewHolder(holder: AgeRatingViewHolder, position: Int) {

        visibleRatings ?: return

        val currentRating = visibleRatings[position]

        holder.apply {

            titleView.text = currentRating.name
            titleView.setTypeface(null, Typeface.NORMAL)

            // The lambda captures this bind's rating, so each rebind replaces the click target of
            // the recycled row.
            container.setOnClickListener { view -> onRatingClicked(currentRating, adapter = this@AgeRatingAdapter, view) }

            // Both dividers are made visible first because holders are reused; a row that was
            // first or last must not keep a hidden divider.
            topDivider.visibility = View.VISIBLE
            bottomDivider.visibility = View.VISIBLE
            if (position == 0)
                topDivider.visibility = View.INVISIBLE
            else if (position == visibleRatings.size - 1)
                bottomDivider.visibility = View.INVISIBLE

            // Rows below the selected age get the muted line tick and primary text; the selected
            // age and all higher ones get the filled tick and secondary colors. Example with ages
            // 0, 7, 12, 16, 18 and 12 selected: rows 0 and 7 are muted, rows 12, 16 and 18 are
            // highlighted.
            selectedRating?.let { selectedAgeRating ->
                if (currentRating.age < selectedAgeRating.age) {
                    applyItemColors(holder = holder, checkDrawable = R.drawable.dropper_tick_line, linkColor = R.color.muted, ageTextColor = R.color.primary)

                    // In that example row 7 is the row right before the first row aged 12, so its
                    // bottom divider is tinted secondary. This runs after applyItemColors and
                    // overrides the muted tint it just set.
                    if (position + 1 < visibleRatings.size && visibleRatings[position + 1].age == selectedAgeRating.age){
                        holder.bottomDivider.setBackgroundColor(ResourcesCompat.getColor(holder.bottomDivider.context.resources, R.color.secondary, null))
                    }
                } else
                    applyItemColors(holder = holder, checkDrawable = R.drawable.dropper_tick, linkColor = R.color.secondary, ageTextColor = R.color.secondary_default)
            }

            // INVISIBLE rather than GONE keeps the image's space in the layout, so row height and
            // alignment stay the same.
            if(isAgeRatingReviewEnabled){
                ageRatingImageView.visibility = View.INVISIBLE
            }else{
                ageRatingImageView.visibility = View.VISIBLE
                ageRatingImageView.setAgeRatingImage(visibleRatings[position])
            }

        }
    }

    /**
     * Resources are resolved against each view's own context with no theme, and both dividers
     * always get the same link color.
     */
    private fun applyItemColors(holder: AgeRatingViewHolder, @DrawableRes checkDrawable: Int, @ColorRes linkColor:Int,@ColorRes ageTextColor:Int) {
        holder.topDivider.setBackgroundColor(ResourcesCompat.getColor(holder.topDivider.context.resources, linkColor, null))
        holder.bottomDivider.setBackgroundColor(ResourcesCompat.getColor(holder.bottomDivider.context.resources, linkColor, null))
        holder.iconView.background = ResourcesCompat.getDrawable(holder.iconView.context.resources, checkDrawable, null)
        holder.titleView.setTextColor(ResourcesCompat.getColor(holder.titleView.context.resources, ageTextColor, null))
    }


// ----- ADAPTER -----------------------------------------------------------------------------------------------------

    fun selectRatingByAge(age: Int) {
        // Needs an exact age match in ageRatings; with no match, or a null list, the selection
        // stays as it was.
        ageRatings?.firstOrNull { it.age == age }?.let { selectRating(it) }
    }

    private fun selectRating(currentAgeRating: AgeRating) {
        // Equality is checked before overwriting, so the listener rule is based on the old value.
        // The redraw still runs even when the rating is unchanged.
        val prev = (selectedRating == currentAgeRating)
        selectedRating = currentAgeRating
        notifyDataSetChanged()
        if (prev.not())
            listener?.onAgeRatingSelected(currentAgeRating)
    }


    // Selecciona la primera clasificación con edad mayor que la pulsada
    private fun onRatingClicked(rating: AgeRating, adapter: AgeRatingAdapter, view: View) {
        // Picks the first entry in list order whose age is greater than the tapped one. With ages
        // 0, 7, 12, 16, 18, tapping 7 selects 12, and tapping 18 finds nothing, so nothing
        // happens.
        adapter.ageRatings?.firstOrNull { item -> item.age > rating.age }?.let { nextRating ->
            adapter.selectRating(nextRating)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AgeRatingViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_dropper_age_rating, parent, false)
        return AgeRatingViewHolder(itemView)
    }

// ----- VIEWHOLDER --------------------------------------------------------------------------------------------------

    class AgeRatingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * All child views are looked up once per holder and reused on every bind.
         */
        val container: ConstraintLayout = itemView.findViewById(R.id.item_container)
        val titleView: TextView = itemView.findViewById(R.id.tv_age_rating)
        val iconView: ImageView = itemView.findViewById(R.id.iv_selection_icon)
        val topDivider: View = itemView.findViewById(R.id.view_top_divider)
        val bottomDivider: View = itemView.findViewById(R.id.view_bottom_divider)
        val ageRatingImageView: AgeRatingImageView = itemView.findViewById(R.id.item_age_rating_image)
    }
}
