/*
 * Feeds a spinner with season items. The closed spinner shows a short season label, and the open
 * list shows a longer label with the episode count, with the selected row highlighted. setSeasons
 * replaces the list, inflates and measures every drop-down row to find the widest, stores that as
 * maxWidth and notifies registered observers. getView then sets each closed label to that width.
 * The selected position is set separately by the caller and only changes drop-down styling.
 */
package app.livechannel.ui

import android.content.Context
import android.database.DataSetObservable
import android.database.DataSetObserver
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.SpinnerAdapter

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.channel3.measureWidth
import app.channel3.setWidth as setLayoutWidth
import app.resources.getStringWithParams
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.interfaces.SeasonItem
import com.melvero.mca.gvpclient.model.interfaces.isSeasonRecording
import com.melvero.mca.go.R

/**
 * Simple adapter to display season spinner.
 */
class SeasonSpinnerAdapter(context: Context) : SpinnerAdapter {
    private val inflater: LayoutInflater
    private val normalBackground: Int
    private val selectedBackground: Int
    private val normalTextColor: Int
    private val selectedTextColor: Int
    private val itemHeight: Int
    private val seasons: MutableList<SeasonItem>
    /**
     * -1 means no row is highlighted; the value is not checked against the list size.
     */
    private var selectedPosition: Int
    /**
     * Stays -1 until setSeasons runs, and while it is -1 getView keeps the layout's own width. An
     * empty list gives 0.
     */
    private var maxWidth: Int
    private val dataSetObservable: DataSetObservable
    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        normalBackground = ContextCompat.getColor(context, R.color.season_background)
        selectedBackground = ContextCompat.getColor(context, R.color.season_selected_background)
        normalTextColor = ContextCompat.getColor(context, R.color.season_color)
        selectedTextColor = ContextCompat.getColor(context, R.color.season_color)
        // Every drop-down row's text view is forced to this height in inflateItemView, so measured
        // and displayed rows match.
        itemHeight = context.resources.getDimensionPixelSize(R.dimen.dp30)
        seasons = ArrayList()
        selectedPosition = -1
        maxWidth = -1
        dataSetObservable = DataSetObservable()
    }

    /**
     * Builds a new drop-down row with the extended label. getDropDownView uses it for display, and
     * measureWidth uses it with a null parent.
     */
    private fun inflateItemView(position: Int, parent: ViewGroup?): View {
        val season = seasons[position]
        val view: View = inflater.inflate(
            R.layout.layout_season_spinner_item,
            parent,
            false
        )
        val textView: CheckedTextView = view.findViewById(R.id.season_list_item_text)
        textView.height = itemHeight
        textView.text = getDropDownLabel(season)
        return view
    }

    /**
     * Inflates and measures each season's drop-down row on every setSeasons call. For an empty
     * list maxOfOrNull yields null and the result is 0.
     */
    private fun computeMaxWidth(): Int {
        var widest: Int? = seasons.maxOfOrNull { season ->
            measureWidth(seasons.indexOf(season))
        }
        return widest ?: 0
    }

    private fun getDropDownLabel(season: SeasonItem) = buildLabel(season, true)

    private fun measureWidth(position: Int): Int = inflateItemView(position, null).measureWidth()

    /**
     * Takes the first matching case: lost-episode seasons, then future seasons, each with a
     * recorded variant checked first. Otherwise the label is the season string and number, and the
     * episode count is added only for the drop-down. Example: season 3 with 10 children gives the
     * season string, " 3 (10 ", the suffix string and ")" in the drop-down, but only the season
     * string plus " 3" when closed.
     */
    private fun buildLabel(season: SeasonItem, extendedInfo: Boolean) = when {
        // Lost episodes
        season.isLostEpisodes -> when {
            season.isSeasonRecording() -> getStringWithParams(R.string.contentlist_title_lost_episodes_recorded)
            season.isScriptedSeries -> getStringWithParams(R.string.contentlist_title_lost_episodes_scripted)
            else -> getStringWithParams(R.string.contentlist_title_lost_episodes)
        }

        // Future episodes
        season.isFutureSeason -> when {
            season.isSeasonRecording() -> getStringWithParams(R.string.contentlist_title_coming_recorded)
            else -> getStringWithParams(R.string.contentlist_title_coming)
        }

        extendedInfo -> getStringWithParams(R.string.season) + " " + season.seasonNumber + " (" + season.childrenCount + " " + getStringWithParams(R.string.season_episodes_suffix) + ")"

        else -> getStringWithParams(R.string.season) + " " + season.seasonNumber
    }

    override fun getItem(position: Int): SeasonItem = seasons[position]

    fun getSelectedPosition(): Int = selectedPosition

    override fun getCount(): Int = seasons.size

    /**
     * convertView is not reused, so each call inflates a new row. The width is set to MATCH_PARENT
     * so the row fills the drop-down instead of keeping its measured width.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View = inflateItemView(position, parent)
        val textView: CheckedTextView = view.findViewById(R.id.season_list_item_text)
        val typeDeface: Typeface?
        if (position == selectedPosition) {
            // Highlight selected element
            view.setBackgroundColor(selectedBackground)
            textView.setTextColor(selectedTextColor)
            typeDeface = ResourcesCompat.getFont(view.context, R.font.roboto_bold)
        } else {
            view.setBackgroundColor(normalBackground)
            textView.setTextColor(normalTextColor)
            typeDeface = ResourcesCompat.getFont(view.context, R.font.roboto_regular)
        }
        textView.typeface = typeDeface

        // Change layout param
        view.setLayoutWidth( FrameLayout.LayoutParams.MATCH_PARENT)
        return view
    }

    /**
     * Ids come from the season items, but hasStableIds reports false.
     */
    override fun getItemId(position: Int): Long = seasons[position].id

    override fun getItemViewType(position: Int): Int = 0

    /**
     * Inflates a new view each call and shows the short label. Once maxWidth is known, the text
     * view gets the widest drop-down row's width, so every selection shows at the same width.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val season: SeasonItem = seasons[position]
        val view: View = inflater.inflate(R.layout.layout_season_spinner_selected, parent, false)
        val textView: DecoratorTextView = view.findViewById(R.id.season_selected_text)
        textView.text = getLabel(season)
        if (maxWidth != -1) {
            textView.setLayoutWidth(maxWidth)
        }
        return view
    }

    override fun getViewTypeCount(): Int = 1

    fun getLabel(seasonItem: SeasonItem) = buildLabel(seasonItem, false)

    override fun hasStableIds(): Boolean = false

    /**
     * Returns false even when no seasons are set.
     */
    override fun isEmpty(): Boolean = false

    /**
     * setSeasons calls this, but setSelectedPosition does not, so a change to the selection alone
     * does not notify observers.
     */
    fun notifyChanged() {
        dataSetObservable.notifyChanged()
    }

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list are not
     * seen. maxWidth is computed before observers are notified, so getView already has it when
     * they react.
     */
    fun setSeasons(seasonList: List<SeasonItem>) {
        this.seasons.clear()
        this.seasons.addAll(seasonList)
        maxWidth = computeMaxWidth()
        notifyChanged()
    }

    override fun registerDataSetObserver(observer: DataSetObserver) =
        dataSetObservable.registerObserver(observer)
    override fun unregisterDataSetObserver(observer: DataSetObserver) =
        dataSetObservable.unregisterObserver(observer)
    companion object
}
