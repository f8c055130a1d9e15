/*
 * Shows a list of languages as radio buttons, one row per LanguageBean, with each button's checked
 * state taken from the bean's isChecked flag. A click hands that bean to the caller's callback.
 * selectIsoCode rewrites the flags so that only entries matching a given iso639_2 code are
 * checked, with an "auto" entry as the fallback, then rebinds every row. A null list produces no
 * rows.
 */
package language2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RadioOptionBinding
import language.LanguageBean
import java.util.Locale

class LanguageAdapter(
    private val languages: List<LanguageBean>?,
    private val onClickListener: (LanguageBean) -> Unit,
) : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

    override fun getItemCount() = languages?.size ?: 0

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {

        val languageItem = languages?.get(position)
        // The label is displayLanguage with its first character title-cased in the default locale,
        // so "español" becomes "Español"; a null bean or name gives an empty label.
        holder.radioButton.text = when (languageItem?.displayLanguage?.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }) {
            null -> ""
            else -> languageItem.displayLanguage?.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() } ?: ""
        }
        holder.radioButton.isChecked = languageItem?.isChecked ?: false

        holder.radioButton.setOnClickListener{
            if (languageItem != null) {
                onClickListener(languageItem)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val binding = RadioOptionBinding.inflate(LayoutInflater.from(parent.context),parent, false)
        return LanguageViewHolder(binding)
    }

    /**
     * Each entry whose iso639_2 equals the argument becomes checked and all others unchecked, so
     * passing "fra" leaves only the "fra" entry checked.
     */
    fun selectIsoCode(isoCodeSelected: String?) {
        languages?.forEach {
            it.isChecked = isoCodeSelected == it.iso639_2
        }
        // check if any of them are selected, if not default to Auto
        if(languages?.any { it.isChecked } == false){
            languages?.firstOrNull{it.iso639_2.equals("auto")}?.isChecked = true
        }
        notifyDataSetChanged()
    }

    class LanguageViewHolder(binding: RadioOptionBinding): RecyclerView.ViewHolder(binding.root){
        val radioButton: AppCompatRadioButton = binding.radioButtonPreferenceLanguage
    }
}
