/*
 * Builds a two-part detail button: a main container with text and an optional icon, and a second
 * container that shows download status through an icon, a queued spinner and a circular progress
 * bar. Every child is reached through findCachedView, which keeps found views in a map created on
 * first use. setPrimaryButton only stores a flag, so it has to run before setEnabled for the
 * primary background to show. The play-text helpers build a string and pass it to
 * setTextAndImageResource, and updateDownloadState drives showQueuedState and
 * updateOptionsProgress from one download item.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.annotation.SuppressLint
import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import com.melvero.mca.go.R

import com.google.android.flexbox.FlexboxLayoutManager
import com.melvero.mca.go.common.device.DeviceTypes
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.go.playback.options.PlayOptions
import com.melvero.mca.go.data.downloads.model.DownloadItem
import com.melvero.mca.go.data.downloads.model.DownloadUtils
import com.melvero.mca.go.utils.StringChecks
import com.melvero.mca.go.utils.ViewAnimations
import com.melvero.mca.go.utils.ViewUtils

class DoubleButtonLayout : FrameLayout {

	/**
	 * Read only by setEnabled, so changing it alters nothing on screen until setEnabled is called
	 * again.
	 */
	private var primaryButton: Boolean = false
	/**
	 * Stays null until the first findCachedView call creates the map.
	 */
	private var viewCache: HashMap<Int, View?>? = null

	companion object {}


	constructor(context: Context) : super(context) {
		inflateLayout()
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		inflateLayout()
	}

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		inflateLayout()
	}

	@SuppressLint("NewApi")
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
		inflateLayout()
	}

	/**
	 * Every constructor calls this, so the child views exist before any setter looks them up.
	 */
	private fun inflateLayout() {
		val inflater = LayoutInflater.from(context)
		inflater.inflate(R.layout.widget_detail_double_dialog_button, this)
	}

	/**
	 * super is not called, so the view's own enabled flag stays as it was; only the container's
	 * clickability, background and text colour switch.
	 */
	override fun setEnabled(enabled: Boolean) {
		if (enabled) {
			val btnBgResource: Int = if (primaryButton) {
				R.drawable.background_primary_button
			} else {
				R.drawable.background_secondary_button
			}
			val container = findCachedView(R.id.linear_container_detail_button) as ConstraintLayout
			container.isClickable = true
			container.setBackgroundResource(btnBgResource)
			val text = findCachedView(R.id.text_detail_button) as DecoratorTextView
			text.setTextColor(ContextCompat.getColor(context, R.color.textcolor_primary_button))
		} else {
			val container = findCachedView(R.id.linear_container_detail_button) as ConstraintLayout
			container.isClickable = false
			container.setBackgroundResource(R.drawable.background_button_disabled)
			val text = findCachedView(R.id.text_detail_button) as DecoratorTextView
			text.setTextColor(ContextCompat.getColor(context, R.color.textcolor_primary_button_disabled))
		}
	}

	fun setPrimaryButton(isPrimary: Boolean) {
		primaryButton = isPrimary
	}

	/**
	 * The listener goes on the inner container, and only while it is clickable; after
	 * setEnabled(false) the call has no effect, so enable the button before setting the listener.
	 */
	override fun setOnClickListener(listener: View.OnClickListener?) {
		val container = findCachedView(R.id.linear_container_detail_button) as ConstraintLayout
		if (container.isClickable) {
			val mainContainer: ConstraintLayout = findCachedView(R.id.linear_container_detail_button) as ConstraintLayout
			mainContainer.setOnClickListener(listener)
		}
	}

	fun setText(textResourceId: Int) {
		val image = findCachedView(R.id.image_detail_button) as ImageView
		// Text-only variant: the icon is hidden so the text stands alone.
		ViewUtils.setVisible(image, false)
		(findCachedView(R.id.text_detail_button) as DecoratorTextView).setText(textResourceId)
	}

	fun setText(text: String) {
		val image = findCachedView(R.id.image_detail_button) as ImageView
		ViewUtils.setVisible(image, false)
		(findCachedView(R.id.text_detail_button) as DecoratorTextView).text = text
	}

	fun setTextAndImageResource(textResourceId: Int, imageResourceId: Int) {
		val image = findCachedView(R.id.image_detail_button) as ImageView
		ViewUtils.setVisible(image, true)
		image.setImageResource(imageResourceId)
		// The icon is put back to wrap-content size before the text is set.
		resetButtonSize()
		(findCachedView(R.id.text_detail_button) as DecoratorTextView).setText(textResourceId)
	}

	fun setTextAndImageResource(text: String, imageResourceId: Int) {
		val image = findCachedView(R.id.image_detail_button) as ImageView
		ViewUtils.setVisible(image, true)
		image.setImageResource(imageResourceId)
		resetButtonSize()
		(findCachedView(R.id.text_detail_button) as DecoratorTextView).text = text
	}

	fun setMainClickListener(onClickListener: View.OnClickListener?) {
		val mainContainer: ConstraintLayout = findCachedView(R.id.linear_container_detail_button) as ConstraintLayout
		mainContainer.setOnClickListener(onClickListener)
	}

	fun setSecondClickListener(onClickListener: View.OnClickListener?) {
		// The second click target is the progress container that holds the download status views.
		val secondContainer: ConstraintLayout = findCachedView(R.id.progress_container) as ConstraintLayout
		secondContainer.setOnClickListener(onClickListener)
	}

	fun updateDownloadState(downloadItem: DownloadItem?) {
		// A non-null item with error text takes the FAILED path, which leaves the progress
		// container's visibility and clickability as they were.
		if (downloadItem != null && StringChecks.hasText(downloadItem.error)) {
			showQueuedState("FAILED", false)
			updateOptionsProgress("FAILED", false, downloadItem.progress)
		} else {
			val container = findCachedView(R.id.progress_container) as ConstraintLayout
			ViewUtils.setVisible(container, true)
			container.isClickable = true
			val gap: View = findCachedView(R.id.gap)
			ViewUtils.setVisible(gap, true)
			// A null item becomes status "UNKNOWN" with progress 0, so DownloadUtils' handling of
			// "UNKNOWN" decides the icon and whether progress shows.
			val status = downloadItem?.status ?: "UNKNOWN"
			val showProgress = DownloadUtils.isInProgress(status)
			val progress = downloadItem?.progress ?: 0
			updateOptionsProgress(status, showProgress, progress)
			showQueuedState(status, showProgress)
		}
	}

	private fun showQueuedState(status: String, showProgress: Boolean) {
		val queueProgressView = findCachedView(R.id.download_circular_progress_queued) as ProgressBar
		val imageView = findCachedView(R.id.image_download_episode) as ImageView

		// When queued, the spinner takes the icon's place; otherwise the status icon returns.
		if (DownloadUtils.isQueued(status)) {
			ViewUtils.setVisible(queueProgressView, true)
			ViewUtils.setVisible(imageView, false)
		} else {
			ViewUtils.setVisible(queueProgressView, false)
			ViewUtils.setVisible(imageView, true)

			val imageViewDl = findCachedView(R.id.image_download_episode) as ImageView
			// The icon dimension depends on whether the progress ring is showing.
			DownloadUtils.setStatusIcon(imageViewDl, status, if (showProgress) R.dimen.downloads_image else R.dimen.downloads_progress)
		}
	}

	/**
	 * Paused sets visibility straight from show with no animation, and queued always hides the
	 * ring. Otherwise the fade runs only when visibility actually changes, so repeated updates
	 * don't restart it. For example, an in-progress item at 40 fades in and shows 40; a later call
	 * with 55 only sets the value to 55.
	 */
	private fun updateOptionsProgress(status: String, show: Boolean, progress: Int) {
		val optionsProgressView = findCachedView(R.id.download_circular_progress_options) as ProgressBar
		if (!DownloadUtils.isPaused(status)) {
			if (!DownloadUtils.isQueued(status)) {
				if (show) {
					if (optionsProgressView.visibility != View.VISIBLE) {
						ViewAnimations.animateIn(optionsProgressView, R.anim.d2p_progress_fade_in_animation, View.VISIBLE)
					}
					optionsProgressView.progress = progress
				} else {
					if (optionsProgressView.visibility != View.GONE) {
						ViewAnimations.animateOut(optionsProgressView)
					}
				}
			} else {
				ViewUtils.setVisible(optionsProgressView, false)
			}
		} else {
			ViewUtils.setVisible(optionsProgressView, show)
		}
	}

	private fun resetButtonSize() {
		val image = findCachedView(R.id.image_detail_button) as ImageView
		val imageParams = image.layoutParams
		// Changes the existing params object in place; setLayoutParams is not called here.
		imageParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
		imageParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
	}

	fun setMoviePlayText(playOptions: PlayOptions) {
		val text: String
		if (playOptions.isCasting) {
			text = context.getString(R.string.play_vod_in_cc)
		} else {
			text = context.getString(R.string.play_vod)
		}
		setTextAndImageResource(text, R.drawable.ic_detail_play)
	}

	fun setEpisodePlayText(season: Int, episode: Int, playOptions: PlayOptions) {
		val text: String
		if (playOptions.isCasting) {
			// Season and episode are turned into strings for the format arguments.
			text = context.getString(R.string.play_episode_in_cc, "" + season, "" + episode)
		} else {
			text = context.getString(R.string.play_episode, "" + season, "" + episode)
		}
		setTextAndImageResource(text, R.drawable.ic_detail_play)
	}

	/**
	 * Has an effect only on tablets, and only the top and right margins change.
	 */
	fun setMargin(resourceMargin: Int) {
		if (DeviceTypes.isTablet(context)) {
			var params: FlexboxLayoutManager.LayoutParams
			if (layoutParams == null) {
				params = FlexboxLayoutManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
			} else {
				// Existing params must be FlexboxLayoutManager.LayoutParams, so the view has to
				// sit in a Flexbox-managed list; any other params type throws ClassCastException.
				params = layoutParams as FlexboxLayoutManager.LayoutParams
			}
			val margin = context.resources.getDimensionPixelOffset(resourceMargin)
			params.topMargin = margin
			params.rightMargin = margin
			layoutParams = params
		}
	}

	/**
	 * A view that is not found is stored as null and looked up again on the next call, and !! then
	 * throws.
	 */
	private fun findCachedView(id: Int): View {
		val cache = viewCache ?: HashMap()
		viewCache = cache
		var view = cache[id]
		if (view == null) {
			view = findViewById(id)
			cache[id] = view
		}
		return view!!
	}
}
