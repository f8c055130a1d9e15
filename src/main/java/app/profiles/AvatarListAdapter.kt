/*
 * Shows a replaceable list of avatars as profile cards and reports taps through the constructor
 * callback with the tapped avatar. setAvatars swaps the whole backing list and triggers a full
 * rebind. onBindViewHolder fills each recycled card through bind and attaches a fresh click
 * listener, so a tap always reports the avatar currently shown.
 */
package app.profiles

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ProfileCardBinding
import com.melvero.mca.gvpclient.model.app.Avatar
import util.log.PayTvLog

/**
 * Renders a collection of avatar options as a list.
 *
 * @param context Used to fetch a layout inflater.
 * @param itemClickListener Used when an avatar is clicked.
 */
class AvatarListAdapter(context: Context, private val itemClickListener: (Avatar) -> Unit) :
    RecyclerView.Adapter<AvatarListAdapter.AvatarViewHolder>() {

    class AvatarViewHolder(itemBinding: ProfileCardBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        private val avatarImage = itemBinding.profileImage

        fun bind(avatar: Avatar) {
            with(PayTvLog) {
                debug { avatar.toString() }
            }
            avatarImage.loadAvatar(avatar)
        }
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Owned by the adapter; setAvatars copies the caller's elements in, so later changes to the
     * caller's list are not displayed.
     */
    private var avatars: MutableList<Avatar> = mutableListOf()

    override fun getItemCount() = avatars.size

    override fun onBindViewHolder(holder: AvatarViewHolder, position: Int) {
        val avatar = avatars[position]
        holder.bind(avatar)
        // Replaced on every bind because holders are reused for other positions.
        holder.itemView.setOnClickListener {
            itemClickListener.invoke(avatar)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarViewHolder =
        AvatarViewHolder(
            ProfileCardBinding.inflate(
                inflater, parent, false
            )
        )

    fun setAvatars(list: List<Avatar>) {
        with(PayTvLog) { info { "setProfiles: size ${list.size}" } }
        avatars.run {
            clear()
            addAll(list)
            // Without item-level diffs, every visible card is rebound.
            notifyDataSetChanged()
        }
    }
}
