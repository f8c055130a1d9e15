/*
 * Base for full-screen dialog fragments built on the view-binding parent. onCreateDialog removes
 * the title and dimming, sets a background color and dismisses on back, and onResume then
 * stretches the window to fill the screen. Subclasses may call hideSystemUI on the window and
 * getGestureDetector for a downward-swipe callback.
 */
package com.melvero.mca.go.send2tv.ui.common

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.viewbinding.ViewBinding
import com.melvero.mca.go.R

open class AnimatedDialogFragment<T : ViewBinding> : DialogFragmentViewBinding<T>() {

    protected fun getGestureDetector(success: (() -> Unit)): GestureDetector {
        return GestureDetector(
            context, DownGestureDetector(
                DownGestureDetector.MIN_DISTANCE, success
            )
        )
    }

    protected fun Window.hideSystemUI() {
        decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)

        addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // AJUST CUTOUTS FLAG ON SYSTEM UI for NOTCH DEVICES
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28, lets content draw into the cutout area on the short screen edges.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Returning true only for the back key consumes it; other keys keep the default dialog
        // handling.
        dialog.setOnKeyListener { _, i, _ -> if (i.isBack) dialog.dismiss() ;i.isBack}

        dialog.window?.let { dialogWindow ->
            with(dialogWindow) {
                // Window features must be requested before content is set, so this runs while the
                // dialog is being created.
                requestFeature(Window.FEATURE_NO_TITLE)
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setBackgroundDrawableResource(R.color.s2tv_dialog_background)
            }
        }
        return dialog
    }

    override fun onResume() {
        dialog?.window?.apply {
            // Reassigning attributes hands the changed layout params back to the window so the
            // full-screen size applies.
            attributes = attributes?.apply {
                this.width = ViewGroup.LayoutParams.MATCH_PARENT
                this.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }

        super.onResume()
    }
}

private val Int.isBack;get() = KeyEvent.KEYCODE_BACK == this
