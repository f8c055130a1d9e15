/*
 * Holds a catalog entry's image lists as Jackson reads them, with one list per image role under
 * its JSON key and unknown keys ignored. Each list starts empty but is nullable, so readers must
 * handle null as well as empty.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class QuadezoImages(
  @JsonProperty("VideoFrame") @JvmField var videoFrames: List<QuadezoImage>? = emptyList(),
  @JsonProperty("Cover") @JvmField var covers: List<QuadezoImage>? = emptyList(),
  @JsonProperty("Banner") @JvmField var banners: List<QuadezoImage>? = emptyList(),
  @JsonProperty("PortraitArt") @JvmField var portraitCovers: List<QuadezoImage>? = emptyList(),
  @JsonProperty("Logo") @JvmField var logos: List<QuadezoImage>? = emptyList(),
  @JsonProperty("Icon") @JvmField var icons: List<QuadezoImage>? = emptyList(),
  @JsonProperty("LandscapeCover") @JvmField var landscapeCovers: List<QuadezoImage>? = emptyList(),
  @JsonProperty("Background") @JvmField var backgrounds: List<QuadezoImage>? = emptyList(),
  @JsonProperty("LandscapeArt") @JvmField var landscapeArts: List<QuadezoImage>? = emptyList()
)
