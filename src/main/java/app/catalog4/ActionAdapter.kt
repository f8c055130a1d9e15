/*
 * Shows a list of ListAction values as one-line text rows in a RecyclerView and reports a tapped
 * row's action to the constructor callback. Assigning items passes the old and new lists to
 * diffUpdate, which compares entries with ItemsEquality. ViewHolder.bind picks each row's label
 * with a when over the ListAction subtypes: most map straight to a string resource, TitleAction
 * puts its title into a template, and CountAction picks its label from its resume value.
 */
package app.catalog4

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.channel3.diffUpdate
import app.format.formatWithArgs
import app.resources.getStringWithParams
import app.ui.binding.TextOnlyBinding2
import com.melvero.mca.go.R
import kotlin.properties.Delegates

class ActionAdapter(
    private val onClickAction: (ListAction) -> Unit
) : RecyclerView.Adapter<ActionAdapter.ViewHolder>() {

    class ViewHolder(private val binding: TextOnlyBinding2) : RecyclerView.ViewHolder(binding.root) {

        fun bind(action: ListAction, onClickAction: (ListAction) -> Unit) = with(binding) {

            // The listener is set again on every bind, so a recycled holder always reports the
            // action it currently shows.
            itemView.setOnClickListener {
                onClickAction(action)
            }

            // This when is an expression with no else branch, so adding a ListAction subtype will
            // not compile until it gets a label here.
            textView.text = when (action) {
                ListAction.AddTo -> getStringWithParams(R.string.addTo)
                is ListAction.TitleAction -> formatWithArgs(getStringWithParams(R.string.editChannelTitle), action.liveChannelTitle)
                is ListAction.CountAction -> {
                    // A positive resume, such as 120, shows the resume label; 0 (the default) or a
                    // negative value shows the play label.
                    if (action.resume > 0) {
                        getStringWithParams(R.string.epg_dialog_resume)
                    } else {
                        getStringWithParams(R.string.play)
                    }
                }
                ListAction.ReorderChannels -> getStringWithParams(R.string.reorderChannels)
                ListAction.MakePrimary -> getStringWithParams(R.string.makePrimary)
                ListAction.Rename -> getStringWithParams(R.string.rename)
                ListAction.Edit -> getStringWithParams(R.string.edit)
                ListAction.ReorderPlaylist -> getStringWithParams(R.string.reorderPlaylist)
                ListAction.ChannelAction -> getStringWithParams(R.string.removePlaylist)
                ListAction.PlaylistOptions -> getStringWithParams(R.string.playlistOptions)
                ListAction.HIDDEN_CHANNEL -> getStringWithParams(R.string.hiddenChannelsList)
                ListAction.RESET_SORT -> getStringWithParams(R.string.hiddenChannelsListAlphabetize)
                ListAction.HomeZoneAction -> getStringWithParams(R.string.card_title_unlock_homezone)
                ListAction.ChannelPageAction -> getStringWithParams(R.string.channelPage)
                ListAction.RemoveFavouriteAction -> getStringWithParams(R.string.removeFavourite)
                // KeepOpenAction is the one case that shows an empty row text.
                ListAction.KeepOpenAction -> ""
                ListAction.Details -> getStringWithParams(R.string.d2p_action_detail)
                ListAction.Share -> getStringWithParams(R.string.share_long_press_no_params)
                ListAction.Trailer -> getStringWithParams(R.string.download_play_trailer_no_params)
                ListAction.ExternalCatchup -> getStringWithParams(R.string.externalCatchup)
            }
        }
    }

    /**
     * The observer runs after each assignment with the previous and new lists, so setting items is
     * the only way to change rows.
     */
    var items: List<ListAction> by Delegates.observable(emptyList()) { _, old, new -> diffUpdate(old, new, ItemsEquality) }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position], onClickAction)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(TextOnlyBinding2.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * Plain equality: the singleton actions match themselves, while CountAction and TitleAction
     * are ordinary classes, so two separate instances never match even with equal values.
     */
    private object ItemsEquality : Function2<ListAction, ListAction, Boolean> {
        override fun invoke(o: ListAction, n: ListAction) = o == n
    }
}
