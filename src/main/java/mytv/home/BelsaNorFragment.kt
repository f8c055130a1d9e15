/*
 * Shows a vertical list of sections whose content follows a fragment-scoped view model, and
 * switches between three layouts: the section list, an empty-state header and an error footer. The
 * sections are loaded on every resume and reloaded whenever the fragment becomes visible again.
 * Each `MyTVAction` the view model emits picks which layout is shown. A view model shared with the
 * activity supplies recording updates, home zone status and bulk-delete events, which are passed
 * straight to the adapter. Clicks on sections, cards and the catalog buttons go back to that
 * shared view model.
 */
package mytv.home

import app.cards.CardBuilder
import app.channel3.makeGone
import app.channel3.makeVisible
import app.content2.HomeZoneState
import app.cover3.CoverEvent
import app.resources.getString as localizedString
import app.security.launchAndCollect
import app.sections.SectionListAdapter
import app.ui.grid.BaseBindingFragment
import app.ui.mytv.toLabelRes
import app.ui.binding.FrameContentBinding
import com.melvero.mca.go.R
import app.screen.MyTVAction
import app.screen.PVRAction
import com.melvero.mca.gvpclient.model.app.MyTVSection
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.type.SectionType
import belsanor.BelsaNorViewModel
import mytv.viewmodel.MyTvViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import util.log.PayTvLog


/** Hides [view]; nothing without a view. */
private fun makeGone(view: View?) = view.makeGone()

/** Shows [view]; nothing without a view. */
private fun makeVisible(view: View?) = view.makeVisible()

/** Writes the sections shown to the log. */
private fun log(sections: List<MyTVSection>) = PayTvLog.d(sections.log())

/** The sections a [MyTVAction.ShowSections] shows. */
private val MyTVAction.ShowSections.sections get() = list

/**
 * Acts as the adapter's `SectionListener`, so the adapter reads `cardListener` and
 * `sectionClickListener` from this fragment.
 */
class BelsaNorFragment : BaseBindingFragment<FrameContentBinding>(), SectionListAdapter.SectionListener {

    /**
     * Scoped to this fragment, so its section state is separate from the activity-wide
     * `homeViewModel`.
     */
    private val sectionsViewModel: BelsaNorViewModel by viewModel()

    // Shared with the hosting activity.
    private val homeViewModel: MyTvViewModel by activityViewModel()
    private val preferences: CardBuilder by inject()

    /**
     * `lazy` caches the first result, so if the fragment has no context on first access, the
     * adapter stays null and every later `sectionsAdapter?.` call does nothing.
     */
    private val sectionsAdapter: SectionListAdapter? by lazy {
        context?.let {
            SectionListAdapter(preferences, this)
        }
    }

    /**
     * Sends the label resource derived from the section type along with the type itself.
     */
    private val onSectionClick: (sectionType: SectionType) -> Unit = { sectionType ->
        homeViewModel.navigateToSection(sectionType, sectionType.toLabelRes())
    }

    private val onItemClick: (CoverEvent) -> Unit = { cover ->
        homeViewModel.handleAction(cover)
    }

    override val cardListener get() = onItemClick

