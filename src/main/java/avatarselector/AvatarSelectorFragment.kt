/*
 * Shows a grid of avatars to pick from and sends the outcome through a view model shared with the
 * hosting activity. onCreateView reads the first-time flag and optional profile from the
 * arguments. onViewCreated then sets up the header and list, and observes both the fragment's own
 * selector state and the shared selector events. A SelectAvatar state in the shared view model
 * makes the selector view model load data, and its LoadAvatars state fills the adapter. Avatar
 * taps go to the shared view model, and a Loading2 state navigates back or onward depending on the
 * flag and profile.
 */
package avatarselector

import app.profile.viewmodel.ProfileViewModel
import app.profiles.AvatarListAdapter
import app.ui.binding.ProfileSelectorBinding
import app.ui.grid.BaseBindingFragment
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.melvero.mca.go.R
import com.melvero.mca.go.profile.activities.ProfileActivity
import profile.avatarselector.ProfileAvatarSelectorViewModel
import profile.avatarselector.ProfileAvatarSelectorState as UIProfileAvatarSelectorState
import com.melvero.mca.go.profile.views.ProfileSelectorHeader
import app.format.LiveEvent
import com.melvero.mca.gvpclient.model.app.Avatar
import com.melvero.mca.gvpclient.model.app.Profile
import profile.select.ProfileEvent
import profile.select.ProfileState
import profile.select.attachHeaderScrollListener
import util.log.PayTvLog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class AvatarSelectorFragment : BaseBindingFragment<ProfileSelectorBinding>() {

    companion object {
        @JvmStatic
        fun newInstance(isFTU: Boolean, profile : Profile?) = AvatarSelectorFragment().apply {
            val bundle = Bundle()
            bundle.putParcelable("PROFILE", profile)
            bundle.putBoolean("IS_FTU", isFTU)
            arguments = bundle
        }
    }

    private lateinit var avatarAdapter : AvatarListAdapter
    private val viewModel : ProfileViewModel by activityViewModel()
    /**
     * Scoped to this fragment and created on first use, so the fragment must be hosted by a
     * ProfileActivity or the cast fails; the flag is null when there are no arguments.
     */
    private val selectorViewModel: ProfileAvatarSelectorViewModel by viewModel { parametersOf((activity as ProfileActivity ), arguments?.getBoolean("IS_FTU")) }
    private var isFtu = false
    private var profile : Profile? = null
    /**
     * Read from the current binding on each use, so a recreated view is the one set up in
     * setupViews.
     */
    private val header: ProfileSelectorHeader?
        get() = binding?.header
    private val recyclerView: RecyclerView?
        get() = binding?.list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        PayTvLog.v(this::class.java.name)
        super.onViewCreated(view, savedInstanceState)
        // Runs before the observers are registered, so the lateinit avatarAdapter exists before
        // showAvatars can use it.
        setupViews()
        selectorViewModel.state.observe(viewLifecycleOwner, Observer(::handleUI))
        viewModel.selectorEvents.observe(viewLifecycleOwner, Observer(::handleNavigation))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Missing arguments leave isFtu false and profile null; both must be set here because
        // setupViews reads isFtu in onViewCreated.
        isFtu=arguments?.getBoolean("IS_FTU")?:false
        profile = arguments?.getParcelable("PROFILE")
        val selectorBinding = ProfileSelectorBinding.inflate(inflater, container, false)
        return onCreateViewBinding(selectorBinding)
    }

    private fun handleNavigation(navEvent: LiveEvent<out ProfileEvent>?) {
        // The event content is only logged; the reload decision below reads the shared view
        // model's selectorState, not the event.
        PayTvLog.v((navEvent?.getContentIfNotHandled().toString()))
        // Only a ProfileState.SelectAvatar in the shared view model triggers a reload. Any other event is
        // just logged.
        if (viewModel.selectorState is ProfileState.SelectAvatar) {
            selectorViewModel.loadData()
        }
    }

    private fun handleUI(state: UIProfileAvatarSelectorState) {
        PayTvLog.v(state.toString())
        when (state) {
            UIProfileAvatarSelectorState.Loading2 -> {
                // For example, editing an existing profile (isFtu false, profile set) goes back,
                // while the first-time flow or a null profile calls onNext with both values.
                if (!isFtu && this.profile != null) {
                    viewModel.onBack()
                } else {
                    viewModel.onNext(isFtu, profile)
                }
            }
            is UIProfileAvatarSelectorState.LoadAvatars -> showAvatars(state.avatars)
        }
    }

    private fun setupViews() {
        PayTvLog.d("")
        // The adapter only reports the tapped avatar; what selection means is decided in the
        // shared view model.
        avatarAdapter = AvatarListAdapter(requireContext()) { avatar ->
            viewModel.onAvatarSelected(avatar)
        }
        header?.apply {
            setTitle(R.string.avatarselector_title)
            setSubtitle(R.string.avatarselector_subtitle)
        }
        // Outside the first-time flow the header offers a way back
        if (!isFtu) {
            header?.apply {
                setCancelMode()
                setOnClickHeaderButtonListener { viewModel.onBack() }
            }
        }
        recyclerView?.apply {
            // Lays avatars out in rows centred along and across each row.
            layoutManager = FlexboxLayoutManager(context).apply {
                flexDirection = FlexDirection.ROW
                justifyContent = JustifyContent.CENTER
                alignItems = AlignItems.CENTER
            }
            adapter = avatarAdapter
            // The scroll listener is attached only when the binding has a header.
            header?.let { attachHeaderScrollListener(it) }
        }
    }

    private fun showAvatars(list: List<Avatar>) {
        PayTvLog.v(list.toString())
        // Each LoadAvatars state hands its whole list to the adapter.
        avatarAdapter.setAvatars(list)
    }
}
