/*
 * Turns a list of view events into the button models a store detail screen draws, and routes each
 * button's taps back out as view events. Each event gets one of three shapes: a download button
 * for a downloadable PlayVoD, a price spinner for RentSpinner, or a plain button built from the
 * label, icon and style helpers. All taps go through the single onButtonAction callback, but some
 * taps are rewritten first: rent clicks become price or series events, spinner picks become
 * PriceMovie, and download taps depend on the current download state.
 */
package app.store.button

import analytics.tracking2.PriceFormatter
import app.format.formatWithArgs
import app.resources.getStringWithParams
import app.theme.graphene.GraphenePalette
import com.melvero.mca.gvpclient.model.app.DownloadItemInfo
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import compose.button.ButtonEvent
import compose.button.ButtonType
import compose.button.DownloadState
import download.state.isCancelled
import download.state.isDownloaded
import download.state.isDownloading
import download.state.isFailed
import download.state.isLicenceValid
import download.state.isPausedByUser
import download.state.isQueued
import download.state.isWaiting
import ui.button.ButtonData
import ui.button.ButtonRowType
import com.melvero.mca.go.R

/**
 * Returns a drawable for the events that carry an icon. Single-instance events are matched with ==
 * and events that carry data are matched with is. Any other event gets null, so its button shows
 * text only.
 */
private fun iconResId(event: ViewEvent): Int? {
    if (event is ViewEvent.PlayVoD || event is ViewEvent.RecPlay) {
        return R.drawable.ic_play_condensed
    } else if (event is ViewEvent.ExternalCatchup || event == ViewEvent.AmazonDirect || event == ViewEvent.AmazonInterstitial) {
        return R.drawable.uk_logo_brand
    } else if (event is ViewEvent.Rent || event is ViewEvent.RentSpinner) {
        return R.drawable.ic_buy2
    } else if (event == ViewEvent.Share) {
        return R.drawable.ic_share2
    }
    return null
}

/**
 * Movies choose between send-to-TV, resume and new-download text. Episodes choose from the same
 * three cases, then fill the chosen string with the episode number first and the season number
 * second. A missing number becomes 0, so an episode with no season prints season "0".
 */
private fun downloadStatusText(event: ViewEvent.PlayVoD): String =
    if (event.isMovie) {
        if (event.send2TVInfo.isAvailable()) {
            getStringWithParams(R.string.wbi_send_to_tv_resume)
        } else if (event.hasResume) {
            getStringWithParams(R.string.wbi_resume_download)
        } else {
            getStringWithParams(R.string.wbi_download_movie_new)
        }
    } else {
        val episodeNumber = event.episodeNumber ?: 0
        val seasonNumber = event.seasonNumber ?: 0
        (if (event.send2TVInfo.isAvailable()) {
            getStringWithParams(R.string.wbi_send_to_tv_resume_season)
        } else if (event.hasResume) {
            getStringWithParams(R.string.wbi_resume_download_season)
        } else {
            getStringWithParams(R.string.wbi_download_episode)
        })
            .formatWithArgs(
                episodeNumber.toString(),
                seasonNumber.toString()
            )
    }

/**
 * RecPlay only distinguishes send-to-TV from a new download; it has no resume case.
 */
private fun availabilityText(event: ViewEvent.RecPlay): String =
    if (event.send2TVInfo.isAvailable()) {
        getStringWithParams(R.string.wbi_send_to_tv_resume)
    } else {
        getStringWithParams(R.string.wbi_download_movie_new)
    }

/**
 * A movie with pricing shows its formatted price, and any non-movie shows the episode text. A
 * movie without pricing gets an empty label.
 */
private fun rentPriceText(event: ViewEvent.Rent): String =
    if (event.isMovie && event.pricing != null) {
        PriceFormatter.formatPriceWithDetails(event.pricing)
    } else if (!event.isMovie) {
        getStringWithParams(R.string.episode_no_params)
    } else {
        ""
    }

/**
 * Labels the spinner with its cheapest option, for example prices 4.99 and 2.99 give "rent from"
 * followed by the 2.99 item. pricingModels must not be empty, because minBy throws on an empty
 * list.
 */
