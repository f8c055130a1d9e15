/*
 * Shows the profiles as a centred flexbox grid under a header, and routes taps and events between
 * two view models. ProfileSelectorViewModel is scoped to this fragment and gets the activity as a
 * Koin parameter. ProfileViewModel is shared at activity scope. ProfileViewModel's state fills the
 * adapter and header, and its events can open a PIN dialog before a profile is created. Selector
 * events become ProfileViewModel calls for modifying, exiting or going home. setupViews runs
 * before observeViewModels because handleProfiles writes to the lateinit adapter that setupViews
 * creates.
 */
package avatarselector

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.pin.initPinDialogStateObserver
import app.profile.viewmodel.ProfileEvent
import app.profile.viewmodel.ProfileViewModel
import app.profile.viewmodel.UIProfileList
import app.profileselector.ProfileSelectorEvent
import app.profileselector.ProfileSelectorViewModel
import app.profiles.ProfileListAdapter
import app.ui.binding.ProfileListBinding
import app.ui.grid.BaseBindingFragment
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.melvero.mca.go.R
import com.melvero.mca.go.profile.views.ProfileSelectorHeader
import com.melvero.mca.gvpclient.model.app.Profile
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import Rf.PinDialogFragment
import profile.PinAction
import profile.PinRequest2
import profile.ProfileMenuItem
import profile.select.attachHeaderScrollListener
import util.log.PayTvLog

class ProfileSelectorFragment : BaseBindingFragment<ProfileListBinding>() {
    companion object Factory {
        @JvmStatic
        fun newInstance(isFromStart: Boolean): ProfileSelectorFragment {
            val profileSelectorFragment = ProfileSelectorFragment()
            val arguments = Bundle()
            arguments.putBoolean("IS_FROM_START", isFromStart)
            profileSelectorFragment.setArguments(arguments)
            return profileSelectorFragment
        }
    }

    /**
     * Set from the arguments in onCreateView. It picks how Exit leaves the screen and is passed on
     * with every profile selection.
     */
    private var isFromStart: Boolean = false
    private lateinit var profileAdapter: ProfileListAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        PayTvLog.debug("ProfileSelectorFragment:onCreateView")
        val args = getArguments()
        // A missing bundle gives false, and so does a missing key, because getBoolean returns
        // false for an absent key.
        this.isFromStart = if (args != null) args.getBoolean("IS_FROM_START") else false

        // The non-null assertion throws if no container is given, so the fragment must be placed
        // in a parent view.
        val binding = ProfileListBinding.inflate(inflater, container!!, false)
        return onCreateViewBinding(binding)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        PayTvLog.debug("ProfileSelectorFragment:onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        observeViewModels()
    }

    private val selectorViewModel: ProfileSelectorViewModel by viewModel { parametersOf(getActivity()) }
    private val profileViewModel: ProfileViewModel by activityViewModel()

    /**
     * A null state is ignored. Otherwise the same isModify flag drives both the adapter and the
     * header texts, so the two stay in step.
     */
    private fun handleProfiles(state: UIProfileList?) {
        if (state != null) {
            submitProfiles(state.profileList, state.canAddMoreItems, state.isModify)
            updateHeader(state.isModify)
        }
    }

    /**
     * Events that match no branch, and null, do nothing. Exit depends on isFromStart: true calls
     * exitProfile(true, false), and false calls onBack.
     */
    private fun handleUI(event: ProfileSelectorEvent?) {
        PayTvLog.debug("ProfileSelectorFragment:handleUI { $event }")
        if (event is ProfileSelectorEvent.SelectedProfile) {
            profileViewModel.onModifyProfile(event.profile, event.isChange)
        } else if (event == ProfileSelectorEvent.Exit) {
            if (this.isFromStart) {
                profileViewModel.exitProfile(true, false)
            } else {
                profileViewModel.onBack()
            }
        } else if (event == ProfileSelectorEvent.GoToHomeAndLogout) {
            profileViewModel.navigateBack()
        } else if (event == ProfileSelectorEvent.GoToHome) {
            profileViewModel.exitProfile()
        }
    }

    /**
     * Only ValidatePinToCreateProfile is acted on. It opens the PIN dialog on the parent fragment
     * manager for the CREATE_PROFILE item.
     */
    private fun handleUiState(event: ProfileEvent?) {
        PayTvLog.debug("ProfileSelectorFragment:handleUiState { $event }")
        if (event == ProfileEvent.ValidatePinToCreateProfile) {
            PinDialogFragment.show(
                this.getParentFragmentManager(),
                ProfileMenuItem.CREATE_PROFILE,
                { result: PinRequest2 -> this.onPinDialogResult(result) })
        }
    }

    /**
     * Dismissed calls showCreateError and Verify calls onProfileDeleted. Any other result is
     * ignored.
     */
    private fun onPinDialogResult(result: PinRequest2) {
        if (result == PinRequest2.Dismissed) {
            profileViewModel.showCreateError()
        } else if (result is PinRequest2.Verify) {
            profileViewModel.onProfileDeleted()
        }
    }

    /**
     * Every observer is bound to the view lifecycle owner, so it stops when the view is destroyed
     * and is added again when the view is recreated.
     */
    private fun observeViewModels() {
        selectorViewModel.events.observe(getViewLifecycleOwner(),
            { event: ProfileSelectorEvent? -> this.handleUI(event) })
        profileViewModel.state.observe(this.getViewLifecycleOwner(),
            { state: UIProfileList? -> this.handleProfiles(state) })
        profileViewModel.events.observe(this.getViewLifecycleOwner(),
            { event: ProfileEvent? -> this.handleUiState(event) })
        initPinDialogStateObserver(this.getActivity(), selectorViewModel, ProfileMenuItem.SELECT_PROFILE)
    }

