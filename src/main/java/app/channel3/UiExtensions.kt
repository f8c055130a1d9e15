/*
 * Provides Kotlin extension helpers for Android UI work, split into groups: showing dialog
 * fragments only when absent and when the fragment manager can still commit, null-tolerant view
 * visibility and sizing, RecyclerView diff updates and decorations, and window flags for immersive
 * or autofill-free screens. Dialog helpers chain together: showNavFragment uses the destination
 * name as a tag, showFragmentIfAbsent checks that tag, and the private showDialogFragment applies
 * the full-screen style and commits. No state is shared between functions beyond the two API-level
 * flags, which are read once when the file's class loads.
 */
package app.channel3

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.layouts.LockableNestedScrollView

import app.navigation.NavigationDestination
import decoration.DrawableDecoration
import app.util.DeviceUtils
import util.log.PayTvLog
import app.resources.getString as resolveString

val android10OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
val android12OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

/**
 * Returns null when the manager is null; otherwise looks up the fragment whose tag is the
 * destination's name, the same tag showNavFragment uses when showing it.
 */
fun FragmentManager?.findFragment(fragmentNavigation: NavigationDestination?): Fragment? {
    return this?.findFragmentByTag(fragmentNavigation?.name)
}

/**
 * A null manager counts as having no fragment, so callers treat it as absent.
 */
fun FragmentManager?.hasFragment(tag: String) = this?.findFragmentByTag(tag) != null

/**
 * Skips silently when the manager is null, destroyed or has already saved its state, because
 * committing a transaction after state is saved throws. The style is set before show because
 * DialogFragment reads it when the dialog is created.
 */
private fun DialogFragment.showDialogFragment(fragmentManager: FragmentManager?, tag: String) {
    if (fragmentManager != null && !fragmentManager.isDestroyed &&
        !fragmentManager.isStateSaved
    ) {
        setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.fullScreenDialogTheme
        )
        show(fragmentManager.beginTransaction(), tag)
    }
}

/**
 * A null flag is treated as false, so the view becomes GONE rather than being left unchanged.
 */
fun View?.setVisibleOrGone(visibility: Boolean?) {
    this?.let {
        val isVisible = visibility == true

        it.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}

/**
 * Returns the same view so calls can be chained; a null receiver does nothing and yields null.
 */
fun <T : View?> T?.makeVisible(): T? {
    if (this != null) {
        visibility = View.VISIBLE
        return this
    }
    return null
}

fun <T : View?> T?.makeGone(): T? {
    if (this != null) {
        visibility = View.GONE
        return this
    }
    return null
}

fun <T : View?> T?.makeInvisible(): T? {
    if (this != null) {
        visibility = View.INVISIBLE
        return this
    }
    return null
}

fun View.isVisible() = this.visibility == View.VISIBLE

fun View.isInvisible() = this.visibility == View.INVISIBLE

fun View.isGone() = this.visibility == View.GONE

/**
 * False whenever the background is absent or is not an AnimationDrawable.
 */
fun ImageView.isAnimationRunning() = (this.background as? AnimationDrawable)?.isRunning ?: false

/**
 * If the resource is not an animation list, the cast yields null and the background is set without
 * starting anything.
 */
fun ImageView.startBackgroundAnimation(animation: Int) {
    setBackgroundResource(animation)
    (background as? AnimationDrawable)?.start()
}

fun Context?.isTablet(): Boolean = this?.resources?.configuration?.isSmallestWidthTablet() ?: false

/**
 * Uses the smallest screen width, so a device counts as a tablet in both orientations once its
 * narrow side reaches 600dp.
 */
fun Configuration.isSmallestWidthTablet(): Boolean = this.smallestScreenWidthDp >= 600

/**
 * Requires the view and all its ancestors to be shown, then checks whether its on-screen rectangle
 * overlaps a rectangle the size of the physical display taken from system metrics. intersect
 * returns true only when the two rectangles overlap with nonzero area.
 */
fun View.isGloballyVisible(): Boolean {
    if (!isShown) return false

    val actualPosition = Rect()
    getGlobalVisibleRect(actualPosition)
    val screen = Rect(
        0, 0, Resources.getSystem().displayMetrics.widthPixels,
        Resources.getSystem().displayMetrics.heightPixels
    )
    return actualPosition.intersect(screen)
}

/**
 * Only a view whose context is itself an Activity can report true; a wrapped context gives false.
 */
fun View.isInPipMode(): Boolean {
    return (context as? Activity)?.isInPictureInPictureMode == true
}

fun View.setSlideAlpha(slideOffset: Float) {
    // Alpha falls four times faster than the offset: an offset of 0.1 gives 0.6, and 0.25 gives 0.
    this.alpha = 1 - (slideOffset * 4)
}

/**
 * Sets a [List] to a [RecyclerView] adapter managing list location and manual dispatchUpdatesTo
 *
 * @param oldList First [List] to compare for the update
 * @param newList Second [List] to compare for the update
 *
 */
fun <T> RecyclerView.Adapter<*>.replaceAndDiffUpdate(
    oldList: ArrayList<T>,
    newList: List<T>,
    compareItems: (T, T) -> Boolean,
    compareContents: (T, T) -> Boolean
) {
    val diffCallback = object : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            compareItems(oldList[oldItemPosition], newList[newItemPosition])

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            compareContents(oldList[oldItemPosition], newList[newItemPosition])
    }

    // The callback reads oldList lazily, so the diff must be computed before oldList is cleared
    // and refilled; reversing the order would compare the new list with itself and dispatch no
    // changes.
    val diffResult = DiffUtil.calculateDiff(diffCallback)

    oldList.clear()
    oldList.addAll(newList)

    // The adapter is notified only after oldList already holds the new items, so bind calls
    // triggered by the notifications see the new data.
    diffResult.dispatchUpdatesTo(this)
}