private fun lowestPriceText(event: ViewEvent.RentSpinner): String {
    val rentFromText = getStringWithParams(R.string.rent_from_no_params)
    val priceItem = event.pricingModels.minBy { it.price }
    return "$rentFromText ${PriceFormatter.formatPriceWithDetails(priceItem)}"
}

/**
 * One subscription is named in the text. Two or more get a generic text that names none of them,
 * and no subscriptions gives an empty label.
 */
private fun bundleItemsText(event: ViewEvent.Subscribe): String =
    when (event.subscriptions.size) {
        0 -> ""
        1 -> getStringWithParams(R.string.included_in_1back_no_params)
            .formatWithArgs(event.subscriptions[0])
        else -> getStringWithParams(R.string.included_in_back_no_params)
    }

/**
 * Events with data delegate to the helpers above; single-instance events map straight to a string
 * resource. Any event not listed here falls to the else branch and gets an empty label.
 */
private fun labelText(event: ViewEvent): String =
    when (event) {
        is ViewEvent.PlayVoD -> downloadStatusText(event)
        is ViewEvent.RentSpinner -> lowestPriceText(event)
        is ViewEvent.RecPlay -> availabilityText(event)
        is ViewEvent.Subscribe -> bundleItemsText(event)
        is ViewEvent.Rent -> rentPriceText(event)
        ViewEvent.AddToMyList ->
            getStringWithParams(
                R.string.add_to_watchlist_no_params
            )

        ViewEvent.Amazon2 ->
            getStringWithParams(
                R.string.download_amazon_app_1)

        ViewEvent.AmazonDirect ->
            getStringWithParams(R.string.amazon_play_from_amazon_button_no_params)

        ViewEvent.AmazonInterstitial ->
            getStringWithParams(R.string.amazon_interstitial_primary_button_aod_no_params)

        is ViewEvent.ExternalCatchup ->
            getStringWithParams(R.string.secondary_button_watch_episode_interstitial_amazon)

        is ViewEvent.ExternalCatchupInterstitial ->
            getStringWithParams(R.string.secondary_button_watch_episode_interstitial_amazon)

        ViewEvent.Follow ->
            getStringWithParams(R.string.follow_in_home_channels_button_episode)
        ViewEvent.ManageChannels ->
            getStringWithParams(R.string.manage_channels_no_params)

        ViewEvent.PlayTrailer ->
            getStringWithParams(R.string.download_play_trailer_no_params)

        ViewEvent.PurchaseSeries ->
            getStringWithParams(R.string.episode_no_params)
        ViewEvent.RecBlock ->
            getStringWithParams(R.string.block_from_recommendations_0)

        ViewEvent.RecCancel ->
            getStringWithParams(R.string.cancel_recording_no_params)

        ViewEvent.RecCancelEpisode ->
            getStringWithParams(R.string.wbi_cancel_recording)
        ViewEvent.RecCancelSeries -> getStringWithParams(R.string.cancel_season_pass_0)
        ViewEvent.RecDelete ->
            getStringWithParams(R.string.context_menu_recording_delete_title)

        ViewEvent.RecDeleteEpisode ->
            getStringWithParams(R.string.wbi_delete)

        ViewEvent.RecDeleteSeries ->
            getStringWithParams(R.string.delete_season_pass_0)

        ViewEvent.RecDetail -> getStringWithParams(R.string.recommendation_details_no_params)
        ViewEvent.RecUnBlock ->
            getStringWithParams(R.string.unblock_from_recommendations_0)

        ViewEvent.RecUnlockHomeZone ->
            getStringWithParams(R.string.wbi_unlock_home_zone_title_na)

        ViewEvent.RemoveFromMyList ->
            getStringWithParams(R.string.remove_from_watchlist_no_params)

        ViewEvent.Share -> getStringWithParams(R.string.share_long_press_no_params)
        ViewEvent.Unfollow ->
            getStringWithParams(R.string.rec_unfollow_button_title)

        ViewEvent.UnlockHomeZone ->
            getStringWithParams(R.string.wbi_unlock_home_zone_title_na)

        else -> ""
    }

/**
 * Only the first button (position 0) can be highlighted, and only if its event is actionable. Rent
 * and Subscribe get their own styles there, and every other actionable event gets PRIMARY. A null
 * position or a later index always gives SECONDARY.
 */
