/*
 * Shows search suggestions, at most four at a time, with the current query in bold. Tapping a row
 * records an analytics event and opens an external browser search; the close button removes a row.
 * Every method works on the same mutable suggestions list and currentQuery, and updateSuggestions
 * replaces both and then rebinds. Historic suggestions are loaded through the injected
 * SuggestionUseCase inside the optional coroutine scope, so with no scope those loads and the
 * persist call never run.
 */
package suggestions

import analytics.browse.AnalyticsTracker
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.app.Suggestion
import app.ui.binding.ImageButtonRowBinding
import app.channel3.setVisibleOrGone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import navigation.ExternalBrowser
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.suggestion.usecase.SuggestionUseCase
import java.util.Locale

class SearchSuggestionsAdapter(
    private val suggestions: MutableList<Suggestion>,
    private var currentQuery: String = "",
    private val lifeCycleScope: CoroutineScope? = null
) : RecyclerView.Adapter<SearchSuggestionsAdapter.SuggestionViewHolder>(), KoinComponent {
    companion object {
        const val MAX_VISIBLE_ITEMS = 8
    }

    private val viewModel: SuggestionUseCase by inject()

    fun onSuggestionSelected(suggestion: Suggestion) {
        recordSuggestion(suggestion)
        ExternalBrowser.search(suggestion.suggestion)
    }

    /**
     * The reported position is the item's index in the current list, or -1 if it is no longer
     * there.
     */
    private fun recordSuggestion(item: Suggestion) {
        val type = if (item.isHistoricalSuggestion) "history" else "suggestion"
        AnalyticsTracker.sendSearchHelp(
            item.suggestion,
            suggestions.indexOf(item),
            type
        )
    }

    fun updateSuggestions(newSuggestions: List<Suggestion>, newQuery: String){
        this.currentQuery = newQuery
        suggestions.clear()
        suggestions.addAll(newSuggestions)
        notifyDataSetChanged()
    }

    /**
     * The list is cleared at once so old rows disappear before the async load finishes; the loaded
     * list is then shown with an empty query, so no text is bolded.
     */
    fun updateHistoricSuggestions(){
        suggestions.clear()
        notifyDataSetChanged()
        lifeCycleScope?.launch {
            updateSuggestions(viewModel.getAllSuggestionsByProfileId(), "")
        }
    }

    /**
     * Caps the count at MAX_VISIBLE_ITEMS/2 = 4, so 10 suggestions show 4 rows and 3 show 3; the
     * list itself keeps every item.
     */
    override fun getItemCount() = if(suggestions.count() > MAX_VISIBLE_ITEMS/2) MAX_VISIBLE_ITEMS/2 else suggestions.count()

    /**
     * Matching is case-insensitive, and the query is stored so that the matched part is bolded.
     */
    fun filterHistoricalSuggestionsByQuery(query:String){
        lifeCycleScope?.launch { 
            updateSuggestions(viewModel.getAllSuggestionsByProfileId().filter { 
                it.suggestion.contains(query, ignoreCase = true)
            }, query)
        }
    }

    /**
     * Clicks look up suggestions[position] using the position captured at bind time, which relies
     * on notifyDataSetChanged being called after every list change.
     */
    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        holder.binding.contentLayout.setOnClickListener {
            onSuggestionSelected(suggestions[position])
        }
        holder.binding.closeButton.setOnClickListener {
            onDeleteSuggestionClicked(suggestions[position])
        }
        holder.binding.closeButton.setVisibleOrGone(suggestions[position].isHistoricalSuggestion)

        highlightQuery(holder.suggestionText, suggestions[position].suggestion)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        val binding = ImageButtonRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SuggestionViewHolder(binding)
    }

    /**
     * The bold span covers the first case-insensitive match, so "Kotlin Tips" with the query "tip"
     * gets start 7 and end 10, bolding "Tip"; with no match, start is -1 and no span is added.
     */
    private fun highlightQuery(suggestionText: DecoratorTextView, fullText: String) {
        val spannable = SpannableStringBuilder(fullText)
        val start = fullText.lowercase(Locale.getDefault()).indexOf(currentQuery.lowercase(Locale.getDefault()))
        val end = start + currentQuery.length
        if (start >= 0) {
            spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        suggestionText.text = spannable
    }

    inner class SuggestionViewHolder(val binding: ImageButtonRowBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val suggestionText: DecoratorTextView = binding.root.findViewById(R.id.entryButtonLabel)
    }

    /**
     * The row is removed and rebound right away, while persistSuggestion runs later in the scope.
     */
    fun onDeleteSuggestionClicked(suggestionItem: Suggestion) {
        lifeCycleScope?.launch {
            viewModel.persistSuggestion(suggestionItem)
        }
        suggestions.remove(suggestionItem)
        notifyDataSetChanged()
    }
}
