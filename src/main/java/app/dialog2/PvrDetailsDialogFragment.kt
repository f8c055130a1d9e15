/*
 * Shows full-screen details and a list of actions for one recording. `newInstance` stores the
 * cover content and section type in the arguments, and the view model is created from them. Each
 * non-null state from the view model binds the cover fields, hands the actions to the adapter,
 * then runs `animateViews`. Picking an action sends it back to the view model with the argument
 * values and closes the dialog. The lazy views read `binding`, so they must not be touched before
 * `onCreateView` has run.
 */
package app.dialog2

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.catalog4.ConfirmableAction
import app.catalog4.ListActionAdapter
import app.channel3.setEpisodeInfo
import app.channel3.setFormattedText
import app.channel3.setRecordingDuration
import app.channel3.setSeasonsCount
import app.cover.PvrDetailsViewModel
import app.dialog.FullScreenDialog
import app.screen.PVRUiState
import app.security.launchAndCollect
import app.ui.binding.ChannelBinding
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.isRecordingSeriesType
import com.melvero.mca.gvpclient.model.type.SectionType
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class PvrDetailsDialogFragment : FullScreenDialog<ChannelBinding>() {

    /**
     * The view model gets the activity and the two argument parcelables; each one is null if the
     * fragment was built without `newInstance`.
     */
    private val viewModel: PvrDetailsViewModel by viewModel {
        parametersOf(
            activity,
            arguments?.getCompatibleParcelable<Parcelable>("coverContent"),
            arguments?.getCompatibleParcelable<Parcelable>("sectionType")
        )
    }

    private val recyclerActions: RecyclerView by lazy {
        binding.recyclerList
    }

    /**
     * Every action the adapter reports is routed to `handleAction`.
     */
    private val adapter: ListActionAdapter by lazy {
        ListActionAdapter(::handleAction)
    }

    private val containerLayout: FrameLayout by lazy {
        binding.frameContainer
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = onCreateViewBinding(ChannelBinding.inflate(inflater, container, false))

    /**
     * These two overrides give the base dialog the container used for dismissal and the list it
     * manages.
     */
    override fun getDismissView(): View = containerLayout

    override fun getRecyclerView(): RecyclerView = recyclerActions

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is attached before state collection starts, so `submitActions` always
        // targets the list on screen.
        getRecyclerView().adapter = adapter

        // Each emitted state is passed to `updateUiState`.
        launchAndCollect(viewModel.observeState()) { updateUiState(it) }
    }

    private fun updateUiState(state: PVRUiState?) {
        // A null state changes nothing, so the last bound content stays visible.
        if (state == null) return
        with(state) {
            bindCoverContent(coverContent)
            submitActions(actionList)
            animateViews()
        }
    }

    private fun handleAction(pvrActionType: ConfirmableAction) {
        // The values are read from the arguments rather than from the current state; if the cover
        // content is missing, the tap is ignored and the dialog stays open.
        val coverContent = arguments?.getCompatibleParcelable<CoverContent>("coverContent")

        val sectionType = arguments?.getCompatibleParcelable<SectionType>("sectionType")

        if (coverContent != null) {
            viewModel.performAction(pvrActionType, coverContent, sectionType ?: SectionType.UNDEFINED)
            dismiss()
        }
    }

    /**
     * Each view that gets content is also appended to `views`.
     */
    private fun bindCoverContent(coverContent: CoverContent) = with(binding) {
        views.add(labelLayout)
        labelLayout.setPVRInfo(coverContent)

        views.add(footerText)
        footerText.setFormattedText(coverContent.title)

        // A series shows its seasons count. Otherwise the episode info is shown, and the duration
        // row is added only when `setEpisodeInfo` returns false.
        if (coverContent.isRecordingSeriesType) {
            views.add(actionText)
            actionText.setSeasonsCount(coverContent)
        } else {
            views.add(actionText)
            val isBroadcastSection = actionText.setEpisodeInfo(coverContent)
            if (!isBroadcastSection) {
                views.add(subtitleText)
                subtitleText.setRecordingDuration(coverContent)
            }
        }
    }

    private fun submitActions(actionList: List<ConfirmableAction>) {
        adapter.setActions(actionList)
    }

    companion object Factory {
        /**
         * Both values are stored under the same keys that the view model and `handleAction` read
         * back.
         */
        fun newInstance(coverContent: CoverContent, sectionType: SectionType): PvrDetailsDialogFragment {
            return PvrDetailsDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("coverContent", coverContent)
                    putParcelable("sectionType", sectionType)
                }
            }
        }
    }
}
