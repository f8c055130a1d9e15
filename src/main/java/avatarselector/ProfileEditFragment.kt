/*
 * Builds the form for creating or editing a profile: onCreateView reads an optional profile and a
 * first-use flag from the fragment arguments, and onViewCreated sets up the header, the save
 * button and the name field, then starts observing two view models. Each name edit goes to the
 * fragment-scoped edit view model. Its UI states, together with avatar events from the
 * activity-scoped view model, set three flags that refreshButtonState turns into an enabled or
 * disabled save button. Clicks on save, back and the avatar are forwarded to the activity-scoped
 * view model. Arguments must be read before onViewCreated runs, because the setup code and the
 * lazy view model both use them.
 */
package avatarselector

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.channel3.makeVisible
import app.pin.initPinDialogStateObserver
import app.resources.getStringWithParams
import app.security.isNotNull
import app.ui.binding.ProfileFormBinding
import app.ui.grid.BaseBindingFragment
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.edittexts.InputType
import com.melvero.mca.go.common.widgets.edittexts.PayTVTextInputLayout
import com.melvero.mca.go.common.widgets.images.networkimages.ProfileImageView
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.go.profile.activities.ProfileActivity
import app.profile.viewmodel.ProfileViewModel
import app.profile.viewmodel.ProfileEvent
import profile.edit.ProfileEditViewModel
import profile.edit.ProfileEditUiState
import com.melvero.mca.go.profile.views.ProfileSelectorHeader
import com.melvero.mca.gvpclient.model.app.Avatar
import com.melvero.mca.gvpclient.model.app.Profile
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import profile.PinAction
import profile.ProfileMenuItem
import util.log.PayTvLog

/**
 * Profile Creation and Profile Update Form, can be launched in:
 * - FTU
 * - Creating a new Profile
 * - Editing a Profile
 */
class ProfileEditFragment : BaseBindingFragment<ProfileFormBinding>() {

    /**
     * Argument keys shared by newInstance, which writes them, and onCreateView, which reads them;
     * changing one side alone would lose the value.
     */
    companion object {
        private const val PROFILE = "PROFILE"
        private const val IS_FTU = "IS_FTU"

        @JvmStatic
        fun newInstance(profile: Profile?, isFTU: Boolean): ProfileEditFragment =
            ProfileEditFragment().apply {
                // A null profile is stored as is; bindHeader and configureNameLayout treat a null
                // profile as new-profile mode.
                Bundle().apply {
                    putParcelable(PROFILE, profile)
                    putBoolean(IS_FTU, isFTU)
                    arguments = this
                }
            }
    }

    // Viewmodel
    private val profileViewModel: ProfileEditViewModel by viewModel {
        // The lambda runs lazily on first access, which happens in onViewCreated after
        // onCreateView has set profile. The cast throws if the host activity is not a
        // ProfileActivity.
        parametersOf(activity as ProfileActivity, profile)
    }

    /**
     * Scoped to the host activity, so it is shared beyond this fragment, unlike profileViewModel.
     */
    private val uiProfileViewModel: ProfileViewModel by activityViewModel()

    // UI
    private val headerView: ProfileSelectorHeader? get() = binding?.profileHeader
    /**
     * These getters read binding on every call and yield null when there is no binding, so every
     * use goes through a safe call.
     */
    private val buttonLayout: ButtonLayout? get() = binding?.actionButton
    private val contentLayout: ConstraintLayout? get() = binding?.actionLayout
    private val avatarView: ProfileImageView? get() = binding?.profileImage
    private val nameLayout: PayTVTextInputLayout? get() = binding?.emailInput
    private val mainProfileLabel: DecoratorTextView? get() = binding?.descriptionText
    private val blockView: DecoratorTextView? get() = binding?.titleText
    private val formLayout: ConstraintLayout? get() = binding?.headerLayout
    private val infoLayout: ConstraintLayout? get() = binding?.bodyLayout

    // Input values
    private var avatarChanged: Boolean = false
    /**
     * Together with avatarChanged, these flags are the only inputs refreshButtonState uses to
     * decide whether save is enabled.
     */
    private var pinRequired: Boolean = false
    private var hasValidInput: Boolean = false