/**
 * Sets a [List] to a [RecyclerView] adapter managing list location and diffUtil auto notifications
 *
 * @param oldList First [List] to compare for the update
 * @param newList Second [List] to compare for the update
 * @param compare Lambda to be implemented when comparing two entries
 *
 */
@Deprecated("Compares contents by equality only")
fun <T> RecyclerView.Adapter<*>.diffUpdate(
    oldList: List<T>,
    newList: List<T>,
    compare: (T, T) -> Boolean
) {
    // Neither list is modified here; the caller must already point the adapter at newList so
    // positions in the dispatched notifications match its data.
    val diffCallback = object : DiffUtil.Callback() {
        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            compare(oldList[oldItemPosition], newList[newItemPosition])

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition] == newList[newItemPosition]
    }
    // The diff runs synchronously on the calling thread, so large lists block that thread while it
    // is computed.
    DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this)
}

/**
 * Sets a [List] to a [RecyclerView] adapter managing list location and diffUtil auto notifications
 *
 * @param oldList First [List] to compare for the update
 * @param newList Second [List] to compare for the update
 * @param compareItems Lambda to be implemented when comparing two entries
 * @param compareContents Lambda to be implemented when comparing the contents of two entries
 *
 */
fun <T> RecyclerView.Adapter<*>.diffUpdateWithContents(
    oldList: List<T>,
    newList: List<T>,
    compareItems: (T, T) -> Boolean,
    compareContents: (T, T) -> Boolean
) {
    val diffCallback = object : DiffUtil.Callback() {
        override fun getOldListSize() = oldList.size
        override fun getNewListSize() = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return compareItems(oldList[oldItemPosition], newList[newItemPosition])
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return compareContents(oldList[oldItemPosition], newList[newItemPosition])
        }

    }
    // Same flow as diffUpdate, but content equality comes from the caller's lambda instead of
    // equals.
    DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this)
}

fun Activity.openUrl(url: String) = DeviceUtils.openExternalUrl(this, url)

/**
 * Uses system display density, not a context's, and truncates: 16 at density 2.75 gives 44.0,
 * stored as 44.
 */
fun Int.dpToPx() = (this * Resources.getSystem().displayMetrics.density).toInt()

fun ImageView.clearBackground() {
    // clearAnimation stops a view Animation only; setting resource 0 then removes the background,
    // which also detaches any AnimationDrawable started by startBackgroundAnimation.
    this.clearAnimation()
    this.setBackgroundResource(0)
}

fun View.setBottomMargin(
    bottomPadding: Int,
    layoutParams: ViewGroup.MarginLayoutParams? = null
) {
    // Prefers the params passed in and keeps their other margins; otherwise edits the view's own
    // params only if they are MarginLayoutParams. With neither, nothing changes. Reassigning
    // layoutParams makes the view request a new layout.
    val viewLayoutParams: ViewGroup.MarginLayoutParams? =
        layoutParams?.apply {
            setMargins(leftMargin, topMargin, rightMargin, bottomPadding)
        } ?: (this.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            setMargins(leftMargin, topMargin, rightMargin, bottomPadding)
        }
    viewLayoutParams?.let { this.layoutParams = it }
}

fun View.setBottomPadding(
    bottomPadding: Int
) {
    this.setPadding(paddingLeft, paddingTop, paddingRight, bottomPadding)
}