    /**
     * A null section type is dropped, so only non-null types reach `onSectionClick`.
     */
    override val sectionClickListener: (SectionType?) -> Unit get() = { it?.let(onSectionClick) }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        PayTvLog.d()
        return onCreateViewBinding(FrameContentBinding.inflate(inflater, container, false))
    }

    override fun onResume() {
        PayTvLog.d()
        super.onResume()
        // Loads again on every resume, not only the first time, so returning to the screen
        // refreshes the sections.
        sectionsViewModel.load()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        PayTvLog.d()
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        setupPrimaryButton()
        initViewModelObservers()
    }

    /**
     * Only the change to visible triggers a reload; becoming hidden does nothing.
     */
    override fun onVisibilityChanged(isHidden: Boolean) {
        PayTvLog.d()
        val isVisible = !isHidden
        if (isVisible) {
            sectionsViewModel.reload()
        }
    }

    // region UI setup
    private fun setupRecyclerView() = binding?.recyclerView?.let {
        makeVisible(it)
        // Lays the sections out top to bottom, without reversed order.
        it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
        it.adapter = sectionsAdapter
    }

    private fun initViewModelObservers() {
        // Observing with `viewLifecycleOwner` stops updates once the view is destroyed, so
        // `binding` is not touched after that point.
        sectionsViewModel.sections.observe(viewLifecycleOwner, ::handleUiState)
        launchAndCollect(homeViewModel.viewEffects) { uiState ->
            PayTvLog.d { "$uiState" }
            handlePVRState(uiState)
        }
        launchAndCollect(homeViewModel.homeZoneState) { uiState ->
            PayTvLog.d {
                uiState
                    ?.homeZoneStatus
                    ?.name
                    ?.let { ". Home zone status : $it" }
            }
            handleHomeZoneState(uiState)
        }
        // The emitted value is ignored; any bulk-delete emission makes the adapter refresh its
        // recording sections.
        launchAndCollect(homeViewModel.bulkDeleteState) {
            PayTvLog.d()
            handleEvent()
        }
    }

    private fun setupPrimaryButton() {
        binding?.footerInclude?.btnPrimaryLogin?.apply {
            setPrimaryButton(true)
            setText(R.string.watch_empty_action)
            setOnClickListener(::onPrimaryButtonClick)
        }
    }

    private fun onPrimaryButtonClick(view: View) {
        homeViewModel.goToCatalog()
    }

    /**
     * Replaces the list with the header, showing a title and a clickable action line that leads to
     * the catalog.
     */
    private fun showEmptyState() = binding?.let {
        makeGone(it.bottomBar)
        makeGone(it.recyclerView)
        // Resets the scroll position so the list starts at the top when it is shown again.
        it.recyclerView.smoothScrollToPosition(0)

        makeGone(it.footerInclude.container)
        it.headerInclude.apply {
            makeVisible(content)
            title.text = localizedString(R.string.watch_empty_title)
            subtitle.text = localizedString(R.string.watch_empty_action)
            subtitle.setOnClickListener(::onEmptyButtonClick)
        }
    }

    private fun onEmptyButtonClick(view: View) {
        homeViewModel.goToCatalog()
    }

    /**
     * Shows the error in the footer, using the two given string resources, after hiding the list
     * and the header.
     */
    private fun showError(@StringRes titleRes: Int, @StringRes descriptionRes: Int) = binding?.let {
        makeGone(it.bottomBar)
        makeGone(it.recyclerView)
        makeGone(it.headerInclude.content)

        it.footerInclude.apply {
            makeVisible(container)
            subtitle.text = localizedString(titleRes)
            label.text = localizedString(descriptionRes)
        }
    }

    /**
     * Hides the header, the footer and the bottom bar, then hands the full list to the adapter,
     * replacing what it held before.
     */
    private fun showSections(sections: List<MyTVSection>) {
        PayTvLog.d(); log(sections)
        binding?.let {
            makeGone(it.bottomBar)
            makeGone(it.footerInclude.container)
            makeGone(it.headerInclude.content)
            makeVisible(it.recyclerView)
            sectionsAdapter?.items = sections
        }
    }

    private fun showRecordingSheet(
        sectionType: SectionType,
        recording: PVRRecordingSchedule,
        isProtected: Boolean
    ) {
        sectionsAdapter?.setRecordingProtection(sectionType, recording, isProtected)
    }
    // endregion

    // region handlers
    private fun handleUiState(uiState: MyTVAction) {
        PayTvLog.d { "$uiState" }
        // Each of the four actions maps to exactly one layout: sections, an error for `Initial`,
        // the empty state for `Refresh`, or an error for `Close`.
        when (uiState) {
            is MyTVAction.ShowSections -> {
                showSections(uiState.sections)
                // The pending deeplink is consumed only after the sections are on screen, so it
                // can refer to content that is already displayed.
                homeViewModel.consumePendingDeeplink()
            }
            is MyTVAction.Initial -> showError(
                R.string.my_pay_tv_sections_empty_title,
                R.string.my_pay_tv_sections_empty_message
            )
            is MyTVAction.Refresh -> showEmptyState()
            is MyTVAction.Close -> showError(
                R.string.cover_error_api_close_title,
                R.string.cover_error_api_close_message
            )
        }
    }

    private fun handleHomeZoneState(uiState: HomeZoneState?) {
        // A null state leaves the adapter with the home zone status it last received.
        if (uiState != null) {
            sectionsAdapter?.setHomeZoneStatus(uiState.homeZoneStatus)
        }
    }

    private fun handlePVRState(uiState: PVRAction) {
        PayTvLog.d()
        // A recording update changes protection within one section in place, while `ReloadData`
        // fetches all sections again.
        when (uiState) {
            is PVRAction.UpdateRecordingInSection ->
                showRecordingSheet(uiState.type, uiState.recording, uiState.protect)

            is PVRAction.ReloadData -> sectionsViewModel.reload()
        }
    }

    private fun handleEvent() {
        sectionsAdapter?.refreshRecordingSections()
    }
    // endregion

    companion object {
        /**
         * Lets Java callers use `BelsaNorFragment.newInstance()` without going through
         * `Companion`.
         */
        @JvmStatic
        fun newInstance() = BelsaNorFragment()
    }
}
