/*
 * Maps one catalog JSON object onto a single class that serves the VoD, L7D, shared, season and
 * related-content views at once. Jackson fills each annotated public field from the JSON property
 * named in its annotation and skips properties the class does not declare. Most getters return a
 * field as is. Image getters read the inherited images object and return null when it is absent,
 * while movie and product types are computed on each call from the inherited type and pid. The is*
 * methods classify the item by commercialization type, external id type or substrings of the pid.
 */
package com.melvero.mca.gvpclient.model.quadezo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.Media;
import com.melvero.mca.gvpclient.model.Season;
import com.melvero.mca.gvpclient.model.Staff;
import com.melvero.mca.gvpclient.model.Subtitle;
import com.melvero.mca.gvpclient.model.app.Images;
import com.melvero.mca.gvpclient.model.app.Thumbnail;
import com.melvero.mca.gvpclient.model.interfaces.L7DItem;
import com.melvero.mca.gvpclient.model.interfaces.SeasonItem;
import com.melvero.mca.gvpclient.model.interfaces.SharedItem;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.melvero.mca.gvpclient.model.interfaces.VoDRelatedContentItem;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.model.type.CatalogItemTypeKt;
import com.melvero.mca.gvpclient.model.type.CommercializationType;
import com.melvero.mca.gvpclient.model.type.ExternalIdType;
import com.melvero.mca.gvpclient.model.type.MovieType;
import com.melvero.mca.gvpclient.model.type.ProductType;
import com.melvero.mca.gvpclient.model.type.ProductTypeKt;

import java.util.ArrayList;
import java.util.List;

