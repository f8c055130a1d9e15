/*
 * Base model of a catalog entry. Jackson fills the JSON-named fields and drops unknown keys. The
 * ignored fields type, deviceTypes and images, and id, keep their defaults until baseCompact
 * derives them from pid, attributes and _images.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.app.Images
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.type.CatalogItemType

@JsonIgnoreProperties(ignoreUnknown = true)
open class QuadezoItem : Item {
  @JsonProperty("AgeRatingPid") @JvmField var ageRatingPid: String? = null
  @JsonProperty("Attributes") @JvmField var attributes: QuadezoAttributes? = null
  @JsonProperty("AvailableUntil") @JvmField var availableUntil: Long = 0
  @JsonProperty("Country") @JvmField var country: String? = null
  @JsonProperty("Description") @JvmField var description: String? = null
  @JsonProperty("IsAgeReviewed") @JvmField var isAgeReviewed: Boolean = false
  @JsonProperty("OriginalTitle") @JvmField var originalTitle: String? = null
  @JsonProperty("Personal") @JvmField var personal: String? = null
  @JsonProperty("Rating") @JvmField var rating: Long = 0
  @JsonProperty("RatingTotalVotes") @JvmField var ratingTotalVotes: Long = 0
  @JsonProperty("Relations") @JvmField var relations: QuadezoRelations? = null
  @JsonProperty("ShortDescription") @JvmField var shortDescription: String? = null
  @JsonProperty("Title") @JvmField var title: String? = null
  @JsonProperty("TrackId") @JvmField var trackId: String? = null
  /**
   * Non-null and empty by default; baseCompact parses both id and type from it.
   */
  @JsonProperty("Pid") @JvmField var pid: String = ""

  /**
   * Raw image lists. Only Jackson or this class can set them, and baseCompact converts them into
   * images.
   */
  @JsonProperty("Images") var _images: QuadezoImages? = null
    private set

  /**
   * UNKNOWN until baseCompact resolves it; for a QuadezoLink, compact then replaces it with the
   * type resolved from catalogItemPid.
   */
  @JsonIgnore @JvmField var type: CatalogItemType = CatalogItemType.UNKNOWN

  /**
   * Starts at -1; baseCompact overwrites it with the value parsed from pid.
   */
  override var id: Long = -1

  /**
   * Filled from attributes by baseCompact, or set to an empty string when attributes is null.
   */
  @JsonIgnore @JvmField var deviceTypes: String? = null

  @JsonIgnore @JvmField var images: Images? = null
}
