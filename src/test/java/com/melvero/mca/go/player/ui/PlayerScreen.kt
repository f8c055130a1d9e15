package com.melvero.mca.go.player.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.config.SignedInApp
import app.extensions.PlayerSession
import app.player3.PlayerViewModel
import app.ui.binding.EpgCoverBinding
import app.ui.binding.LiveSchedulesListBinding
import app.ui.binding.ProgramCardBinding
import app.result.Result
import app.video.RatioSurfaceView
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.await
import com.melvero.mca.go.epg.activities.EPGActivity
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.mappers.toPlayableItem
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.PlaybackOrigin
import detail.GetDetailFromPidUseCase
import epg.fragments.EpgListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * The player screen as the screens open it: PlayerActivity with the extras of [item], or with the [intent] a screen
 * started ([fromHome], [fromGuide]). [session] reads the screen's player session (its view model's); [assertPlays]
 * waits until the player was given a media source and checks it is the stand-in's media at [path], with the player's
 * surface in the screen. [tapPicture] taps the picture as a finger does and waits for the controls, [tap] taps a view
 * so, [swipePicture] swipes across the picture, [dragSeekBar] drags the seek bar; [view] finds a view of the screen.
 */
class PlayerScreen(private val app: SignedInApp, intent: Intent) {

    constructor(app: SignedInApp, item: PlayableItem) : this(app,
        Intent(RuntimeEnvironment.getApplication(), PlayerActivity::class.java)
            .putExtras(PlayerActivity.createExtras(playableItem = item, playbackOrigin = PlaybackOrigin.DIRECT_PLAY)))

    val activity = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()

    internal val viewModel: PlayerViewModel?
        get() = playerViewModel(activity.get())

    val session: PlayerSession?
        get() = viewModel?.playerSession

    fun assertPlays(path: String) {
        await("the player's media") { session?.mediaDetails != null }
        assertEquals(app.backend.baseUrl.replace("127.0.0.1", "localhost") + path, session!!.mediaDetails!!.url)
        assertTrue(session!!.videoLayout!!.getChildAt(0) is RatioSurfaceView)
    }

    fun view(id: Int): View = activity.get().findViewById(id)

    /**
     * A finger down and up on the middle of the picture, through the screen's window (whatever view lies on top
     * there takes it); then the centre and bottom controls and the miniguide show over the picture.
     */
    fun tapPicture() {
        tap(await("the picture") { session?.videoLayout?.takeIf { it.isShown } })
        await("the controls and the miniguide") { listOf(R.id.center_controls, R.id.bottom_controls, R.id.miniguide_view).all { view(it).isShown } }
    }

    /** A finger down and up on the middle of [view], through the screen's window (whatever view lies on top there takes it). */
    fun tap(view: View) = tap(activity.get(), view)