    /**
     * Both are filled in onCreateView; they stay false and null if the arguments lack them.
     */
    private var isFtu: Boolean = false
    private var profile: Profile? = null
    /**
     * Entered triggers a refresh of the edit view model, Submit shows the missing-configuration
     * snackbar, and any other action is ignored.
     */
    private fun handlePinDialogResult(pinAndNewPinDialogsResult: PinAction) {
        when (pinAndNewPinDialogsResult) {
            is PinAction.Entered -> {
                profileViewModel.refresh()
            }
            is PinAction.Submit -> {
                showSnackBarResource(
                    R.string.missing_configuration_error,
                    true
                )
            }
            else -> {

            }
        }
    }

    /**
     * The avatar flag is stored before refreshButtonState runs, so the button reflects the new
     * avatar state. OnError re-enables the button, which replaces the loading text set by
     * resetButtonError.
     */
    private fun updateProfile(state: ProfileEvent?) {
        PayTvLog.i { this }
        when (state) {

            is ProfileEvent.UpdateAvatar -> {
                avatarChanged = state.isChanged
                refreshButtonState()
                showAvatar(state.avatar)
            }

            ProfileEvent.OnError -> {
                enableButton()
            }

            else -> {
                // Do nothing
            }
        }
    }

    /**
     * Save starts disabled, so nothing can be submitted until a validation state arrives.
     */
    private fun setButtonText() {
        buttonLayout?.run { setText(R.string.action_save) }
        disableButton()
    }

    /**
     * Each keystroke sends the full current text to validateProfileName, and the result comes back
     * through handleUI.
     */
    private fun setupViews() {
        PayTvLog.i { this }
        bindHeader()
        setButtonText()
        nameLayout?.run {
            configureNameLayout(this)
            setType(InputType.LongText)
            setHint(R.string.profile_name)
            addTextWatcher(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) { /* Do nothing */
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { /* Do nothing */
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    profileViewModel.validateProfileName(s.toString())
                }
            })
        }
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they stop with the view. They are registered
     * after setupViews, so the button and name field are configured before the first state is
     * handled.
     */
    private fun observeViewModels() {
        profileViewModel.getUiStateData().observe(viewLifecycleOwner, ::handleUI)

        uiProfileViewModel.events.observe(viewLifecycleOwner, ::updateProfile)

        // Null states are skipped; otherwise the profile list is passed to cacheProfileNames.
        uiProfileViewModel.state.observe(viewLifecycleOwner) { state ->
            state?.let { profileViewModel.cacheProfileNames(it.profileList) }
        }

        // The edit view model acts as the pin dialog delegate, and DELETE_PROFILE is passed as the
        // parent screen type.
        initPinDialogStateObserver(
            host = activity,
            pinDialogDelegate = profileViewModel,
            parentScreenType = ProfileMenuItem.DELETE_PROFILE
        )
    }

    /**
     * Example: for a valid name with isChanged false and no avatar change, all flags give a
     * disabled button; typing a different valid name sets pinRequired true, which enables it.
     */
    private fun handleUI(state: ProfileEditUiState) {
        PayTvLog.i { "state = $state" }
        when (state) {

            is ProfileEditUiState.UpdateErrorName -> {
                // hasValidInput false keeps the button disabled whatever pinRequired holds.
                hasValidInput = false
                pinRequired = true
                refreshButtonState()
                showNameError(state.errorResId.getStringWithParams())
            }

            is ProfileEditUiState.ErrorEmptyName -> {
                hasValidInput = false
                refreshButtonState()
                showNameError(state.errorResId.getStringWithParams())
            }

            is ProfileEditUiState.LoadProfile -> {
                bindProfile(state.profile)
            }

            is ProfileEditUiState.Idle -> {
                // Shows the saving state on the button, then passes the current argument profile,
                // possibly null, to onDeleteProfile.
                resetButtonError()
                uiProfileViewModel.onDeleteProfile(profile)
            }

            is ProfileEditUiState.UpdateValidAndUnrepeatedName -> {
                hasValidInput = true
                pinRequired = state.isChanged
                refreshButtonState()
                nameLayout?.clearError()
            }
        }
    }

    private fun showNameError(errorMessage: String) {
        PayTvLog.i { errorMessage }
        nameLayout?.let {
            it.requestFocus()
            it.showError(errorMessage)
        }
        refreshButtonState()
    }

    /**
     * The click listener is also removed, so a disabled button cannot submit.
     */
    private fun disableButton() {
        buttonLayout?.apply {
            setEnabled(false)
            setOnClickListener(null)
        }
    }

