/*
 * Shows a compact player bar with a title, a subtitle and an action button that reflects the
 * current send-to-TV state. Callers push a MiniPlayerPlayerState through setState into LiveData,
 * and the observer registered in initMiniplayer redraws the title, icon and subtitle for Play,
 * Pause or Loading. Button and content clicks hand the current state back to the caller's lambdas.
 * initMiniplayer must be called with a LifecycleOwner before any state reaches the views.
 * Visibility changes are also published through isVisible.
 */
package com.melvero.mca.go.send2tv.view.miniplayer

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.melvero.mca.go.R

import com.melvero.mca.go.common.widgets.images.LoadingView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.go.utils.ViewAnimations
import app.text.StringFormatter
import com.melvero.mca.go.utils.ViewUtils

/**
 * Miniplayer View
 * */
class Send2TVMiniPlayerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Current player state; the observer renders it, and click handlers read its last dispatched
     * value.
     */
    internal val mutableState: MutableLiveData<MiniPlayerPlayerState> = MutableLiveData()
    /**
     * Mirrors the view's visibility so observers can react to it being shown or hidden.
     */
    private val isVisibleMutableLivedata: MutableLiveData<Boolean> = MutableLiveData()
    val isVisible: LiveData<Boolean> = isVisibleMutableLivedata

    private val clButton: ConstraintLayout
    private val ivButtonIcon: ImageView
    private val loadingView: LoadingView
    private var clContent: ConstraintLayout
    private var tvTitle: DecoratorTextView
    private var tvSubtitle: DecoratorTextView

    /**
     * True if user can click the action button for playing and stop the video
     */
    var actionButtonEnabled : Boolean = false

    /**
     * Name of the device shown in the miniplayer subtitle
     */
    private var deviceName: String = ""

    init {
        // Starts in Loading, so the first rendered state is the spinner unless a later setState
        // post replaces it before dispatch.
        mutableState.postValue(Loading())
        isVisibleMutableLivedata.postValue(visibility == VISIBLE)

        // attachToRoot is true, so the inflated layout's children are added to this view and v is
        // this view.
        val v =  LayoutInflater.from(context).inflate(R.layout.widget_send2tv_miniplayer, this, true)
        clButton = v.findViewById(R.id.cl_button) as ConstraintLayout
        clContent = v.findViewById(R.id.cl_content) as ConstraintLayout
        ivButtonIcon = v.findViewById(R.id.iv_button) as ImageView
        loadingView = v.findViewById(R.id.loading) as LoadingView
        tvTitle = v.findViewById(R.id.tv_title) as DecoratorTextView
        tvSubtitle = v.findViewById(R.id.tv_subtitle) as DecoratorTextView

    }

    fun initMiniplayer(
            owner: LifecycleOwner,
            onClickButton: (MiniPlayerPlayerState) -> Unit,
            onClickTitle: (MiniPlayerPlayerState) -> Unit) {

        // If no state has been dispatched yet, value is null and the click is ignored.
        clButton.setOnClickListener {
            mutableState.value?.let {
                onClickButton(it)
            }
        }

        clContent.setOnClickListener {
            mutableState.value?.let {
                onClickTitle(it)
            }

        }

        // The observer is tied to owner's lifecycle, so it renders only while owner is at least
        // started. The title is updated for every state, but only Play, Pause and Loading change
        // the button and subtitle.
        mutableState.observe(owner, Observer<MiniPlayerPlayerState> {
            it?.let {
                setMiniplayerTitle(it.miniplayerContent.title)
                when (it) {
                    is Play -> setPlayState()
                    is Pause -> setStopState()
                    is Loading -> setLoadingState()
                }
            }


        })

    }


    /**
     * postValue can be called from any thread; if several posts arrive before dispatch, only the
     * last one is delivered.
     */
    fun setState(miniPlayerPlayerState: MiniPlayerPlayerState) {
        mutableState.postValue(miniPlayerPlayerState)
    }


    /**
     * Without animation, this only sets VISIBLE, which the setVisibility override also publishes
     * to isVisible.
     */
    fun enable(showAnimation: Boolean = false) {
        if (showAnimation) {
            ViewAnimations.showAnimated(this) {}
        } else {
            visibility = View.VISIBLE
        }
    }

    fun disable() {
        ViewAnimations.hideAnimated(this)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Every visibility change, including those from the animation helpers, is published as
        // true only for VISIBLE; INVISIBLE and GONE both publish false.
        isVisibleMutableLivedata.postValue(visibility == View.VISIBLE)
    }

    //region Setters

    fun setMiniplayerTitle(title: String?) {
        tvTitle.text = title
    }

    /**
     * Only stored here; the subtitle shows the new name on the next Loading, Play or Pause render.
     */
    fun setDeviceName(deviceName: String) {
        this.deviceName = deviceName
    }

    //endregion

    //region Send2TV state

    /**
     * When new status changes to Loading
     */
    internal fun setLoadingState() {
        // Removes the button background and shows the spinner in place of the icon, whatever
        // actionButtonEnabled is.
        clButton.background = null
        ViewUtils.show(clButton)
        ViewUtils.hide(ivButtonIcon)
        ViewUtils.show(loadingView)
        val subtitle = StringFormatter.format(ViewUtils.getString(this, R.string.s2tv_miniplayer_sending), deviceName)
        setSubtitle(subtitle)
    }

    /**
     * When new status changes to Play
     */
    internal fun setPlayState() {
        setIconAndSubtitle(R.drawable.ic_s2tv_play)
    }

    /**
     * When new status changes to Pause
     */
    internal fun setStopState() {
        setIconAndSubtitle(R.drawable.ic_s2tv_pause)
    }

    //endregion


    private fun setIconAndSubtitle(iconDrawable: Int) {
        // Play and Pause share the "reproducing" subtitle and differ only in the icon.
        setButtonBackground(iconDrawable)
        val subtitle = StringFormatter.format(ViewUtils.getString(this, R.string.s2tv_miniplayer_reproducing), deviceName)
        setSubtitle(subtitle)
    }

    private fun setButtonBackground(drawableIcResource: Int) {
        // If the action button is disabled, the whole button is hidden instead of showing an icon.
        if (actionButtonEnabled) {
            clButton.background = clButton.resources.getDrawable(R.drawable.primary_button_shape_off_rounded, null)
            ViewUtils.show(clButton)
            ivButtonIcon.setImageDrawable(ivButtonIcon.resources.getDrawable(drawableIcResource, null))
            ViewUtils.show(ivButtonIcon)
            ViewUtils.hide(loadingView)
        } else {
            ViewUtils.hide(clButton)
        }
    }


    private fun setSubtitle(subtitle: String) {
        tvSubtitle.setText(subtitle)
    }

}