private fun buttonStyle(event: ViewEvent, position: Int?): ButtonType =
    if (position == 0 && event.isActionable()) {
        when (event) {
            is ViewEvent.Rent -> ButtonType.RENT
            is ViewEvent.Subscribe -> ButtonType.SUBSCRIPTION
            else -> ButtonType.PRIMARY
        }
    } else {
        ButtonType.SECONDARY
    }

/**
 * Declared on a nullable receiver, so calling it on null returns false instead of throwing.
 */
fun ViewEvent?.isActionable() =
    this == ViewEvent.Amazon2 ||
            this == ViewEvent.AmazonDirect ||
            this == ViewEvent.AmazonInterstitial ||
            this is ViewEvent.ExternalCatchup ||
            this is ViewEvent.ExternalCatchupInterstitial ||
            this == ViewEvent.ManageChannels ||
            this is ViewEvent.PlayVoD ||
            this is ViewEvent.RecPlay ||
            this == ViewEvent.RecUnlockHomeZone ||
            this is ViewEvent.Rent ||
            this is ViewEvent.RentSpinner ||
            this is ViewEvent.Subscribe ||
            this == ViewEvent.UnlockHomeZone

/**
 * Groups the recording-related events, including RecPlay and RecUnlockHomeZone.
 */
fun ViewEvent.isRestricted() =
    this == ViewEvent.RecCancel ||
            this == ViewEvent.RecCancelEpisode ||
            this == ViewEvent.RecCancelSeries ||
            this == ViewEvent.RecDelete ||
            this == ViewEvent.RecDeleteEpisode ||
            this == ViewEvent.RecDeleteSeries ||
            this == ViewEvent.RecDetail ||
            this is ViewEvent.RecPlay ||
            this == ViewEvent.RecBlock ||
            this == ViewEvent.RecUnBlock ||
            this == ViewEvent.RecUnlockHomeZone

/**
 * Replaces only the first element equal to old and keeps it at the same index. If old is absent,
 * indexOf gives -1 and getOrNull(-1) gives null, so the original list is returned unchanged. For
 * example, [A, B, A] with A replaced by C becomes [C, B, A].
 */
fun List<ViewEvent>.replaceItem(old: ViewEvent, new: ViewEvent): List<ViewEvent> =
    indexOf(old).let { index ->
        getOrNull(index)?.let {
            toMutableList().apply {
                removeAt(index)
                add(index, new)
            }
        } ?: this
    }

/**
 * The order of the branches matters. A PlayVoD that is not downloadable skips the first branch and
 * becomes a plain button. RentSpinner must be caught before else, or it would get only a text
 * button with the lowest-price label.
 */
fun ViewEvent.toButtonModel(
    onButtonAction: (ViewEvent) -> Unit,
    position: Int?,
    selectedRentItem: PriceItem?
): ButtonRowType = when {
    this is ViewEvent.PlayVoD && this.isDownloadable -> {
        // The button's own tap downloads (handleDownloadEvent); its status icon plays.
        val text = getStringWithParams(R.string.detail_download_button)
        // A null downloadItemInfo maps to DownloadState.UNKNOWN.
        val downloadState = this.downloadItemInfo.downloadState()
        // Scales the progress value down by 100 for the button, so 45 becomes 0.45. A missing info
        // object or missing progress gives 0.
        val progress = this.downloadItemInfo?.progressUpdating?.div(100f) ?: 0.0f
        ButtonRowType.DownloadButton(
            text = text,
            icon = R.drawable.ic_play_condensed,
            status = downloadState,
            onUiEvent = { event -> onButtonAction.handleDownloadEvent(this, event) },
            progress = progress,
            enabled = true
        )
    }
    this is ViewEvent.RentSpinner -> {
        val label = lowestPriceText(this)
        // Sorts the options by ascending price, so the first row matches the cheapest price shown
        // in the label.
        val items =
            this.pricingModels.sortedWith(Comparator<PriceItem> { p1, p2 ->
                compareValues(
                    p1.price,
                    p2.price
                )
            })
        val selected = selectedRentItem
        // Tapping the spinner itself emits PurchaseSelection, while choosing a row emits
        // PriceMovie with that row's item.
        val defaultLabel = { onButtonAction.emitDefaultAction() }
        val onItemSelectedLabel = { item: PriceItem -> onButtonAction.emitPriceSelected(item) }
        ButtonRowType.SpinnerButton(
            text = label,
            icon = R.drawable.ic_buy2,
            backgroundColor = GraphenePalette.golden,
            items = items,
            selectedItem = selected,
            itemTitle = { it.formatPrice() },
            onSpinnerClick = defaultLabel,
            onItemClick = onItemSelectedLabel
        )
    }
    else -> {
        // Style, label and icon are resolved separately, so an event can get a label without an
        // icon, or an empty label.
        val style = buttonStyle(this, position)
        val text = labelText(this)
        val iconId = iconResId(this)
        ButtonRowType.Button(
            buttonData = ButtonData(
                type = style,
                onClick = { onButtonAction.emitButtonClick(this) },
                text = text,
                icon = iconId
            )
        )
    }
}

