/*
 * Shows a list of ConfirmableAction values as text rows and reports a tapped row's action to an
 * optional callback. setActions replaces the whole list and redraws every row. Labels come from a
 * when in ItemViewHolder.bind, and click listeners are attached in onBindViewHolder, so each bind
 * wires both the text and the click for the current position.
 */
package app.catalog4

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resources.getStringWithParams
import app.ui.binding.TitleTextBinding
import com.melvero.mca.go.R

class ListActionAdapter(
    private val onActionClicked: ((ConfirmableAction) -> Unit)?
) : RecyclerView.Adapter<ListActionAdapter.ItemViewHolder>() {

    class ItemViewHolder(private val binding: TitleTextBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(action: ConfirmableAction) {

            // This when is an expression with no else branch, so every ConfirmableAction case
            // needs a label here; the four cases matched with is share labels by subtype, whatever
            // data they hold.
            binding.text.text = when (action) {
                ConfirmableAction.Block -> getStringWithParams(R.string.block)
                is ConfirmableAction.ConfirmedAction -> getStringWithParams(R.string.cancel_recording_no_params)
                is ConfirmableAction.PendingAction -> getStringWithParams(R.string.wbi_cancel_recording)
                is ConfirmableAction.SilentAction -> getStringWithParams(R.string.cancel_season_pass_0)
                ConfirmableAction.Delete -> getStringWithParams(R.string.delete)
                ConfirmableAction.DeleteEpisode -> getStringWithParams(R.string.deleteEpisode)
                ConfirmableAction.DeleteSeries -> getStringWithParams(R.string.deleteSeries)
                ConfirmableAction.Play -> getStringWithParams(R.string.play)
                ConfirmableAction.RecordingDetail -> getStringWithParams(R.string.recordingDetail)
                ConfirmableAction.UnBlock -> getStringWithParams(R.string.unBlock)
                ConfirmableAction.UnblockHomeZone -> getStringWithParams(R.string.unBlockHomeZone)
                ConfirmableAction.Rec -> getStringWithParams(R.string.record)
                ConfirmableAction.RecEpisode -> getStringWithParams(R.string.recordEpisode)
                ConfirmableAction.RecSeries -> getStringWithParams(R.string.recordSeries)
            }
        }
    }

    /**
     * Starts empty, so the list shows no rows until setActions is called.
     */
    private var actions: List<ConfirmableAction> = ArrayList()

    override fun getItemCount(): Int {
        return actions.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val action = actions[position]
        holder.bind(action)

        // The click listener captures the action bound at this moment, so a recycled row reports
        // its current action.
        holder.itemView.setOnClickListener {
            // With a null callback, taps on a row do nothing.
            onActionClicked?.invoke(action)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {

        return ItemViewHolder(TitleTextBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    /**
     * Stores the given list as it is, without copying it, and notifyDataSetChanged then rebinds
     * every visible row rather than only the changed ones.
     */
    fun setActions(actions: List<ConfirmableAction>) {
        this.actions = actions
        notifyDataSetChanged()
    }
}