fun View.setChildLayoutSize(width: Int, height: Int, resource: Int) {
    findViewById<View>(resource)?.setLayoutSize(width, height)
}

fun View.setSizeAndRelayout(width: Int, height: Int) {
    // Whether the params are edited in place or newly created, they are assigned back to the view,
    // and requestLayout then schedules a new measure and layout pass.
    if (layoutParams != null) {
        layoutParams.apply {
            this.width = width
            this.height = height
        }.apply {
            layoutParams = this
        }
    } else {
        layoutParams = ViewGroup.LayoutParams(width, height)
    }
    requestLayout()
}

/**
 * Both branches return Unit; existing params are changed in place without a layout request here,
 * so the new width appears on the next layout pass.
 */
fun View.setWidth(width: Int) = if (layoutParams != null) {
    layoutParams.width = width
} else {
    layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
}

fun View.setLeftMargin(
    leftMarginCustom: Int,
    layoutParams: ViewGroup.MarginLayoutParams? = null
) {
    // Same selection as setBottomMargin, but replaces only the left margin.
    val viewLayoutParams: ViewGroup.MarginLayoutParams? =
        layoutParams?.apply {
            setMargins(leftMarginCustom, topMargin, rightMargin, bottomMargin)
        } ?: (this.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            setMargins(leftMarginCustom, topMargin, rightMargin, bottomMargin)
        }
    viewLayoutParams?.let { this.layoutParams = it }
}

fun View.setSizeFromDimen(size: Int) {
    context?.resources?.let {
        // The dimension is truncated to whole pixels and used for both width and height, making a
        // square.
        val dimenValue = it.getDimension(size).toInt()
        layoutParams.apply {
            width = dimenValue
            height = dimenValue
        }
    }
}

/**
 * Edits existing params in place without requesting a layout; only a view without params gets new
 * ones assigned.
 */
fun View.setLayoutSize(width: Int, height: Int) {
    val params = layoutParams
    if (params == null) {
        layoutParams = ViewGroup.LayoutParams(width, height)
    } else {
        params.width = width
        params.height = height
    }
}

fun RecyclerView?.addDividerDecoration(layoutManager: LinearLayoutManager, drawable: Int) {
    this?.let { recyclerView ->
        val itemDecoration = DividerItemDecoration(recyclerView.context, layoutManager.orientation)
        // If the drawable cannot be loaded, the decoration keeps its default divider.
        ContextCompat.getDrawable(recyclerView.context, drawable)?.let {
            itemDecoration.setDrawable(it)
        }

        // Only the decoration at index 0 is removed, so repeated calls replace that first
        // decoration instead of stacking dividers.
        if (recyclerView.itemDecorationCount != 0) recyclerView.removeItemDecorationAt(0)

        recyclerView.addItemDecoration(itemDecoration)
    }
}

fun Activity.bringTaskToFront() {
    PayTvLog.d("bringTaskToFront" to this::class.java.simpleName)
    val activityManager = this.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    // Every app task whose base activity belongs to this package is moved to the front in turn, so
    // with several matches the last one ends on top.
    activityManager?.appTasks?.forEach { task ->

        if (task.taskInfo.baseActivity?.packageName == this.packageName) {
            PayTvLog.d("bringTaskToFront" to "$this is in front")
            task.moveToFront()
        }
    }
}

fun View.measureWidth(): Int {
    // Both dimensions are measured unconstrained, giving the view's natural width; this overwrites
    // the measured size until the next layout pass.
    measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    return measuredWidth
}

fun Activity.showFragmentIfAbsent(fragment: DialogFragment, tag: String) {
    (this as? AppCompatActivity)?.apply {
        if (!supportFragmentManager.hasFragment(tag)) {
            fragment.showDialogFragment(supportFragmentManager, tag)
        }
    }
}

fun RecyclerView.addDrawableDecoration(
    resource: Int
) {
    // As with addDividerDecoration, only the first decoration is swapped out.
    if (itemDecorationCount != 0) removeItemDecorationAt(0)
    addItemDecoration(
        DrawableDecoration(
            ContextCompat.getDrawable(
                context, resource
            )
        )
    )
}

fun Activity.showNavFragment(fragment: DialogFragment, fragmentNavigation: NavigationDestination) {
    showFragmentIfAbsent(fragment, fragmentNavigation.name)
}

fun Context.getDimensionAttr(attribute: Int): Int {
    val attrs = intArrayOf(attribute)
    // Resolves the attribute against this context's theme; an unset attribute yields 0 pixels. The
    // TypedArray is recycled before returning because the framework reuses it.
    val ta = this.obtainStyledAttributes(attrs)
    val dimensionAttribute = ta.getDimensionPixelSize(0, 0)
    ta.recycle()
    return dimensionAttribute
}