import app.catalog5.ApiStrings;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuadezoGenericCatalogItem extends QuadezoItem implements VoDItem, L7DItem, SharedItem, SeasonItem, VoDRelatedContentItem {

    @JsonProperty("LiveToVod")
    public String liveToVod;

    @JsonProperty("ContentOrder")
    public long contentOrder;

    @JsonProperty("TwitterHashtag")
    public String twitterHashtag;

    @JsonProperty("ExternalCatchupUrn")
    public String externalCatchupUrn;

    @JsonProperty("AssetType")
    public String assetType;

    @JsonProperty("EpgNetworkDvr")
    public boolean epgNetworkDvrFlag;

    @JsonProperty("EndTime")
    public long endTime;

    @JsonProperty("PromotionalRating")
    public long promotionalRating;

    @JsonProperty("StatusDate")
    public long statusDate;

    @JsonProperty("SeriesId")
    public long seriesId;

    @JsonProperty("Views")
    public long views;

    @JsonProperty("SeasonId")
    public long seasonId;

    @JsonProperty("EpisodeNumber")
    public long episodeNumber;

    @JsonProperty("SeriesPid")
    public String seriesPid;

    @JsonProperty("TotalChildren")
    public long totalChildren;

    @JsonProperty("EpgSerieId")
    public long epgSerieId;

    @JsonProperty("LiveProgramPid")
    public String epgProgramPid;

    /**
     * Left at -1 when the JSON has no ClosingCreditsStartTime, so a missing value can be told
     * apart from 0.
     */
    @JsonProperty("ClosingCreditsStartTime")
    public int closingCreditsStartTime = -1;

    /**
     * Stored as long but exposed as int by getSeasonNumber, which wraps values outside the int
     * range.
     */
    @JsonProperty("SeasonNumber")
    public long seasonNumber;

    @JsonProperty("IsDtp")
    public boolean isDtp;

    /**
     * getChildrenCount reads this field, not totalChildren, and narrows it to int.
     */
    @JsonProperty("ChildrenCount")
    public long childrenCount;

    @JsonProperty("ForbiddenTechnology")
    public int forbiddenTechnology;

    @JsonProperty("Start")
    public long start;

    @JsonProperty("RecentViews")
    public long recentViews;

    @JsonProperty("ChannelId")
    public String channelIdStr;

    /**
     * Stays -1 when the JSON omits Duration; getDuration returns it unchanged, so -1 reaches
     * callers as the unknown marker.
     */
    @JsonProperty("Duration")
    public int duration = -1;

    /**
     * Raw numeric form, defaulting to the UNKNOWN value; the external checks read externalIdType
     * instead, which this class never sets from this field.
     */
    @JsonProperty("ExternalTypeId")
    public int externalTypeId = ExternalIdType.UNKNOWN.getValue();

    @JsonProperty("LiveChannelPid")
    public String liveChannelPid;

    @JsonProperty("End")
    public long end;

    @JsonProperty("ProducerName")
    public String producerName;

    @JsonProperty("ReleaseDate")
    public long releaseDate;

    @JsonProperty("ImdbRating")
    public long imdbRating;

    @JsonProperty("Year")
    public long year;

    @JsonProperty("SeriesName")
    public String seriesName;

    @JsonProperty("IsSoDisabled")
    public boolean isSoDisabled;

    @JsonProperty("StartTime")
    public long startTime;

    @JsonProperty("Distributor")
    public String distributor;

    @JsonProperty("ChannelName")
    public String channelName;

    @JsonProperty("Awards")
    public String awards;

    @JsonProperty("DistributorId")
    public long distributorId;

    @JsonProperty("FinalYear")
    public long finalYear;

    @JsonProperty("IsComingSoon")
    public boolean isComingSoon;

    @JsonProperty("TransparentProvider")
    public long transparentProvider;

    /**
     * Bound from JSON, but getGenres returns the separate genres list, not these pids.
     */
    @JsonProperty("GenrePids")
    public List<String> genrePids;

    public int aftdQualities;

    /**
     * Raw string from the JSON; getCommercializationType and the AVOD and L7D checks read the
     * commercializationType enum, which this class never derives from this string.
     */
    @JsonProperty("CommercializationType")
    public String commercializationTypeStr;

    @JsonProperty("Country")
    public String country = "";

    @JsonProperty("DefaultLanguageOrders")
    public String defaultLanguageOrders;

    public long providerId;

    public String descriptorsString;

    public String uxReference;

    /**
     * Each list starts empty and mutable, so its getter returns a list rather than null unless
     * JSON or other code replaces it.
     */
    public List<Media> medias = new ArrayList<>();
    public List<Subtitle> subtitles = new ArrayList<>();
    public List<Staff> staff = new ArrayList<>();
    public List<Long> subscriptions = new ArrayList<>();
    public List<String> genres = new ArrayList<>();
    public List<Season> seasons = new ArrayList<>();
    public List<Thumbnail> thumbnails = new ArrayList<>();
    /**
     * Both enums default to UNKNOWN, so the checks against AVOD, NETWORK_CATCHUP, L7D or LIVE
     * return false until something assigns them.
     */
    public CommercializationType commercializationType = CommercializationType.UNKNOWN;
    public ExternalIdType externalIdType = ExternalIdType.UNKNOWN;
    /**
     * An id equal to this value marks an empty item; isEmpty compares getId() against it.
     */
    private final long EMPTY_ID = 0;

    @Override
    public Long getAgeRatingId() {
        // Derives the id from the inherited ageRatingPid through ApiStrings.parseIdFromPid on each
        // call and returns its boxed Long.
        return ApiStrings.parseIdFromPid(ageRatingPid);
    }

    @Override
    public CatalogItemType getCatalogItemType() {
        return type;
    }

    @Override
    public int getChildrenCount() {
        // Narrows the long count to int, so counts above Integer.MAX_VALUE wrap.
        return (int) childrenCount;
    }

    @Override
    public long getCommercialId() {
        // The commercial id is the item id itself, so the two always match.
        return getId();
    }

    @Override
    public CommercializationType getCommercializationType() {
        return commercializationType;
    }

    @Override
    public String getCoverImageUrl() {
        // Uses coverImageUrl only when it is non-null and non-empty; otherwise falls back to
        // portraitCoverImageUrl, which may also be null.
        if (images != null) {
            if (images.coverImageUrl != null && !images.coverImageUrl.isEmpty()) {
                return images.coverImageUrl;
            }
            else {
                return images.portraitCoverImageUrl;
            }
        }
        // Without an images object no URL is available, so every image getter returns null in that
        // case.
        return null;
    }

    @Override
    public String getDistributor() {
        return distributor;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public String getEditorialImageUrl() {
        if (images != null) {
            // The editorial image is the banner image URL.
            return images.bannerImageUrl;
        }
        return null;
    }

    @Override
    public List<String> getGenres() {
        return genres;
    }

    @Override
    public String getLandscapeCoverImageUrl() {
        if (images != null) {
            return images.landscapeCoverImageUrl;
        }
        return null;
    }

    @Override
    public MovieType getMovieType() {
        // Computed from the inherited catalog type on each call rather than stored.
        return CatalogItemTypeKt.toMovieType(type);
    }

    @Override
    public ProductType getProductType() {
        // Computed from the inherited pid on each call, so it follows any change to pid.
        return ProductTypeKt.productTypeFromPid(pid);
    }

    /**
     * Método que obtiene el identificador del proveedor o distribuidor de un contenido.
     *
     * @return identificador del proveedor o 0 si no existe
     */
    @Override
    public long getProviderId() {
        return providerId;
    }

    @Override
    public long getReleaseDate() {
        return releaseDate;
    }

    @Override
    public int getSeasonNumber() {
        // Narrows the long season number; values outside the int range wrap.
        return (int) seasonNumber;
    }

    @Override
    public String getSeasonPid() {
        // The season pid is this item's own pid, so when viewed as a SeasonItem the item
        // identifies itself.
        return pid;
    }

    /**
     * Returns the stored list itself, so changes made by the caller affect this item.
     */
    public List<Season> getSeasons() {
        return seasons;
    }

    @Override
    public String getSerieName() {
        return seriesName;
    }

    @Override
    public String getShortDescription() {
        return shortDescription;
    }

    @Override
    public List<Long> getSubscriptions() {
        return subscriptions;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getTrackID() {
        return trackId;
    }

    @Override
    public String getVideoFrameImageUrl() {
        if (images != null) {
            return images.videoFrameUrl;
        }
        return null;
    }

    @Override
    public long getYear() {
        return year;
    }

    public boolean isAVoD() {
        // True only for AVOD; with the UNKNOWN default it is false.
        return getCommercializationType() == CommercializationType.AVOD;
    }

    @Override
    public boolean isEmpty() {
        // True when the id equals EMPTY_ID, that is 0.
        return getId() == EMPTY_ID;
    }

    @Override
    public boolean isFutureSeason() {
        // Always false for this class; the lost-episodes and scripted-series checks behave the
        // same way.
        return false;
    }

    public boolean isL7D() {
        // Checks the commercialization type for NETWORK_CATCHUP, unlike isL7DExternal, which
        // checks the external id type.
        return getCommercializationType() == CommercializationType.NETWORK_CATCHUP;
    }

    public boolean isL7DExternal() {
        return externalIdType == ExternalIdType.L7D;
    }

    /**
     * The three pid checks match their marker anywhere in the pid and are independent, so one pid
     * can satisfy several; a null pid throws NullPointerException.
     */
    public boolean isLiveChannelType() {
        return pid.contains("LCH");
    }

    /**
     * Like isL7DExternal, reads externalIdType, not the raw externalTypeId.
     */
    public boolean isLiveExternal() {
        return externalIdType == ExternalIdType.LIVE;
    }

    public boolean isLiveSeriesType() {
        return pid.contains("LSR");
    }

    public boolean isLiveType() {
        return pid.contains("LSC");
    }

    @Override
    public boolean isLostEpisodes() {
        return false;
    }

    @Override
    public boolean isScriptedSeries() {
        return false;
    }
}