/**
 * Each event's index is passed as its position, so only the first event can get a highlighted
 * style. The selected rent item is also passed only to index 0; every later button receives null.
 */
fun List<ViewEvent>.toButtonModels(
    onButtonAction: (ViewEvent) -> Unit,
    selectedRentItem: PriceItem?
): List<ButtonRowType> = mapIndexed { idx, event ->
    event.toButtonModel(
        onButtonAction,
        idx,
        if (idx == 0) selectedRentItem else null
    )
}

private fun ((ViewEvent) -> Unit).emitDefaultAction() =
    invoke(ViewEvent.PurchaseSelection)

private fun ((ViewEvent) -> Unit).emitPriceSelected(pricingItem: PriceItem) =
    invoke(ViewEvent.PriceMovie(pricingItem))

/**
 * Rent clicks are rewritten before being sent. A priced movie emits PriceMovie with its pricing, a
 * non-movie emits PurchaseSeries, and a movie without pricing emits nothing. Every other event is
 * forwarded as it is.
 */
private fun ((ViewEvent) -> Unit).emitButtonClick(event: ViewEvent) =
    when (event) {
        is ViewEvent.Rent -> when {
            event.isMovie && event.pricing != null -> event.pricing.let { ViewEvent.PriceMovie(it) }
            !event.isMovie -> ViewEvent.PurchaseSeries

            else -> null
        }?.let { invoke(it) }

        else -> invoke(event)
    }

/**
 * The cast to PlayVoD relies on this being attached only to the downloadable PlayVoD branch of
 * toButtonModel.
 */
private fun ((ViewEvent) -> Unit).handleDownloadEvent(
    event: ViewEvent,
    actionEvent: ButtonEvent
) = when (actionEvent) {
    // A download tap starts a download when there is no download info, or when the cancelled check
    // returns true or null. Otherwise, a state that is not queued opens the download actions with
    // ShowD2PActions. A queued state, or a null from the queued check, does nothing.
    ButtonEvent.OnClickDownload -> when {
        (event as ViewEvent.PlayVoD).downloadItemInfo == null || event.downloadItemInfo?.state?.isCancelled() != false -> {
            invoke(ViewEvent.Download)
        }

        event.downloadItemInfo?.state.isQueued() == false -> {
            invoke(ViewEvent.ShowD2PActions)
        }

        else -> {
        }
    }

    // A plain tap forwards the PlayVoD event itself.
    ButtonEvent.OnClick -> {
        invoke(event)
    }
}

private fun PriceItem.formatPrice() = PriceFormatter.formatPriceWithDetails(this)

/**
 * The checks run in a fixed order and the first match wins, so FAILED takes precedence over every
 * other state. A state that matches none of the checks maps to UNKNOWN.
 */
private fun DownloadItemInfo?.downloadState() =
    if (this == null) {
        DownloadState.UNKNOWN
    } else {
        if (this.isLicenceValid() || state.isFailed()) {
            DownloadState.FAILED
        } else if (state.isQueued()) {
            DownloadState.IN_QUEUE
        } else if (state.isWaiting()) {
            DownloadState.WAITING
        } else if (state.isDownloading()) {
            DownloadState.DOWNLOADING
        } else if (state.isPausedByUser()) {
            DownloadState.PAUSED
        } else if (state.isDownloaded()) {
            DownloadState.DOWNLOADED
        } else if (state.isCancelled()) {
            DownloadState.CANCELLED
        } else {
            DownloadState.UNKNOWN
        }
    }