/**
 * Enables or disables scrolling on every [LockableNestedScrollView] found in this view hierarchy
 */
fun View?.setScrollViewsLocked(disabled: Boolean) {
    // Passing true sets scrollingEnabled to false; a null receiver gives an empty list and changes
    // nothing.
    getAllChildViews().filterIsInstance<LockableNestedScrollView>().forEach {
        it.scrollingEnabled = !disabled
    }
}

fun Activity.getTaskCount(): Int {
    val activityManager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // Reads the activity count from the first entry in this app's task list.
    return activityManager.appTasks[0].taskInfo.numActivities
}

/**
 * Given a View, it looks up for its [parent][ViewGroup] recursively until it finds a [CoordinatorLayout]
 * (which will be returned or just the root FrameLayout that will hold the view, to attach it to
 */
fun View.findParentContainer(): ViewGroup? {
    var view = this
    var ret: ViewGroup? = null
    // The walk starts at this view itself. The nearest CoordinatorLayout or the window content
    // frame wins immediately; otherwise ret ends up holding the outermost other FrameLayout
    // passed, or null if none was found.
    do {
        when {
            view is CoordinatorLayout -> return view
            view is FrameLayout -> {
                if (view.id == android.R.id.content) {
                    return view
                } else {
                    ret = view
                }
            }
        }
        view = view.parent as? View ?: break
    } while (true)
    return ret
}

/**
 * Disable autofill on API 27+
 */
fun Dialog?.disableAutofill() {
    this?.window?.disableWindowAutofill()
}

/**
 * Disable autofill on API 27+
 */
fun Window?.disableWindowAutofill() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        this?.decorView?.importantForAutofill =
            View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
    }
}

/**
 * attachToRoot is false, so the parent's layout params are applied but the view is not added; the
 * caller adds it, as a RecyclerView does with view holders.
 */
fun ViewGroup.inflateView(@LayoutRes layoutRes: Int): View = LayoutInflater
    .from(context)
    .inflate(layoutRes, this,false)

/**
 * Set a FlexboxLayoutManager as Layout Manager
 */

fun RecyclerView.setFlexboxLayoutManager() {
    // Builds the layout manager with fixed flex settings and assigns it, replacing any current
    // layout manager.
    FlexboxLayoutManager(context).apply {
        flexWrap = 1
        flexDirection = 0
        justifyContent = 0
        alignItems = 0
    }.apply {
        layoutManager = this
    }
}

/**
 * Recursively searches all available childs in a view and its parents
 *
 */
fun View?.getAllChildViews(): List<View> {
    // A null receiver gives an empty list, a non-group view gives a list holding only itself, and
    // a group with no children also gives an empty list.
    if (this == null) return listOf()

    if (this !is ViewGroup) {
        return mutableListOf<View>().apply {
            add(this@getAllChildViews)
        }
    } else {
        val childList = mutableListOf<View>()
        val viewGroup = this
        for (i in 0 until viewGroup.childCount) {
            val result = mutableListOf<View>().apply {
                add(this@getAllChildViews)
                addAll(viewGroup.getChildAt(i).getAllChildViews())
            }

            childList.addAll(result)
        }
        return childList
    }
}

/**
 * Returns if the current context has a Hinge Angle sensor
 */
fun Context?.hasHingeSensor() =
    this?.packageManager?.hasSystemFeature("android.hardware.sensor.hinge_angle") == true

fun AlertDialog?.applyImmersiveDialog() {
    this?.window?.applyImmersiveFlags()
}

fun Activity.applyImmersiveIfSupported() {
    if (android10OrLater) {
        window.applyImmersiveFlags()
    }
}

fun Window.applyImmersiveFlags() {
    // Lays content out behind the status and navigation bars and hides both; the IMMERSIVE flag
    // keeps them hidden until the user swipes from an edge.
    decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE
            )

    addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

    //for notches to fill the screen instead of the system managing the insets
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // On API 28 and above, content extends into display cutouts on the short screen edges.
        attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }
}

fun Activity.enterImmersiveMode() {
    // Assigning only the two layout flags clears any hide flags set by applyImmersiveFlags, so the
    // bars show again while content still draws behind them. Clearing NO_LIMITS also undoes that
    // part of applyImmersiveFlags.
    window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    )
    window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
}

/**
 * Shows [displayText] in this text view; null shows nothing.
 */
fun android.widget.TextView.setDisplayText(displayText: String?) {
    text = displayText.orEmpty()
}
