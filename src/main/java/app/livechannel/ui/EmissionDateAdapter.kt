/*
 * Shows one text row per emission, with the text set from the emission's getEmissionDate. The list
 * is fixed at construction and cannot be replaced, so the row count is always its size.
 */
package app.livechannel.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.app.Emission
import com.melvero.mca.gvpclient.model.app.getEmissionDate
import com.melvero.mca.go.R

class EmissionDateAdapter(private val dataset: List<Emission>) :
    RecyclerView.Adapter<EmissionDateAdapter.EmissionDateViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmissionDateViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_emission_date, parent, false)
        return EmissionDateViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: EmissionDateViewHolder, position: Int) {
        val emission = dataset[position]
        holder.dateView.text = emission.getEmissionDate()
    }

    override fun getItemCount(): Int = dataset.size

    /**
     * Looks up the date view once, when the holder is created, so binding only has to set its
     * text.
     */
    class EmissionDateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateView: DecoratorTextView = itemView.findViewById(R.id.tvEmissionDate)
    }
}