    /**
     * A finger across the middle of the picture's pager, through the screen's window, to the left ([toNext]) or the right,
     * over most of its width in small steps; then frames are drawn (as the screen does) until the pager, if it moved, is
     * still again.
     */
    fun swipePicture(toNext: Boolean) {
        val pager = view(R.id.pager) as ZappingPlayerViewPager
        var moving = false
        val listener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) { moving = state != ViewPager.SCROLL_STATE_IDLE }
        }
        pager.addOnPageChangeListener(listener)
        val at = IntArray(2).also(pager::getLocationInWindow)
        val y = at[1] + pager.height / 2f
        val from = at[0] + pager.width * (if (toNext) 0.9f else 0.1f)
        val by = pager.width * (if (toNext) -0.08f else 0.08f)
        val window = activity.get().window.decorView
        AndroidHost.swipe(window, from, y, by)
        val frame = Canvas(Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888))
        await("the pager still") { window.draw(frame); !moving }
        pager.removeOnPageChangeListener(listener)
    }

    /** A finger put on the seek bar at its start, moved along it to [fraction] of its width and lifted. */
    fun dragSeekBar(fraction: Float) = dragSeekBar(activity.get(), fraction)

    /** The user leaves the player with back: the screen finishes and the system stops and destroys it. */
    fun close() {
        activity.get().onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.get().isFinishing)
        activity.pause().stop().destroy()
    }

    companion object {
        /** [tap] on [screen], a player screen however it was opened. */
        fun tap(screen: Activity, view: View) {
            val at = IntArray(2).also(view::getLocationInWindow)
            val x = at[0] + view.width / 2f
            val y = at[1] + view.height / 2f
            val window = screen.window.decorView
            val time = SystemClock.uptimeMillis()
            window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        }

        /** [dragSeekBar] on [screen], a player screen however it was opened. */
        fun dragSeekBar(screen: Activity, fraction: Float) {
            val bar = await("the seek bar") { screen.findViewById<View>(R.id.seek_bar).takeIf { it.isShown } }
            val at = IntArray(2).also(bar::getLocationInWindow)
            val y = at[1] + bar.height / 2f
            val from = at[0] + bar.paddingLeft + 1f
            val to = at[0] + bar.width * fraction
            val window = screen.window.decorView
            val time = SystemClock.uptimeMillis()
            window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, y, 0))
            for (step in 1..10) window.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, from + (to - from) * step / 10, y, 0))
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + 250, MotionEvent.ACTION_UP, to, y, 0))
        }

        /** Adds to the stand-in's [data] Ana's rental of Noche de Risas (MOV2), as after FilmRentalTest's. */
        fun rentNocheDeRisas(data: ObjectNode) {
            (data.at("/users/0/rights") as ArrayNode).addObject().put("CatalogItemId", 2).put("CatalogItemType", 1)
                .put("DeviceTypeId", 1).put("EndDate", 4102444800L).put("IsAdult", false).put("PurchaseStartDate", 0)
                .put("Quality", 1).put("StatusId", 1)
        }

        /**
         * A film (or a series' episode) as the user plays it: home opened from the launcher, a tap on the cover reading
         * [title], then on the detail's button labelled [play] (a film's Play by default); the player screen that the
         * detail starts, home and the detail stopped behind it.
         */
        fun fromHome(app: SignedInApp, title: String, play: String = RuntimeEnvironment.getApplication().getString(R.string.wbi_download_movie_new)): PlayerScreen {
            val application = RuntimeEnvironment.getApplication()
            val home = AndroidHost.openHome(application)
            var cover = await("the cover of $title") { AndroidHost.coverWithText(home.window.decorView, title) }
            while (!cover.isClickable) cover = cover.parent as View
            cover.performClick()
            val homeLife = AndroidHost.lifecycle(home).pause()
            val detail = AndroidHost.open(application, AndroidHost.nextStartedActivity(application, home)!!)
            homeLife.stop()
            var played = false
            val player = AndroidHost.nextStartedActivity(application, detail) {
                if (!played) AndroidHost.buttons(detail)[play]?.let { it(); played = true }
            }!!
            val detailLife = AndroidHost.lifecycle(detail).pause()
            return PlayerScreen(app, player).also { detailLife.stop() }
        }

        /**
         * A channel as the user plays it from the guide: home opened from the launcher, the guide over it, a tap on the
         * cover of channel [number]'s programme on air; the player screen that the tap starts, home and the guide
         * stopped behind it.
         */
        fun fromGuide(app: SignedInApp, number: Int): PlayerScreen {
            val application = RuntimeEnvironment.getApplication()
            val home = AndroidHost.openHome(application)
            val homeLife = AndroidHost.lifecycle(home).pause()
            val guide = AndroidHost.open(application, Intent(home, EPGActivity::class.java)) as EPGActivity
            homeLife.stop()
            val rows = await("the guide's list") { guide.supportFragmentManager.fragments.filterIsInstance<EpgListFragment>().singleOrNull() }
                .requireView().findViewById<RecyclerView>(R.id.list_programmes)
            val row = await("channel $number's row") {
                (0 until rows.childCount).map { LiveSchedulesListBinding.bind(rows.getChildAt(it)) }
                    .firstOrNull { it.header.titleView.text.toString().toIntOrNull() == number && it.scheduleRecyclerView.childCount > 1 }
            }.scheduleRecyclerView
            val onAir = (row.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            ProgramCardBinding.bind(EpgCoverBinding.bind(row.findViewHolderForAdapterPosition(onAir)!!.itemView).coverLayout.getChildAt(0)).cover.performClick()
            val player = AndroidHost.nextStartedActivity(application, guide)!!
            val guideLife = AndroidHost.lifecycle(guide).pause()
            return PlayerScreen(app, player).also { guideLife.stop() }
        }

        /** A film as its detail (the BFF's) gives it to the player, with the detail's play button's media type. */
        fun film(app: SignedInApp, pid: String): PlayableItem =
            (app.run { app.koin.get<GetDetailFromPidUseCase>()(pid) } as Result.Success).value.toPlayableItem(null)
                .apply { mediaType = MediaType.MOVIE }
    }
}

/** The player view model that [owner] holds (a player screen, or home with its embedded player), once it has one. */
internal fun playerViewModel(owner: ViewModelStoreOwner): PlayerViewModel? =
    owner.viewModelStore.let { store -> store.keys().map { store[it] }.filterIsInstance<PlayerViewModel>().singleOrNull() }
