/*
 * A card view that inflates a profile binding and fills its avatar and subtitle from a Profile.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.ProfileCardBinding3
import com.melvero.mca.gvpclient.model.app.Profile

class ProfileView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Passing true attaches the inflated views to this layout at once.
     */
    private val binding: ProfileCardBinding3 =
        ProfileCardBinding3.inflate(LayoutInflater.from(context), this, true)

    /**
     * Shows the profile name as the subtitle; the avatar is loaded through the avatar view's own
     * loader.
     */
    fun setProfile(profile: Profile) = with(binding) {
        avatar.loadAvatar(profile.avatar)
        subtitle.text = profile.name
    }
}
