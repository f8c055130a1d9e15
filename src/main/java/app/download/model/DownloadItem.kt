/*
 * Room entity for one stored download: a class with a no-argument constructor whose mutable fields
 * map one to one to columns, most exposed as @JvmField so Java and Room read them directly without
 * accessors. Lists, maps and model types such as AgeRating or Distributor can be stored only
 * through type converters registered on the database.
 */
package app.download.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.melvero.mca.gvpclient.model.Media
import com.melvero.mca.gvpclient.model.Subtitle
import com.melvero.mca.gvpclient.model.app.AgeRating
import com.melvero.mca.gvpclient.model.app.Distributor
import com.melvero.mca.gvpclient.model.app.DownloadItemInfo
import com.melvero.mca.gvpclient.model.config.LanguageOrder
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.model.type.TransparentProviderType

/**
 * A downloaded VoD item as the download database stores it: one row of the VoDPlayableItem table
 * (columns in the order of VodPlayableItemDaoImpl), its download state in [info].
 */
@Entity(tableName = "VoDPlayableItem")
class DownloadItem {
    @PrimaryKey
    var id: Long = 0
    @JvmField var seriesId: Long = 0
    @JvmField var seasonNumber: Long = 0
    @JvmField var episodeNumber: Long = 0
    @JvmField var title: String? = null
    @JvmField var seriesTitle: String? = null
    @JvmField var ageRating: AgeRating? = null
    @JvmField var description: String? = null
    @JvmField var duration: Int = 0
    @JvmField var movieType: MovieType? = null
    @JvmField var aftdQualities: Int = 0
    @JvmField var medias: List<Media>? = null
    @JvmField var trailers: List<Media>? = null
    @JvmField var subtitles: List<Subtitle>? = null
    @JvmField var distributor: Distributor? = null
    @JvmField var commercializationType: CommercializationType? = null
    @JvmField var transparentProviderType: TransparentProviderType? = null
    @JvmField var providerId: Long = 0
    @JvmField var sourceProductType: Long = 0
    @JvmField var sourceProductId: Long = 0
    @JvmField var defaultLanguageOrders: List<LanguageOrder>? = null
    @JvmField var userQuality: Int = 0
    @JvmField var coverImageUrl: String? = null
    @JvmField var landscapeImageUrl: String? = null
    @JvmField var editorialImageUrl: String? = null
    @JvmField var expirationDate: Long = 0
    @JvmField var licenseEnd: Long = 0
    @JvmField var closingCreditsStartTime: Int = 0
    /**
     * Non-null, unlike the other model fields, so an item with no type reads NONE.
     */
    @JvmField var itemType: ItemType = ItemType.NONE
    @JvmField var deviceTypesIsPlayback: String? = null
    @JvmField var scheduleId: Long = 0
    @JvmField var genres: List<String>? = null
    @JvmField var maxQuality: HashMap<String, Int>? = null
    var info: DownloadItemInfo? = null
}
