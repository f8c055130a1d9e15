/*
 * Turns deep-link URIs into typed routing values and builds share links in the same format. The
 * current link is stored in AppPreferences: resetSession clears it, getCurrentUri reads it back,
 * and each is…Path predicate tests its first path segment without regard to case. The parse…
 * methods take a Uri as an argument and read its path segments and its query parameters, the
 * latter through getQueryParam. They fill DetailUri, ChannelUri, CatalogUri, TvGuideUri, Event or
 * LibraryTab, and fall back to -1, 0, null or a default entry when a part is missing or
 * unreadable. The build…ShareUrl methods produce a details link that ends in "-id", which
 * parseContentId can read back.
 */
package app.catalog2

import android.net.Uri
import android.text.TextUtils
import androidx.core.net.toUri
import app.config2.GvpConfigFacade
import app.format.formatWithArgs
import app.security.isNotEmpty
import app.session4.AppPreferences
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.MovieType
import util.log.PayTvLog
import java.util.Locale

object DeepLinkParser {

    /**
     * Stores an empty string rather than removing the value, so getCurrentUri then yields an empty
     * Uri with no path segments and every path predicate returns false.
     */
    fun resetSession() {
        AppPreferences.setDeepLinkingUri("")
    }

    /**
     * Live and TV-guide links are not among the excluded cases, so a current link such as
     * "/live/…" counts as unknown here.
     */
    fun isUnknownPath(): Boolean {
        return !isDetailsPath() && !isActivatePath() && !isSettingsPath() && !isMyTvPath() && !isManageChannels()
    }

    fun getCurrentUrl(): String? {
        return AppPreferences.getDeepLinkingUri()
    }

    fun getRefPartner(deepLinkingUri: Uri): String? {
        return getQueryParam(deepLinkingUri, "refp")
    }

    fun getRef(deepLinkingUri: Uri): String? {
        return getQueryParam(deepLinkingUri, "ref")
    }

    fun getName(deepLinkingUri: Uri): String? {
        return getQueryParam(deepLinkingUri, "name")
    }

    fun getView(deepLinkingUri: Uri): String? {
        return getQueryParam(deepLinkingUri, "view")
    }

    fun getDeviceType(deepLinkingUri: Uri): String? {
        return getQueryParam(deepLinkingUri, "dt")
    }

    /**
     * The whole URI is lowercased before lookup so that "RELEVANT" or "Relevant" also match, and
     * the value is then uppercased; for example "?Relevant=Top" gives "TOP", and a missing
     * parameter gives "".
     */
    fun getRelevant(deepLinkingUri: Uri): String {
        return deepLinkingUri.toString().lowercase(Locale.ROOT).toUri().getQueryParameter(
            "relevant"
        )?.uppercase(Locale.ROOT) ?: ""
    }

    /**
     * A missing stored link gives false through the elvis fallback; otherwise "LIVE" or "TV-GUIDE"
     * as the first segment, in any case, gives true.
     */
    fun isLivePath(): Boolean {
        return getCurrentUri()?.let {
            it.pathSegments?.getOrNull(0).equals(
                "LIVE", ignoreCase = true
            ) || it.pathSegments?.getOrNull(0).equals("TV-GUIDE", ignoreCase = true)
        } ?: false
    }

    fun getChallenge(deepLinkingUri: Uri): String? {
        return getQueryParam(deepLinkingUri, "challenge")
    }

    /**
     * Returns a DetailUri only for a link with exactly three segments, for example
     * "/details/movie/el-viaje-42?autoplay=1" gives detail "details", contentType "movie",
     * contentId 42 and autoPlay AUTOPLAY.
     */
    fun parseDetailUri(deepLinkingUri: Uri): DetailUri {
        if (hasThreeSegments(deepLinkingUri)) {
            val path = deepLinkingUri.pathSegments[0]
            val contentUrl = deepLinkingUri.pathSegments[1]
            val contentId = deepLinkingUri.pathSegments[2]

            return DetailUri(
                detail = path,
                contentType = contentUrl,
                contentId = parseContentId(contentId),
                autoPlay = parsePlayMode(deepLinkingUri),
                socialShare = hasShare(deepLinkingUri),
                voucherCode = parseVoucher(deepLinkingUri),
                cowatchingId = getCowatchingId(deepLinkingUri),
                isCowatching = hasCowatchingId(deepLinkingUri),
            )
        }
        // Any other segment count gives the all-default DetailUri, whose contentId of -1 marks the
        // link as unparsed.
        return DetailUri()
    }

