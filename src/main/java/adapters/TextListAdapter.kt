package adapters

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of names shown as tappable chips; a tap hands the name to [onClick].
 */
open class TextListAdapter(
    private val context: Context,
    private val onClick: (String) -> Unit
) : RecyclerView.Adapter<TextListAdapter.ViewHolder>() {

    private var items: List<String> = emptyList()

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    fun setItems(items: List<String>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, context.resources.displayMetrics).toInt()
        // No layout params of its own: the list's layout manager gives its defaults (a flexbox's in the covers).
        val textView = TextView(context).apply {
            setPadding(padding, padding, padding, padding)
        }
        return ViewHolder(textView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.textView.text = item
        holder.textView.setOnClickListener { onClick(item) }
    }
}

/** The cast or directors of a content, each name tappable. */
class PersonListAdapter(context: Context, onClick: (String) -> Unit) : TextListAdapter(context, onClick)

/** The genres of a content, each tappable. */
class GenreListAdapter(context: Context, onClick: (String) -> Unit) : TextListAdapter(context, onClick) {
    fun setGenres(genres: List<String>?) = setItems(genres.orEmpty())
}