    private fun setupViews() {
        PayTvLog.debug("ProfileSelectorFragment:setupViews")
        // The adapter reports item taps with the profile, a has-more flag and the modify flag,
        // which go to onSelectProfile. Taps on the add item go to onAddNewProfile.
        profileAdapter = ProfileListAdapter(
            this.requireContext(),
            { hasMoreProfiles: Boolean, profile: Profile, isModify: Boolean ->
                onSelectProfile(
                    hasMoreProfiles,
                    profile,
                    isModify
                )
            },
            { onAddNewProfile() })
        val header = profileHeader
        if (header != null) {
            header.setOnClickHeaderButtonListener { onHeaderButtonClick(it) }
        }

        val recyclerView = this.recyclerView
        if (recyclerView != null) {
            // flexbox layout options for the profile grid
            val layoutManager = FlexboxLayoutManager(recyclerView.getContext())
            layoutManager.setFlexDirection(FlexDirection.ROW)
            layoutManager.setJustifyContent(JustifyContent.CENTER)
            layoutManager.setAlignItems(AlignItems.CENTER)
            recyclerView.setLayoutManager(layoutManager)
            recyclerView.setAdapter(profileAdapter)

            val boundHeader = this.profileHeader
            // The scroll listener is attached only when both the list and the header are bound.
            if (boundHeader != null) {
                recyclerView.attachHeaderScrollListener(boundHeader)
            }
        }
    }

    /**
     * Ignored while the selector is switching. The MODIFY mode turns modify on, and any other mode
     * turns it off.
     */
    private fun onHeaderButtonClick(state: ProfileSelectorHeader.HeaderMode) {
        if (!selectorViewModel.isSwitching) {
            profileViewModel.updateModifyState(state == ProfileSelectorHeader.HeaderMode.MODIFY)
        }
    }

    private fun submitProfiles(
        profiles: List<Profile>,
        isCanAddMoreItems: Boolean,
        isModify: Boolean
    ) {
        PayTvLog.debug("ProfileSelectorFragment:submitProfiles { $profiles }")
        profileAdapter.setProfiles(profiles, isCanAddMoreItems, isModify)
    }

    private fun updateHeader(isModify: Boolean) {
        val header = profileHeader
        if (header != null) {
            if (isModify) {
                header.setTitle(R.string.profile_list_title_modify)
                header.setSubtitle(R.string.profile_list_subtitle_modify)
            } else {
                header.setTitle(R.string.profile_list_title)
                header.setSubtitle(R.string.profile_list_subtitle)
            }
            // Edit is enabled only in modify mode. For example, isModify=false shows the plain
            // title and subtitle and disables edit.
            header.setEditEnabled(isModify)
        }
    }

    private fun onProfilePinResult(
        hasMoreProfiles: Boolean,
        profile: Profile,
        pinAction: PinAction
    ) {
        // Only reorders the arguments for handlePinResult.
        handlePinResult(pinAction, hasMoreProfiles, profile)
    }

    /**
     * Entered selects the profile as if it were not blocked. Submit shows the wrong-PIN snackbar.
     * Any other action does nothing.
     */
    private fun handlePinResult(result: PinAction, hasMoreProfiles: Boolean, profile: Profile) {
        if (result is PinAction.Entered) {
            this.selectorViewModel.onSelectProfile(hasMoreProfiles, profile, this.isFromStart)
        } else if (result is PinAction.Submit) {
            showSnackBarResource(R.string.wrong_pin, true)
        }
    }

    /**
     * Checked in order, and modify mode wins. A blocked profile tapped in modify mode opens the
     * editor with no PIN. Outside modify mode, a profile needs a PIN only when isBlocked is
     * exactly true and no switch is running. So a null isBlocked, or a blocked profile tapped
     * while switching, is selected at once.
     */
    private fun onSelectProfile(hasMoreProfiles: Boolean, profile: Profile, isModify: Boolean) {
        if (isModify) {
            profileViewModel.onEditProfile(profile)
        } else if (profile.isBlocked == true && !selectorViewModel.isSwitching) {
            this.selectorViewModel.initPinDialog { result: PinAction ->
                this.onProfilePinResult(
                    hasMoreProfiles,
                    profile,
                    result
                )
            }
        } else {
            this.selectorViewModel.onSelectProfile(hasMoreProfiles, profile, this.isFromStart)
        }
    }

    private fun onAddNewProfile() {
        // Adding is ignored while the selector is switching, the same guard the header button and
        // PIN prompt use.
        if (!selectorViewModel.isSwitching) {
            profileViewModel.onCreateNewProfile()
        }
    }

    /**
     * Read from the current binding on each access, so a recreated view is the one used; null
     * while there is no view.
     */
    private val recyclerView: RecyclerView? get() = this.bindRecyclerView()
    private val profileHeader: ProfileSelectorHeader? get() = this.bindProfileHeader()

    private fun bindRecyclerView(): RecyclerView? {
        return this.binding?.list
    }

    private fun bindProfileHeader(): ProfileSelectorHeader? {
        return this.binding?.profileHeader
    }
}