    /**
     * Maps the second path segment to a settings Event; matching is case-sensitive, so
     * "/settings/consents" gives Event.Success but "/settings/Consents", an unknown section or a
     * missing segment give Event.Idle.
     */
    fun parseSettingsSection(deepLinkingUri: Uri): Event {
        return deepLinkingUri.pathSegments?.getOrNull(1)?.let {
            when (it) {
                "parental-pin" -> Event.Hidden

                "manage-devices" -> Event.Cancelled

                "audio-and-subtitles" -> Event.Loading

                "my-subscriptions" -> Event.Expanded

                "purchase-pin" -> Event.Shown

                "video-on3g" -> Event.Pending

                "parental-control" -> Event.Resumed

                "consents" -> Event.Success

                "home-blocking" -> Event.Empty

                "manage-channels" -> Event.Retry

                "user-info" -> Event.Dismissed

                "systeminfo" -> Event.Collapsed

                "general-account" -> Event.Failure

                "notifications" -> Event.Paused

                else -> Event.Idle
            }
        } ?: Event.Idle
    }

    fun isActivatePath(): Boolean {
        return getCurrentUri()?.pathSegments?.getOrNull(0).equals(
            "ACTIVATE", ignoreCase = true
        )
    }

    fun isManageChannels(): Boolean {
        return isManageChannelsPath()
    }

    fun isManageChannelsPath(): Boolean {
        return getCurrentUri()?.pathSegments?.getOrNull(0).equals(
            "MANAGE-CHANNELS", ignoreCase = true
        )
    }

    fun isSettingsPath(): Boolean {
        return getCurrentUri()?.pathSegments?.getOrNull(0).equals(
            "SETTINGS", ignoreCase = true
        )
    }

    fun isMyTvPath(): Boolean {
        return getCurrentUri()?.pathSegments?.getOrNull(0).equals(
            "MY-TV", ignoreCase = true
        )
    }

    /**
     * The second segment picks the tab with case-sensitive matching, so "/my-tv/rentals" gives
     * Rentals; anything else, including no second segment, gives Other.
     */
    fun parseMyRecordingsTab(deepLinkingUri: Uri): LibraryTab {
        val section = deepLinkingUri.pathSegments?.getOrNull(1)

        return when (section) {
            "available-recordings" -> LibraryTab.AvailableRecordings
            "scheduled-recordings" -> LibraryTab.ScheduledRecordings
            "watching" -> LibraryTab.Watching
            "completed" -> LibraryTab.Completed
            "rentals" -> LibraryTab.Rentals
            "shared-with-me" -> LibraryTab.SharedWithMe
            "shared-by-me" -> LibraryTab.SharedByMe
            "favorite" -> LibraryTab.Favorite
            else -> LibraryTab.Other
        }
    }

    fun isDetailsPath(): Boolean {
        return getCurrentUri()?.pathSegments?.getOrNull(0).equals(
            "DETAILS", ignoreCase = true
        ) && !isLivePath()
    }

    private fun hasThreeSegments(deepLinkingUri: Uri): Boolean {
        return deepLinkingUri.pathSegments.size == 3
    }

    fun hasFourSegments(deepLinkingUri: Uri): Boolean {
        return deepLinkingUri.pathSegments.size == 4
    }

    fun hasSingleSegment(deepLinkingUri: Uri): Boolean {
        return deepLinkingUri.pathSegments.size == 1
    }

