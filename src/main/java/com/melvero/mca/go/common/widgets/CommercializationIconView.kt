/*
 * Draws a filled right triangle in one corner of a square view to mark an item with the
 * subscription color or the tvod color, or else hides the view. Callers either pass flags or
 * summary objects that pick a color directly, or bind a commercialization item together with user
 * rights. A bound item is routed by catalog type and commercialization type to checks that hide
 * the icon once the user holds a matching subscription or right. Showing an icon sizes the view
 * from the screen width, sets the paint color and makes the view visible; onDraw then fills the
 * triangle. The size factor is shared by all instances and computed once.
 */
package com.melvero.mca.go.common.widgets

import app.channel3.makeGone

import app.util.DeviceUtils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View

import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.app.toSubscriptions
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.interfaces.CommercializationItem
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.melvero.mca.gvpclient.model.type.CommercializationType

import app.catalog5.findUserRight
import catalog.isSubscribed
import catalog.isSubscribedTo
import com.melvero.mca.go.R

class CommercializationIconView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    companion object {
        // Icon size as a fraction of the screen width, computed once
        private var iconScale = -1.0
    }

    private val subscriptionColor = resources.getColor(R.color.commercialization_icon_color)

    private val tvodColor = resources.getColor(R.color.commercialization_tvod_icon_color)

    private var paint = Paint()

    private var path = Path()

    /**
     * Read at the next draw: false puts the triangle in the bottom-right half, true in the
     * top-left half.
     */
    private var topLeft = false

    private var commercializationItem: CommercializationItem? = null

    init {
        // The view's background must be a ColorDrawable, or this cast throws. Its color seeds the
        // paint, and the background is then cleared so only the triangle shows.
        val color = (background as ColorDrawable).color
        paint.color = color
        setBackgroundColor(Color.TRANSPARENT)
        path = Path()
        postInvalidate()

        // -1.0 marks the shared factor as unset. The first instance picks 0.04 when
        // DeviceUtils.getAndroid10OrLater() is true and 0.08 otherwise; later instances reuse that
        // value.
        if (iconScale == -1.0) {
            if (DeviceUtils.getAndroid10OrLater()) {
                iconScale = 0.04
            } else {
                iconScale = 0.08
            }
        }
    }

    /**
     * Example: a screen width of 1080 with factor 0.04 gives 43 (43.2 truncated) for both width
     * and height. layoutParams must already exist, so the view has to be in a layout first.
     */
    private fun applySize() {
        @Suppress("Deprecation")
        val size = (DeviceUtils.getScreenWidth(context) * iconScale).toInt()
        layoutParams.width = size
        layoutParams.height = size
    }

    private fun setColor(color: Int) {
        paint.color = color
        postInvalidate()
    }

    public fun hideIcon() { this.makeGone() }

    /** Forgets the bound item and hides the icon, as a recycled view starts. */
    fun clear() {
        commercializationItem = null
        this.makeGone()
    }

    /** Redraws the icon as it stands. */
    fun refresh() = postInvalidate()

    /**
     * The item is stored before the rights are applied because setUserRights reads it; a null item
     * hides the icon.
     */
    public fun bind(
        commercializationItem: CommercializationItem?,
        userRights: List<UserRight>?
    ) {
        this.commercializationItem = commercializationItem
        setUserRights(userRights)
    }

    /**
     * If both flags are true, the subscription icon wins.
     */
    public fun updateFromFlags(
        isSubscribable: Boolean,
        isTvod: Boolean
    ) {
        when {
            isSubscribable -> showSubscriptionIcon()
            isTvod -> showTvodIcon()
            else -> this.makeGone()
        }
    }

    /**
     * Hides the icon when the item lists no subscriptions or the user's subscriptions are null.
     * Shows it when the user has none. Otherwise it hides only if isSubscribed matches.
     */
    private fun updateSubscriptionIcon(
        commercializationItem: CommercializationItem,
        userSubscriptions: List<Subscription>?
    ) {
        val subscriptions = commercializationItem.subscriptions
        when {
            subscriptions != null && subscriptions.isNotEmpty() -> {
                val userSubs = userSubscriptions ?: run {
                    this.makeGone()
                    return
                }
                when {
                    userSubs.isEmpty() -> showSubscriptionIcon()
                    isSubscribed(commercializationItem, userSubs) -> this.makeGone()
                    else -> showSubscriptionIcon()
                }
            }

            else -> this.makeGone()
        }
    }

    /**
     * Reached only from setUserRights after it found the item non-null, which the !! below depends
     * on. A null list hides the icon, while an empty list shows it.
     */
    private fun setSVoDIconForSubscription(userSubscriptions: List<Subscription>?) {
        val userSubs = userSubscriptions ?: run {
            this.makeGone()
            return
        }

        when {
            userSubs.isEmpty() -> showSubscriptionIcon()
            isSubscribedTo(this.commercializationItem!!.commercialId, userSubs) -> this.makeGone()
            else -> showSubscriptionIcon()
        }
    }

    public fun showSubscriptionIcon() {
        applySize()
        setColor(subscriptionColor)
        visibility = View.VISIBLE
    }

    private fun updateTvodIcon(
        commercializationItem: CommercializationItem,
        userRights: List<UserRight>?
    ) {
        // Unlike the subscription checks, a null rights list shows the icon here.
        when {
            (userRights == null || userRights.isEmpty()) -> showTvodIcon()
            findUserRight(commercializationItem, userRights) != null -> this.makeGone()

            else -> showTvodIcon()
        }
    }

    private fun showTvodIcon() {
        applySize()
        setColor(tvodColor)
        visibility = View.VISIBLE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The path is rebuilt on every draw from the current width and height, so size changes and
        // topLeft take effect without extra state.
        path.reset()
        // Top-left uses corners top-left, bottom-left and top-right. The other branch uses
        // top-right, bottom-right and bottom-left.
        if (topLeft) {
            path.moveTo(0f, 0f);      // Top
            path.lineTo(0f, height.toFloat());    // Bottom left
            path.lineTo(width.toFloat(), 0f);    // Top right
            path.lineTo(0f, 0f);      // Back to Top
        } else {
            path.moveTo(width.toFloat(), 0f);      // Top
            path.lineTo(width.toFloat(), height.toFloat());    // Bottom right
            path.lineTo(0f, height.toFloat());    // Bottom left
            path.lineTo(width.toFloat(), 0f);      // back to Top
        }
        path.close()

        canvas.drawPath(path, paint)
    }

    fun setTopLeft(topLeft: Boolean) { this.topLeft = topLeft }

    fun setCommercializationInfo(bffItem: BFFItem?) {
        when {
            bffItem == null -> this.makeGone()
            bffItem.triangles.isSubscribable -> showSubscriptionIcon()
            bffItem.triangles.isTvod -> showTvodIcon()
            else -> this.makeGone()
        }
    }

    /**
     * A null cover content fails both safe-call checks and hides the icon.
     */
    fun setCommercializationInfo(coverContent: CoverContent?) {
        when {
            coverContent?.isSubscribable == true -> showSubscriptionIcon()
            coverContent?.isTvod == true -> showTvodIcon()
            else -> this.makeGone()
        }
    }

    /**
     * Order matters: a SUBSCRIPTION catalog item is checked by its own commercial id before its
     * commercialization type is looked at. A null type hides even live items. Live channels and
     * programs whose type is not listed above still get the subscription check.
     */
    fun setUserRights(userRights: List<UserRight>?) {
        commercializationItem?.let { commItem ->
            val userSubscriptions = userRights.toSubscriptions()

            when {
                commItem.catalogItemType == CatalogItemType.SUBSCRIPTION ->
                    setSVoDIconForSubscription(userSubscriptions)

                commItem.commercializationType == null ->  this.makeGone()
                commItem.commercializationType == CommercializationType.TVOD ->
                    updateTvodIcon(commItem, userRights)

                commItem.commercializationType == CommercializationType.SVOD
                        || commItem.commercializationType == CommercializationType.FREEVOD
                        || commItem.commercializationType == CommercializationType.CATCHUP
                        || commItem.commercializationType == CommercializationType.EXTERNAL_CATCHUP
                        || commItem.commercializationType == CommercializationType.TRANSPARENT_CATCHUP
                        || commItem.commercializationType == CommercializationType.NETWORK_CATCHUP
                        || commItem.commercializationType == CommercializationType.AVOD ->
                    updateSubscriptionIcon(commItem, userSubscriptions)

                commItem.catalogItemType == CatalogItemType.LIVECHANNEL
                        || commItem.catalogItemType == CatalogItemType.LIVEPROGRAM ->
                    updateSubscriptionIcon(commItem, userSubscriptions)
                else -> this.makeGone()
            }
        } ?: run {
            // With no bound item, rights alone cannot choose an icon, so it is hidden.
            this.makeGone()
        }
    }
}
