/*
 * Shows a RecyclerView of friend profiles that the user can pick to share with. Each row shows a
 * round avatar sized from the screen width, plus the profile name. Tapping a row toggles it in
 * selectedProfiles and shows or hides its check icon. After every toggle the host is told whether
 * anything is still selected, so the share button can be enabled.
 */
package sharing

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CardItemBinding
import app.util.DeviceUtils
import com.melvero.mca.go.common.widgets.images.networkimages.ProfileImageView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.app.Avatar
import com.melvero.mca.gvpclient.model.app.ProfileFriendship
import org.koin.core.component.KoinComponent

class SharingProfileAdapter(
    private val context: Context,
    private val profileList: List<ProfileFriendship>,
    private val enableShareButton: (Boolean) -> Unit,
    private val isTablet: Boolean
) :
    RecyclerView.Adapter<SharingProfileAdapter.SharingProfileViewHolder>(), KoinComponent {

    /**
     * Membership uses ProfileFriendship equality. The list is filled only by row clicks and kept
     * in tap order.
     */
    val selectedProfiles: MutableList<ProfileFriendship> = arrayListOf()

    class SharingProfileViewHolder(private val itemBinding: CardItemBinding, private val isTablet: Boolean) :
        RecyclerView.ViewHolder(itemBinding.root) {

        private val profileImage: ProfileImageView = itemBinding.avatar
        private val profileName: DecoratorTextView = itemBinding.title
        val selectedImage: AppCompatImageView = itemBinding.icon
        private val card: CardView = itemBinding.card

        fun bind(profileFriendship: ProfileFriendship) {
            // The radius is half the side of the square avatar, so the card clips it to a circle.
            // For example, a 130 px side gives a 65 px radius.
            val childHeight = computeAvatarSize()
            card.radius = childHeight / 2f
            profileImage.layoutParams.height = childHeight
            profileImage.layoutParams.width = childHeight

            // A profile without an image URL gets the default avatar, not the one a reused row showed.
            profileImage.loadAvatar(profileFriendship.image?.url?.let { url -> Avatar("", url) })
            profileName.text = profileFriendship.profileName
        }

        // Avatar size is a fixed fraction of the screen, smaller on tablets
        private fun computeAvatarSize(): Int {
            // A 1000 px-wide phone gives 130 px; a 1200 px-wide tablet gives 96 px.
            return if (isTablet) {
                (DeviceUtils.getScreenWidth(itemBinding.root.context) * 0.08).toInt()
            } else {
                (DeviceUtils.getScreenWidth(itemBinding.root.context) * 0.13).toInt()
            }
        }
    }

    companion object {}

    override fun getItemCount() = profileList.size

    override fun onBindViewHolder(holder: SharingProfileViewHolder, position: Int) {
        val profileFriendship = profileList[position]
        holder.bind(profileFriendship)
        // Visibility is set again on every bind, because a recycled holder may still show the
        // check icon from another profile.
        holder.selectedImage.visibility =
            if (selectedProfiles.contains(profileFriendship)) View.VISIBLE else View.GONE

        // The listener captures the profile object, not the position, and it is replaced on each
        // bind so a reused row toggles its current profile.
        holder.itemView.setOnClickListener {
            if (selectedProfiles.contains(profileFriendship)) {
                selectedProfiles.remove(profileFriendship)
                holder.selectedImage.visibility = View.GONE
            } else {
                selectedProfiles.add(profileFriendship)
                holder.selectedImage.visibility = View.VISIBLE
            }
            // This runs after both adding and removing, so deselecting the last profile disables
            // sharing.
            enableShareButton(selectedProfiles.isNotEmpty())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SharingProfileViewHolder {
        // attachToParent is false because RecyclerView attaches the row itself.
        val binding = CardItemBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )

        return SharingProfileViewHolder(binding, isTablet)
    }
}