    /**
     * The values must be exactly "1", and autoplay is checked first, so "?autoplay=1&tr=1" gives
     * AUTOPLAY and "?tr=1" gives TRAILER.
     */
    private fun parsePlayMode(deepLinkingUri: Uri): PlayMode {
        val autoplay = getQueryParam(deepLinkingUri, "autoplay")
        val trailer = getQueryParam(deepLinkingUri, "tr")

        return if ("1" == autoplay) {
            PlayMode.AUTOPLAY
        } else if ("1" == trailer) {
            PlayMode.TRAILER
        } else {
            PlayMode.NONE
        }
    }

    private fun parseVoucher(deepLinkingUri: Uri): String? {
        val voucherStr = getQueryParam(deepLinkingUri, "voucher")

        // A voucher is kept only while the feature is enabled in GvpConfigFacade and the value has
        // exactly six characters; otherwise the result is null.
        return voucherStr?.takeIf {
            GvpConfigFacade.isVoucherEnabled && it.length == 6
        }
    }

    /**
     * Returns -1 when "livechannel" is absent or is not a whole number, so "?livechannel=abc"
     * gives -1 and "?livechannel=15" gives 15.
     */
    private fun parseLiveChannelId(deepLinkingUri: Uri): Long {
        val livechannel = getQueryParam(deepLinkingUri, "livechannel")

        if (livechannel != null) {
            try {
                return livechannel.toLong()
            } catch (ex: NumberFormatException) {
                PayTvLog.e(ex.message!!)
                return -1
            }
        }

        return -1
    }

    /**
     * Takes the content id from the last path segment, so "/catalog/drama-12" gives channelId 12,
     * and the "index" query parameter gives the position.
     */
    fun parseContentRef(deepLinkingUri: Uri): CatalogUri {
        val index: Int

        if (deepLinkingUri.pathSegments != null) {
            index = deepLinkingUri.pathSegments.size - 1
        }
        else {
            index = 0
        }

        return CatalogUri(
            channelId = parseContentId(deepLinkingUri.pathSegments[index]),
            subChannelId = null,
            index = parseIndex(deepLinkingUri)
        )
    }

    /**
     * Segment 1 is the channel; segment 3 is read as a sub-channel only when there are exactly
     * four segments, for example "/channels/news-7/x/sports-9" gives 7 and 9.
     */
    fun parseTwoIdRef(deepLinkingUri: Uri): ChannelUri {
        return ChannelUri(
            channelId = parseContentId(deepLinkingUri.pathSegments[1]),
            subChannelId = if (hasFourSegments(deepLinkingUri)) {
                parseContentId(deepLinkingUri.pathSegments[3])
            } else {
                null
            },
            index = parseIndex(deepLinkingUri)
        )
    }

    fun parsePlayback(deepLinkingUri: Uri): TvGuideUri {
        val channelId = parseLiveChannelId(deepLinkingUri)

        return TvGuideUri(
            channelId = channelId,
            autoPlay = parsePlayMode(deepLinkingUri),
            isEPGUri = channelId == -1L
        )
    }

    /**
     * Missing, empty or non-numeric "index" values all become 0, for example "?index=3" gives 3
     * and "?index=x" gives 0.
     */
    fun parseIndex(deepLinkingUri: Uri): Int {
        return getQueryParam(deepLinkingUri, "index")?.takeIf {
            it.isNotEmpty()
        }?.let {
            try {
                it.toInt()
            } catch (ex: java.lang.NumberFormatException) {
                PayTvLog.e(ex.message!!)

                0
            }
        } ?: 0
    }

    /**
     * Returns -1 for empty input before any parsing; -1 is the not-found value that DetailUri,
     * CatalogUri and ChannelUri receive.
     */
    private fun parseContentId(contentIdPath: String): Long {
        if (TextUtils.isEmpty(contentIdPath)) {
            return -1L
        }

        // Only the text after the last hyphen is parsed, e.g. "el-viaje-42" gives 42 and "42" gives
        // 42; "" or a non-number gives -1.
        val index = contentIdPath.lastIndexOf("-")

        try {
            if (index.toLong() == -1L) {
                return contentIdPath.toLong()
            }
            else {
                return contentIdPath.substring(index + 1).toLong()
            }
        }
        catch (ex: NumberFormatException) {
            PayTvLog.e(ex.message!!)
            return -1L
        }
    }

