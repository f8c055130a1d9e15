/*
 * Lists profiles followed by an optional "add profile" footer card. The footer exists only when
 * the list is non-empty and adding is allowed. getItemViewType marks any position at or past the
 * profile count as the footer, and onCreateViewHolder picks the matching binding from that type.
 * setProfiles updates both flags and the list before one full rebind, so the item count, view
 * types and modify state used in binding stay consistent.
 */
package app.profiles

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.channel3.setVisibleOrGone
import app.ui.binding.ImageTextItemBinding
import app.ui.binding.ProfileCardBinding2
import com.melvero.mca.gvpclient.model.app.Profile
import util.log.PayTvLog

/**
 * Renders a collection of profiles as a list.
 *
 * @param context Used to fetch a layout inflater.
 * @param onClickProfile Used when a profile is clicked.
 * @param onClickAddProfile Used when the add profile card is clicked.
 */
class ProfileListAdapter(context: Context, private val onClickProfile: (Boolean, Profile, Boolean) -> Unit, private val onClickAddProfile: () -> Unit) :
    RecyclerView.Adapter<ProfileListAdapter.ProfileViewHolder>() {


    /**
     * Common base so one adapter type covers both card kinds; onBindViewHolder tells them apart
     * with a type check.
     */
    abstract class ProfileViewHolder(root: View) : RecyclerView.ViewHolder(root)

    /**
     * Carries no data; only its click listener is set when bound.
     */
    class FooterViewHolder(itemBinding: ImageTextItemBinding) : ProfileViewHolder(itemBinding.root)

    class ProfileItemViewHolder(itemBinding: ProfileCardBinding2) : ProfileViewHolder(itemBinding.root) {

        private val avatarImage = itemBinding.avatar
        private val nameText = itemBinding.title
        private val editIcon = itemBinding.backgroundImage
        private val blockedIcon = itemBinding.iconImage

        fun bind(profile: Profile, enableModify: Boolean) {
            with(PayTvLog) { debug { profile.toString() } }
            editIcon.setVisibleOrGone(enableModify)
            avatarImage.loadAvatar(profile.avatar)
            nameText.setText(profile.name.trim())
            // A null isBlocked counts as not blocked, and in modify mode the edit icon replaces
            // the blocked icon, e.g. a blocked profile with enableModify true shows only the edit
            // icon.
            blockedIcon.setVisibleOrGone(profile.isBlocked == true && enableModify.not())
        }
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var profiles: MutableList<Profile> = mutableListOf()
    private var canAddMoreItems: Boolean = false
    private var enabledModify: Boolean = false

    /**
     * Example: 3 profiles with canAddMoreItems true gives 4 items, the last being the footer; 0
     * profiles gives 0 items even when adding is allowed.
     */
    override fun getItemCount(): Int = if (profiles.isNotEmpty() && canAddMoreItems) {
        profiles.size + 1
    } else {
        profiles.size
    }

    override fun getItemViewType(position: Int): Int {
        // The footer's position equals profiles.size, which is why the comparison includes
        // equality.
        val viewType = if (position >= profiles.size) {
            ProfileViewType.FOOTER.value
        } else {
            ProfileViewType.NORMAL.value
        }
        with(PayTvLog) { debug { "getItemViewType: Position $position of ${profiles.size} - Type $viewType" } }
        return viewType
    }

    override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
        if (holder is ProfileItemViewHolder) {
            val profile = profiles[position]
            holder.bind(profile, enabledModify)
            holder.itemView.setOnClickListener {
                // The first argument is read when the tap happens, so with a single profile it is
                // false.
                onClickProfile.invoke(profiles.size > 1, profile, enabledModify)
            }
        } else {
            holder.itemView.setOnClickListener {
                onClickAddProfile.invoke()
            }
        }
    }

    /**
     * Any view type other than NORMAL produces a footer holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder =
        if (viewType == ProfileViewType.NORMAL.value) {
            ProfileItemViewHolder(
                ProfileCardBinding2.inflate(
                    inflater, parent, false
                )
            )
        } else {
            FooterViewHolder(
                ImageTextItemBinding.inflate(
                    inflater, parent, false
                )
            )
        }.also {
            with(PayTvLog) { debug { "onCreateViewHolder: Create ViewType: $viewType" } }
        }

    fun setProfiles(list: List<Profile>, canAddMore: Boolean, enableModify: Boolean) {
        with(PayTvLog) { info { "setProfiles: size ${list.size}" } }
        // Set before the notify below so rebound cards use the new values.
        canAddMoreItems = canAddMore
        enabledModify = enableModify
        profiles.run {
            clear()
            addAll(list)
            notifyDataSetChanged()
        }
    }
}
