/*
 * Shows the send-to-TV device picker and keeps it in step with the view model's pairing state. In
 * onCreateView it inflates the layout and builds two device sections, one for CHROMECAST and one
 * for STB, over the single shared discoveredDevices list, each filtering by RemoteType. Back,
 * disconnect and device clicks go to the view model first and then call dismiss. In onViewCreated
 * seven observers subscribe to stateDevices, and each maps every PairingStatus to one widget's
 * visibility or content. One gesture detector is shared by the root view and the nested scroll, so
 * a matching gesture on either calls dismiss.
 */
package com.melvero.mca.go.send2tv.view.discover

import androidx.lifecycle.Observer
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.melvero.mca.go.R

import com.melvero.mca.go.common.base.CommonBaseFragment
import com.melvero.mca.go.common.widgets.scrolls.GestureNestedScrollView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.setDeviceIcon
import app.text.StringFormatter
import com.melvero.mca.go.send2tv.ui.common.gone
import com.melvero.mca.go.send2tv.ui.common.visible

import org.koin.androidx.viewmodel.ext.android.viewModel

class Send2TVDialogFragment : CommonBaseFragment() {

    companion object {
        internal val TAG = Send2TVDialogFragment::class.simpleName

        /**
         * Generates a new instance of the Send2TVDialogFragment.
         */
        fun newInstance(): Send2TVDialogFragment = Send2TVDialogFragment()
    }

    // The model of the view
    private val viewModel: Send2TVDialogViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The last argument is false because the fragment returns the view rather than adding it
        // to the container itself.
        val v = inflater.inflate(R.layout.fragment_s2tv_discover, container, false)

        // Gesture detector that dismisses the dialog
        val gestureDetector = getGestureDetector { dismiss() }

        // Both sections read the same list, and the type predicate decides which devices each one
        // shows, so a device whose RemoteType is neither value appears in neither section.
        initializeSectionAdapter(v, R.id.s2tv_discover_chromecast, R.string.s2tv_discover_chromecast_section_title, RemoteType.CHROMECAST)
        initializeSectionAdapter(v, R.id.s2tv_discover_graphene, R.string.s2tv_discover_graphene_section_title, RemoteType.STB)

        // Back from the fragment, dismisses the dialog
        v.findViewById<View>(R.id.fl_back).setOnClickListener { dismiss() }

        // Disconnect button clicked, disconnects and dismisses the dialog
        v.findViewById<View>(R.id.tv_discover_disconnect).setOnClickListener {
            // The view model is told to disconnect before dismiss runs, while the fragment and its
            // view model are still in use.
            viewModel.onDisconnect()
            dismiss()
        }