    /**
     * Order matters because the tests are substring matches: "live-serie" must be checked before
     * "serie" and "live", so "/details/live-serie/x" gives LSR and not SER or LSC.
     */
    fun parseItemType(url: String): ItemType {
        return when {
            url.contains("movie") -> ItemType.MOV
            url.contains("live-serie") -> ItemType.LSR
            url.contains("serie") -> ItemType.SER
            url.contains("live") -> ItemType.LSC
            url.contains("tv-guide") -> ItemType.LCH
            url.contains("subscription") -> ItemType.SUB
            else -> ItemType.NONE
        }
    }

    fun hasCowatchingId(deepLinkingUri: Uri): Boolean {
        return getQueryParam(deepLinkingUri, "cwid").isNotEmpty()
    }

    /**
     * An absent "cwid" becomes "", which matches DetailUri's default cowatchingId.
     */
    fun getCowatchingId(deepLinkingUri: Uri): String {
        return getQueryParam(deepLinkingUri, "cwid") ?: ""
    }

    fun hasShare(deepLinkingUri: Uri): Boolean {
        val share = getQueryParam(deepLinkingUri, "share")

        return share != null && share.isNotEmpty()
    }

    /**
     * With no stored URL this returns an empty Uri instead of null, so the path predicates compare
     * an absent first segment and return false.
     */
    fun getCurrentUri(): Uri? {
        val uri = getCurrentUrl()?.toUri()

        return if (uri != null) uri else "".toUri()
    }

    /**
     * Unlike the is…Path predicates, this tests the URL passed in rather than the stored one,
     * accepting five first segments without regard to case.
     */
    fun isKnownSectionUrl(freeUrl: String): Boolean {
        val uri = freeUrl.toUri()

        return uri.pathSegments?.getOrNull(0).equals(
            "DETAILS", true
        ) || uri.pathSegments?.getOrNull(0).equals(
            "CHANNELS", true
        ) || uri.pathSegments?.getOrNull(0).equals(
            "CATALOG", true
        ) || uri.pathSegments?.getOrNull(0).equals(
            "MY-TV", true
        ) || uri.pathSegments?.getOrNull(0).equals(
            "SETTINGS", true
        )
    }

    fun buildVodShareUrl(vodCatalogItem: VoDItem?): String? {
        if (vodCatalogItem == null) return null

        // Any movie type other than MOVIE is shared as "serie".
        val contentType = when (vodCatalogItem.movieType) {
            MovieType.MOVIE -> "movie"
            else -> "serie"
        }

        // The title is lowercased with the default locale and its spaces become hyphens, then
        // "-id" is appended; "El Viaje" with id 42 gives ".../details/movie/el-viaje-42", which
        // parseContentId reads back as 42.
        return formatWithArgs(
            "https://tv.provider.example/details/%1\$s/%2\$s-%3\$s",
            contentType,
            vodCatalogItem.title.lowercase(Locale.getDefault()).replace(" ", "-"),
            vodCatalogItem.id.toString()
        )
    }

    fun buildBffShareUrl(bffVoDItem: BFFItem?): String? {
        if (bffVoDItem == null) return null

        // The type comes from the item's pid through MovieType.fromPid, while the rest of the URL
        // is built the same way as in buildVodShareUrl.
        val contentType = when (MovieType.fromPid(bffVoDItem.pid)) {
            MovieType.MOVIE -> "movie"
            else -> "serie"
        }

        return formatWithArgs(
            "https://tv.provider.example/details/%1\$s/%2\$s-%3\$s",
            contentType,
            bffVoDItem.title.lowercase(Locale.getDefault()).replace(" ", "-"),
            bffVoDItem.id.toString()
        )
    }
}