    /**
     * The primary style and save text are re-applied here because resetButtonError replaces the
     * text with a loading message.
     */
    private fun enableButton() {
        buttonLayout?.apply {
            setPrimaryButton(true)
            setText(R.string.action_save)
            setEnabled(true)
            setOnClickListener {
                resetButtonError()
                // If there is no name layout, an empty string is submitted.
                val name = nameLayout?.text ?: ""
                uiProfileViewModel.onProfileNameSubmitted(name)
            }
        }
    }

    /**
     * Runs only in first-use or new-profile mode. It centres the name field between the top of the
     * header and the bottom of formLayout with a bias of 0.5. A missing id falls back to 0, which
     * is ConstraintSet.PARENT_ID.
     */
    private fun configureNameLayout(nameLayout: PayTVTextInputLayout) {
        if (isFtu || profile == null) {
            val constraints = ConstraintSet()
            constraints.clone(infoLayout)
            constraints.centerVertically(
                nameLayout.id,
                headerView?.id ?: 0,
                ConstraintSet.TOP,
                0,
                (formLayout?.id ?: 0),
                ConstraintSet.BOTTOM,
                0,
                0.5f
            )
            // The set was cloned from infoLayout, so applying it keeps that layout's other
            // constraints.
            constraints.applyTo(infoLayout)
        }
    }

    private fun bindHeader() {
        headerView?.run {
            // Outside first-use mode, the header button acts as cancel; its click always calls
            // handleBack.
            if (!isFtu) {
                setCancelMode()
            }
            if (profile.isNotNull()) {
                setTitle(R.string.profile_form_edit_title)
                setSubtitle(R.string.profile_form_edit_description)
            } else {
                setTitle(R.string.profile_form_new_title)
                setSubtitle(R.string.profile_form_new_description)
            }
            setOnClickHeaderButtonListener {
                uiProfileViewModel.handleBack()
            }
        }
    }

    /**
     * Puts the button into a loading state with saving text; only enableButton restores the normal
     * text.
     */
    private fun resetButtonError() {
        buttonLayout?.showLoadingWithText(R.string.profile_edit_saving)
    }

    /**
     * Example: valid true, pin false, avatar true gives enabled; valid false gives disabled for
     * any other values.
     */
    private fun refreshButtonState() {
        PayTvLog.i { "hasValidInput = $hasValidInput, pinRequired = $pinRequired, avatarChanged = $avatarChanged" }
        if (hasValidInput && (pinRequired || avatarChanged)) {
            enableButton()
        } else {
            disableButton()
        }
    }

    /**
     * The avatar is only shown when editing an existing profile.
     */
    private fun showAvatar(avatar: Avatar?) {
        PayTvLog.i { avatar.toString() }
        if (profile != null) {
            avatarView?.loadAvatar(avatar)
        }
    }

    private fun bindProfile(profile: Profile) {
        PayTvLog.i { profile.toString() }
        nameLayout?.setText(profile.name)
        contentLayout.makeVisible()
        avatarView?.apply {
            makeVisible()
            loadAvatar(profile.avatar)
            setOnClickListener {
                uiProfileViewModel.onNext(profile = profile)
            }
        }
        // A null isMainProfile counts as false, so such a profile gets the clickable view instead
        // of the main label.
        if (profile.isMainProfile == true) {
            mainProfileLabel.makeVisible()
        } else {
            blockView?.apply {
                makeVisible()
                setOnClickListener {
                    // isBlocked is read from the profile captured at bind time; a blocked profile
                    // opens the pin dialog, and any other profile triggers a refresh.
                    if (profile.isBlocked == true) {
                        profileViewModel.initPinDialog { pinAndNewPinDialogsResult ->
                            handlePinDialogResult(pinAndNewPinDialogsResult)
                        }
                    } else {
                        profileViewModel.refresh()
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        PayTvLog.i { this }
        // With no arguments, this gives non-first-use new-profile mode.
        isFtu = arguments?.getBoolean(IS_FTU) ?: false
        profile = arguments?.getParcelable(PROFILE)
        val profileFormBinding = ProfileFormBinding.inflate(inflater, container, false)
        return onCreateViewBinding(profileFormBinding)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        PayTvLog.i { this }
        // super runs first, and setupViews must come before observeViewModels so the state
        // handlers find the views already configured.
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModels()
    }
}
