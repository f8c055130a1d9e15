/*
 * Base for full-screen binding dialogs that close on any back key event, on a tap of an optional
 * dismiss view, or on a scroll gesture over the root view or the optional recycler view. The
 * dialog loses its title and dim in onCreateDialog, fills its parent from onResume, and gets its
 * gesture wiring in onViewCreated; subclasses may fill views and call animateViews.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.format.fadeInSequence
import app.format.ScrollThresholdListener
import com.melvero.mca.go.R

abstract class FullScreenDialog<T : ViewBinding> : ThemedBindingDialogFragment<T>() {
    protected val views = mutableListOf<View>()

    abstract fun getRecyclerView ( ) :  RecyclerView ?

    abstract fun  getDismissView ( ) :  View ?

    class DismissTouchListener(private val detector: GestureDetector) : RecyclerView.OnItemTouchListener {

        // Every touch passing over the list is fed to the detector, and when the detector returns
        // true the list's touch stream is intercepted.
        override fun onInterceptTouchEvent (rv :  RecyclerView ,  e :  MotionEvent ): Boolean {
            return detector.onTouchEvent(e)
        }

        override fun onTouchEvent (rv :  RecyclerView ,  e :  MotionEvent ) {}

        override fun onRequestDisallowInterceptTouchEvent (disallowIntercept :  Boolean ) {}
    }

    override fun onCreateDialog (savedInstanceState :  Bundle ?):  Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnKeyListener { _ ,  keyCode ,  _ ->
            if (KeyEvent.KEYCODE_BACK == keyCode) dialog.dismiss()
            KeyEvent.KEYCODE_BACK == keyCode
        }

        dialog.window?.let { window ->
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setBackgroundDrawableResource(R.color.shadow_bg_01)
        }

        return dialog
    }

    override fun onResume() {
        dialog?.window?.let { window ->
            window.attributes = dialog?.window?.attributes?.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
        }
        super.onResume()
    }

    override fun onViewCreated (view :  View ,  savedInstanceState :  Bundle ?) {
        super.onViewCreated (view,  savedInstanceState)

        // One detector is shared by the root view and the recycler view, so a qualifying gesture
        // in either place ends in dismiss.
        val detector =
            GestureDetector(
                context,
                ScrollThresholdListener(-5.0f) {

                    dismiss()
                },
            )

        getRecyclerView()?.let { recyclerView ->
            recyclerView.layoutManager =
                LinearLayoutManager(recyclerView.context)
            recyclerView.addOnItemTouchListener( DismissTouchListener(detector = detector))
        }

        view.setOnTouchListener { _, event -> detector.onTouchEvent(event)
            view.performClick()
        }

        getDismissView ()?.setOnClickListener { dismiss() }
    }

    /**
     * The order is views, then the dismiss view, then the recycler view when present, with nulls
     * removed. For example, with two views and both others present, four views fade in after a
     * first delay of 300L, and the duration list holds five 400L entries, one more than the number
     * of views.
     */
    protected fun animateViews() {
        (getRecyclerView()?.let {
            views + getDismissView() + it
        } ?: (views + getDismissView()))
            .filterNotNull()
            .let {
                it.fadeInSequence(
                    firstDelay = 300L,
                    durationList = listOf(400L) +
                        it.map { 400L },
                )
            }
    }
}
