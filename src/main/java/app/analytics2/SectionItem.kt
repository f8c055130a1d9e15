/*
 * Describes one item of a content section: where the section and the item sit, the section's
 * labels, any filter applied, an optional channel, and the section's kind. Every field is mutable
 * and has a default, with -1 meaning no position or order is set. The kind is a sealed set of four
 * singletons plus a search kind that carries its query and mode.
 */
package app.analytics2

import app.search.SearchMode
import com.melvero.mca.gvpclient.model.app.Channel

data class SectionItem(
    var sectionPosition: Int = -1,
    var position: Int = -1,
    var hoursMinutesToStartTime: String? = null,
    var sectionName: String? = "",
    var sectionTitle: String? = "",
    var sectionPid: String? = "",
    var isFiltered: Boolean = false,
    var orderFilter: Int = -1,
    var genreFilter: String? = null,
    var sectionType: SectionType2 = SectionType2.ChannelType2,
    var channel: Channel? = null,
) {
    /**
     * The custom text lists every constructor field, in constructor order, under its own heading.
     */
    override fun toString(): String {
        return "BreadcrumbItemList(sectionPosition=$sectionPosition, position=$position, " +
            "hoursMinutesToStartTime=$hoursMinutesToStartTime, sectionName=$sectionName, " +
            "sectionTitle=$sectionTitle, sectionPid=$sectionPid, isFiltered=$isFiltered, " +
            "orderFilter=$orderFilter, genreFilter=$genreFilter, sectionType=$sectionType, channel=$channel)"
    }

    /**
     * Each kind overrides toString with a short label, so logs and string templates show that
     * label instead of the default object name.
     */
    sealed interface SectionType2 {
        data object ChannelType2 : SectionType2 {
            override fun toString(): String {
                return "Channel"
            }
        }

        data object EpgType : SectionType2 {
            override fun toString(): String {
                return "EPG"
            }
        }

        data object CarouselType : SectionType2 {
            override fun toString(): String {
                return "Carrousel"
            }
        }

        data object FilteredEpgType : SectionType2 {
            override fun toString(): String {
                return "FilteredEPG"
            }
        }

        data class SearchType(
            val query: String,
            val searchStatus: SearchMode
        ) : SectionType2 {
            override fun toString(): String {
                return "Search(query=$query, searchStatus=$searchStatus)"
            }
        }
    }
}
