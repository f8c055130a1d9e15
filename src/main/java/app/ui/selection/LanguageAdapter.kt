/*
 * Shows languages as a single-choice radio list, and the setter of the languages property redraws
 * every row. selectedPosition marks the one checked row, and selectedLanguage reads the entry at
 * that position. Checking another row stores its position and redraws all rows, which clears the
 * previously checked button.
 */
package app.ui.selection

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import app.format.getLanguageName
import app.ui.binding.RadioOptionBinding
import com.melvero.mca.gvpclient.model.app.DataRemote.LanguageDataRemote

class LanguageAdapter : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {
    /**
     * This is not reset when languages is replaced. selectedLanguage throws
     * IndexOutOfBoundsException while it is not below the list size, which includes an empty list.
     */
    private var selectedPosition = 0
    var languages: List<LanguageDataRemote> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    val selectedLanguage: LanguageDataRemote
        get() = languages[selectedPosition]

    override fun getItemCount() = languages.size

    override fun onBindViewHolder(
        holder: LanguageViewHolder,
        position: Int,
    ) {
        // Clears any listener a recycled holder still carries, so setting isChecked during bind
        // cannot fire that listener with an old position.
        holder.radioButton.setOnCheckedChangeListener(null)
        holder.bind(languages[position], selectedPosition == position)
        holder.radioButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Example: with row 0 checked, checking row 2 sets this to 2. The redraw then
                // binds row 0 unchecked and row 2 checked.
                selectedPosition = position
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): LanguageViewHolder {
        val binding = RadioOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return LanguageViewHolder(binding)
    }

    class LanguageViewHolder(binding: RadioOptionBinding) : RecyclerView.ViewHolder(binding.root) {
        val radioButton: RadioButton = binding.radioButtonPreferenceLanguage

        fun bind(
            name: LanguageDataRemote,
            isChecked: Boolean,
        ) {
            // The radio label is the language name derived from the entry's language field, not
            // the raw field value.
            radioButton.text = name.language.getLanguageName()
            radioButton.isChecked = isChecked
        }
    }
}