        // Propagate the gesture detector to the views containing custom scrolls
        v.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
        // The nested scroll handles its own touches, so it gets the detector directly; otherwise
        // gestures that start inside the list would never reach the root view's listener.
        v.findViewById<GestureNestedScrollView>(R.id.s2tv_discover_scroll).setGestureDetector(gestureDetector)

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set up the observed fields
        viewModel.stateDevices.run {
            // Every observer gets every status update and decides on its own, so the widgets can
            // only disagree if their condition lists differ.
            observe(this@Send2TVDialogFragment, ScrollVisibilityObserver(view.findViewById<GestureNestedScrollView>(R.id.s2tv_discover_scroll)))
            observe(this@Send2TVDialogFragment, ItemSelectedVisibilityObserver(view.findViewById<ConstraintLayout>(R.id.tv_discover_item_selected)))
            observe(this@Send2TVDialogFragment, IconObserver(view.findViewById<ImageView>(R.id.tv_device_icon)))
            observe(this@Send2TVDialogFragment, NameObserver(view.findViewById<DecoratorTextView>(R.id.tv_device_name)))
            observe(this@Send2TVDialogFragment, CheckVisibilityObserver(view.findViewById<ImageView>(R.id.tv_device_check)))
            observe(this@Send2TVDialogFragment, DisconnectButtonVisibilityObserver(view.findViewById<Button>(R.id.tv_discover_disconnect)))
            observe(this@Send2TVDialogFragment, TitleObserver(view.findViewById<DecoratorTextView>(R.id.tv_discover_title)))
        }
    }

    /**
     * The scroll should only be visible when searching devices.
     */
    class ScrollVisibilityObserver(val view: View) : Observer<PairingStatus?> {
        override fun onChanged(t: PairingStatus?) {
            // Only Waiting shows the device list; every other status, including null, hides it.
            if (t is Waiting) {
                view.visible()
            } else {
                view.gone()
            }
        }
    }

    /**
     * The item selected field should only be visible when there is one device being paired or
     * paired, being playing or not.
     */
    class ItemSelectedVisibilityObserver(val view: View) : Observer<PairingStatus?> {
        override fun onChanged(t: PairingStatus?) {
            // The Update variants count as selected here, but IconObserver and NameObserver ignore
            // them, so the panel keeps the last device's icon and name.
            if (t is PairingView || t is Playing || t is NotPlaying || t is PlayingUpdate || t is NotPlayingUpdate) {
                view.visible()
            } else {
                view.gone()
            }
        }
    }

    /**
     * Updates the paired device icon.
     */
    class IconObserver(val view: ImageView) : Observer<PairingStatus?> {
        override fun onChanged(t: PairingStatus?) {
            // For statuses not listed here, including null, the icon is left as it was and is not
            // cleared.
            if (t is PairingView)
                view.setDeviceIcon(t.device.type)
            else if (t is Playing)
                view.setDeviceIcon(t.device.type)
            else if (t is NotPlaying)
                view.setDeviceIcon(t.device.type)
        }
    }

    /**
     * Updates the paired device name.
     */
    class NameObserver(val view: TextView) : Observer<PairingStatus?> {
        override fun onChanged(t: PairingStatus?) {
            // As with the icon, statuses not listed here leave the previous name on screen.
            if (t is PairingView)
                view.text = t.device.name
            else if (t is Playing)
                view.text = t.device.name
            else if (t is NotPlaying)
                view.text = t.device.name
        }
    }

    /**
     * Controls the visibility of the check 'Paired device'.
     */
    class CheckVisibilityObserver(val view: View) : Observer<PairingStatus?> {
        override fun onChanged(t: PairingStatus?) {
            // The check mark appears only for Playing or NotPlaying, not while pairing and not for
            // the Update variants.
            if (t is Playing || t is NotPlaying)
                view.visible()
            else
                view.gone()
        }
    }

    /**
     * Controls the visibility of the 'Disconnect' button.
     */
    class DisconnectButtonVisibilityObserver(val view: View) : Observer<PairingStatus?> {
        override fun onChanged(t: PairingStatus?) {
            // While pairing (PairingView) the button is hidden, so the user can only disconnect
            // once a device is paired.
            if (t is Playing || t is NotPlaying  || t is PlayingUpdate || t is NotPlayingUpdate)
                view.visible()
            else
                view.gone()
        }
    }

    /**
     * Updates the dialog title depending on the pairing status and the discovered devices.
     */
    inner class TitleObserver(val view: TextView) : Observer<PairingStatus?> {
        /**
         * It is an inner class so it can read viewModel.discoveredDevices and call the fragment's
         * getString. The branches are checked in order, so any paired or pairing status overrides
         * the device-list titles.
         */
        override fun onChanged(t: PairingStatus?) {
            val title = when {
                t is PairingView -> view.context.getString(R.string.s2tv_pairing_title)
                // The status's title fills the format string, so Playing with title "X" shows the
                // sending title built around "X".
                t is Playing -> StringFormatter.format(view.context.getString(R.string.s2tv_paired_and_sending_title), t.title)
                t is PlayingUpdate -> StringFormatter.format(view.context.getString(R.string.s2tv_paired_and_sending_title),t.title)
                t is NotPlaying || t is NotPlayingUpdate -> view.context.getString(R.string.s2tv_paired_title)
                // The "no device" title appears only for a list that is known to be empty: a null
                // value makes the comparison false, so the plain discover title is used.
                viewModel.discoveredDevices.value?.isEmpty() == true -> getString(R.string.s2tv_discover_no_device_title)
                else -> getString(R.string.s2tv_discover_title)
            }
            view.text = title
        }
    }

    /**
     * Pairs the list of discovered devices into their adapter, depending on the kind.
     */
    private fun initializeSectionAdapter(view: View, viewId: Int, sectionTitle: Int, type: RemoteType) {
        // If the layout lacks this section view, the safe call skips setup without any error.
        view.findViewById<Send2TVDiscoverSectionLayout>(viewId)?.run {
            setAdapter(Send2TVDiscoverAdapter(
                    lifecycle,
                    viewModel.discoveredDevices,
                    { it.type == type },
                    { if (it) gone() else visible() },
                    {
                        // The chosen device goes to the view model before dismiss, the same order
                        // as the disconnect button.
                        viewModel.onDeviceClicked(it)
                        dismiss()
                    }))
            setSectionTitle(sectionTitle)
        }
    }

}
