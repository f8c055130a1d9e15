/*
 * Shows a dialog that lists discovered TV devices in two sections and reflects the current pairing
 * state in a single selected-device panel. onCreateView inflates the binding and gives each
 * section an adapter. Both adapters read the view model's discoveredDevices flow, and each filters
 * it with its own predicate. onViewCreated wires the click and touch handling and collects two
 * view model flows. pairingStatus drives every visibility, icon, name and title update, while
 * discoveredDevices only refreshes the title. Device clicks and disconnect are forwarded to the
 * view model, which receives dismiss as a callback so it decides when the dialog closes.
 */
package com.melvero.mca.go.send2tv.ui.discover

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import app.security.launchAndCollect
import com.melvero.mca.go.R
import com.melvero.mca.go.send2tv.api.configurator.Send2TVStringsConfiguration
import com.melvero.mca.go.send2tv.databinding.FragmentS2tvDiscoverBinding
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.models.PairingStatus
import com.melvero.mca.go.send2tv.models.Send2TVDisplayDevice
import com.melvero.mca.go.send2tv.models.isChromecast
import com.melvero.mca.go.send2tv.models.isFireTV
import com.melvero.mca.go.send2tv.models.isSTB
import com.melvero.mca.go.send2tv.ui.common.AnimatedDialogFragment
import com.melvero.mca.go.send2tv.ui.common.gone
import com.melvero.mca.go.send2tv.ui.common.invisible
import com.melvero.mca.go.send2tv.ui.common.setDeviceIcon
import com.melvero.mca.go.send2tv.ui.common.visible
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class Send2TVDialogFragment : AnimatedDialogFragment<FragmentS2tvDiscoverBinding>() {

    /**
     * Resolved through Koin. The same instance feeds both section adapters and both collectors, so
     * they all share one device list and one pairing state.
     */
    private val viewModel: Send2TVDialogViewModel by viewModel()
    private val send2TVStrings: Send2TVStringsConfiguration by inject()

    companion object {
        // Used as the log tag in every Send2TVLog call in this class.
        const val TAG = "Send2TVDialogFragment"
        fun newInstance() = Send2TVDialogFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false. If onCreateViewBinding returns null, no section
        // adapters are set up and onCreateView returns null.
        val binding = FragmentS2tvDiscoverBinding.inflate(inflater, container, false)

        val contentView = onCreateViewBinding(binding)

        contentView?.let {
            initializeSectionAdapter(
                contentView,
                R.id.s2tv_discover_chromecast,
                send2TVStrings.s2tvDiscoverChromecastSectionTitle
            ) {
                // FireTV devices are accepted here, while the second section's predicate rejects
                // them. A device for which both isSTB and isFireTV are true therefore appears only
                // in this section.
                it.isChromecast() || it.isFireTV()
            }

            initializeSectionAdapter(
                contentView,
                R.id.s2tv_discover_graphene,
                send2TVStrings.s2tvDiscoverGrapheneSectionTitle
            ) {
                it.isSTB() && !it.isFireTV()
            }
        }

        return contentView

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.hideSystemUI()

        // One detector is shared by the root view and the scroll view, so touches on either go
        // through the same gesture handling.
        val tapAndSwipeGestureDetector = getGestureDetector { }

        binding.flBack.setOnClickListener {
            dismiss()
        }

        binding.tvDiscoverDisconnect.text = send2TVStrings.s2tvButtonDisconnect
        binding.tvDiscoverDisconnect.setOnClickListener {
            viewModel.onDisconnect {
                dismiss()
            }
        }

        // The listener returns performClick's result, not the detector's, as the consumed flag.
        // Calling performClick is what the ClickableViewAccessibility suppression above covers.
        view.setOnTouchListener { _, motionEvent ->
            tapAndSwipeGestureDetector.onTouchEvent(motionEvent)
            view.performClick()
        }

        // Here the detector's own return value decides whether the scroll view's touch is
        // consumed.
        binding.s2tvDiscoverScroll.setOnTouchListener { _, motionEvent ->
            tapAndSwipeGestureDetector.onTouchEvent(motionEvent)
        }

        // Null statuses are skipped, so the views keep their layout defaults until the first
        // non-null state arrives.
        launchAndCollect(viewModel.pairingStatus) { pairingStatus ->
            pairingStatus?.let {
                handlePairingStatus(it)
            }
        }

        // The current pairingStatus value is read at each emission. If it is still null,
        // handleDiscoveredDevices does nothing and the list change is not reflected in the title.
        launchAndCollect(viewModel.discoveredDevices) { discoveredDevices ->
            handleDiscoveredDevices(viewModel.pairingStatus.value, discoveredDevices)
        }
    }

    /**
     * Each helper decides its own view from the status alone, so the order does not matter.
     * updateTitle is the only one that may also read the device list.
     */
    private fun handlePairingStatus(pairingStatus: PairingStatus) {
        Send2TVLog.d(TAG) { "Recibo el estado de Pairing $pairingStatus" }
        updateScrollVisibility(pairingStatus)
        updateItemSelectedVisibility(pairingStatus)
        updateIcon(pairingStatus)
        updateName(pairingStatus)
        updateCheckVisibility(pairingStatus)
        updateDisconnectButtonVisibility(pairingStatus)
        updateTitle(pairingStatus)
    }

    private fun handleDiscoveredDevices(
        pairingStatus: PairingStatus?,
        discoveredDevices: List<Send2TVDisplayDevice>
    ) {
        pairingStatus?.let {
            Send2TVLog.d(TAG) { "Recibo el estado de los dispositivos $it $discoveredDevices" }
            updateTitle(pairingStatus, discoveredDevices)
        }
    }

    private fun updateCheckVisibility(pairingStatus: PairingStatus) {
        // The check mark is shown only for Playing and NotPlaying. For PlayingUpdate and
        // NotPlayingUpdate it is gone even though the disconnect button is visible.
        if (pairingStatus is PairingStatus.Playing || pairingStatus is PairingStatus.NotPlaying) {
            binding.tvDeviceCheck.visible()
        } else {
            binding.tvDeviceCheck.gone()
        }
    }

    private fun updateDisconnectButtonVisibility(pairingStatus: PairingStatus) {
        if (pairingStatus is PairingStatus.Playing || pairingStatus is PairingStatus.NotPlaying ||
            pairingStatus is PairingStatus.PlayingUpdate || pairingStatus is PairingStatus.NotPlayingUpdate
        ) {
            binding.tvDiscoverDisconnect.visible()
        } else {
            // Uses invisible rather than gone, so the button keeps its layout space when hidden.
            binding.tvDiscoverDisconnect.invisible()
        }
    }

    private fun updateItemSelectedVisibility(pairingStatus: PairingStatus) {
        // The selected-device panel is shown for Pairing, Playing, NotPlaying and both Update
        // states. For these same states updateScrollVisibility hides the device list, so the two
        // never show together.
        if (pairingStatus is PairingStatus.Pairing || pairingStatus is PairingStatus.Playing ||
            pairingStatus is PairingStatus.NotPlaying || pairingStatus is PairingStatus.PlayingUpdate ||
            pairingStatus is PairingStatus.NotPlayingUpdate
        ) {
            binding.tvDiscoverItemSelected.visible()
        } else {
            binding.tvDiscoverItemSelected.gone()
        }
    }

    private fun updateScrollVisibility(pairingStatus: PairingStatus) {
        // The device list is shown only while Waiting.
        if (pairingStatus is PairingStatus.Waiting) {
            binding.s2tvDiscoverScroll.visible()
        } else {
            binding.s2tvDiscoverScroll.gone()
        }
    }

    private fun updateIcon(pairingStatus: PairingStatus) {
        // The Update states and Waiting leave the icon untouched, so the last device icon set
        // stays on screen.
        when (pairingStatus) {
            is PairingStatus.Pairing -> {
                binding.tvDeviceIcon.setDeviceIcon(pairingStatus.device)
            }
            is PairingStatus.Playing -> {
                binding.tvDeviceIcon.setDeviceIcon(pairingStatus.device)
            }
            is PairingStatus.NotPlaying -> {
                binding.tvDeviceIcon.setDeviceIcon(pairingStatus.device)
            }
            else -> {
                //Do nothing
            }
        }
    }

    private fun updateName(pairingStatus: PairingStatus) {
        // As with the icon, only Pairing, Playing and NotPlaying set the name; every other state
        // keeps the previous text.
        when (pairingStatus) {
            is PairingStatus.Pairing -> {
                binding.tvDeviceName.text = pairingStatus.device.name
            }
            is PairingStatus.Playing -> {
                binding.tvDeviceName.text = pairingStatus.device.name
            }
            is PairingStatus.NotPlaying -> {
                binding.tvDeviceName.text = pairingStatus.device.name
            }
            else -> {
                //Do nothing
            }
        }
    }

    private fun updateTitle(
        pairingStatus: PairingStatus,
        discoveredDevices: List<Send2TVDisplayDevice>
    ) {
        Send2TVLog.d(TAG) { "updateTitle: Recibo el estado de Pairing $pairingStatus y los dispositivos $discoveredDevices" }
        // The title changes only while Waiting, and the empty check reads the view model's current
        // list. For example, an empty list gives the no-device title, and a list with one device
        // gives the discover title.
        if (pairingStatus is PairingStatus.Waiting) {
            binding.tvDiscoverTitle.text =
                if (viewModel.discoveredDevices.value.isEmpty()) send2TVStrings.s2tvDiscoverNoDeviceTitle
                else send2TVStrings.s2tvDiscoverTitle
        }
    }

    private fun updateTitle(pairingStatus: PairingStatus) {
        // Playing and PlayingUpdate build the title from the status's title. NotPlaying and
        // NotPlayingUpdate share the paired title. Waiting defers to the list-aware overload.
        when (pairingStatus) {
            is PairingStatus.Pairing -> {
                binding.tvDiscoverTitle.text = send2TVStrings.s2tvPairingTitle
            }

            is PairingStatus.Playing -> {
                binding.tvDiscoverTitle.text =
                    send2TVStrings.getS2TVPairedAndSendingTitle(pairingStatus.title)
            }

            is PairingStatus.PlayingUpdate -> {
                binding.tvDiscoverTitle.text =
                    send2TVStrings.getS2TVPairedAndSendingTitle(pairingStatus.title)
            }

            is PairingStatus.NotPlaying -> {
                binding.tvDiscoverTitle.text = send2TVStrings.s2tvPairedTitle
            }

            is PairingStatus.NotPlayingUpdate -> {
                binding.tvDiscoverTitle.text = send2TVStrings.s2tvPairedTitle
            }

            is PairingStatus.Waiting -> {
                updateTitle(pairingStatus, viewModel.discoveredDevices.value)
            }
        }
    }

    private fun initializeSectionAdapter(
        view: View,
        @IdRes sectionViewId: Int,
        sectionTitle: String,
        sectionPredicate: (Send2TVDisplayDevice) -> Boolean
    ) {
        // If the id is not found in the view, the section is left without an adapter and title.
        val deviceLayout = view.findViewById<Send2TVDiscoverSectionLayout>(sectionViewId)
        deviceLayout?.let {
            Send2TVLog.d(TAG) { "Inicializo el adapter de la sección de FireTV $sectionViewId" }
            // The adapter gets the view lifecycle owner, the shared devices flow, the section
            // predicate, a callback that toggles the section layout between gone and visible, and
            // a click callback.
            deviceLayout.setAdapter(
                Send2TVDiscoverAdapter(
                    viewLifecycleOwner,
                    viewModel.discoveredDevices,
                    sectionPredicate,
                    { visible -> if (visible) deviceLayout.gone() else deviceLayout.visible() },
                    {
                        // Passing ::dismiss lets the view model close the dialog only after it has
                        // handled the selected device.
                        viewModel.onDeviceClicked(it, ::dismiss)
                    }
                ),
                getGestureDetector { }
            )
            deviceLayout.setSectionTitle(sectionTitle)
        }
    }


}
