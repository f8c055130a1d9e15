/*
 * Holds one catalog item read from JSON by Jackson and exposes it through the L7DItem interface.
 * Jackson fills the annotated fields and skips unknown keys. compact then turns the
 * underscore-prefixed raw fields _images, _genres and _ageRating into the ignored fields images,
 * genres and ageRating, and it must run before any getter that reads those derived fields. Integer
 * codes such as movieType, commercializationType and transparentProvider stay raw and are mapped
 * to enum types on each getter call.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.app.AgeRating;
import com.melvero.mca.gvpclient.model.app.Images;
import com.melvero.mca.gvpclient.model.interfaces.L7DItem;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.model.type.CommercializationType;
import com.melvero.mca.gvpclient.model.type.ImageType;
import com.melvero.mca.gvpclient.model.type.MovieType;
import com.melvero.mca.gvpclient.model.type.MovieTypeKt;
import com.melvero.mca.gvpclient.model.type.ProductType;
import com.melvero.mca.gvpclient.model.type.TransparentProviderType;
import com.melvero.mca.gvpclient.model.dravitro.DravitroAgeRating;
import com.melvero.mca.gvpclient.model.dravitro.DravitroAgeRatingKt;
import com.melvero.mca.gvpclient.model.dravitro.DravitroDistributor;
import com.melvero.mca.gvpclient.model.dravitro.DravitroGenre;
import com.melvero.mca.gvpclient.model.dravitro.DravitroGenreKt;
import com.melvero.mca.gvpclient.model.dravitro.DravitroImage;
import com.melvero.mca.gvpclient.model.dravitro.DravitroImageKt;

import java.util.List;

import app.catalog5.ImageUrlFinderKt;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SimpleItem implements L7DItem {

	/**
	 * Marks an item as empty. JSON without an ID key leaves id at its default of 0, so such an
	 * item counts as empty too.
	 */
	private final static long EMPTY_ID = 0;

	/**
	 * Private, yet still set by Jackson through the annotation. Other code goes through getId and
	 * setId.
	 */
	@JsonProperty("ID")
	private long id;

	/**
	 * Raw type code; getMovieType, getCatalogItemType and getProductType each convert it through
	 * MovieType.fromInt.
	 */
	@JsonProperty("Type")
	public int movieType;

	/**
	 * Raw image list, used by compact only when resizableImages is null.
	 */
	@JsonProperty("Images")
	public List<DravitroImage> _images;

	/**
	 * Preferred image source in compact. It is also the only list searched by
	 * getVideoFrameImageUrl, so that getter does not depend on compact.
	 */
	@JsonProperty("ResizableImages")
	public List<DravitroImage> resizableImages;

	@JsonProperty("ItemData")
	public DravitroImage itemData;

	@JsonProperty("AFTDQualities")
	public int aftdQualities;

	@JsonProperty("TransparentProvider")
	public int transparentProvider;

	@JsonProperty("DateEnd")
	public long dateEnd;

	@JsonProperty("DateStart")
	public long dateStart;

	@JsonProperty("Descriptors")
	public List<String> descriptors;

	@JsonProperty("Distributor")
	public DravitroDistributor distributor;

	@JsonProperty("Producer")
	public Producer producer;

	/**
	 * Starts at -1, so a missing Duration key can be told apart from an explicit 0.
	 */
	@JsonProperty("Duration")
	public int duration = -1;

	/**
	 * Also -1 when the key is absent, distinguishing "not sent" from a start time of 0.
	 */
	@JsonProperty("ClosingCreditsStartTime")
	public int closingCreditsStartTime = -1;

	@JsonProperty("Stars")
	public float stars;

	@JsonProperty("Hd")
	public boolean hd;

	@JsonProperty("Staff")
	public List<Staff> staff;

	@JsonProperty("Subtitles")
	public List<Subtitle> subtitles;

	@JsonProperty("Tags")
	public List<Tag> tags;

	@JsonProperty("Title")
	public String title;

	@JsonProperty("ShortDescription")
	public String shortDescription;

	@JsonProperty("Description")
	public String description;

	@JsonProperty("Source")
	public int source;

	@JsonProperty("ReleaseDate")
	public long releaseDate;

	//for tvShows
	@JsonProperty("SeriesId")
	public long seriesId;

	@JsonProperty("SeriesName")
	public String seriesName;

	@JsonProperty("SeasonId")
	public long seasonId;

	@JsonProperty("SeasonNumber")
	public int seasonNumber;

	@JsonProperty("OrderEpisode")
	public int orderEpisode;

	@JsonProperty("ChildrenCount")
	public long childrenCount;

	@JsonProperty("Year")
	public int year;

	@JsonProperty("Medias")
	public List<Media> medias;

	@JsonProperty("Trailers")
	public List<Media> trailers;

	@JsonProperty("LicenseEnd")
	public long licenseEnd;

	@JsonProperty("CanAcquire")
	public boolean canAcquire;

	@JsonProperty("Subscriptions")
	public List<Long> subscriptions;

	@JsonProperty("CanWatch")
	public CanWatch canWatch;

	@JsonProperty("AgeRating")
	public DravitroAgeRating _ageRating;

	@JsonProperty("CommercializationType")
	public int commercializationType;

	// service paramenters
	@JsonProperty("Genres")
	public List<DravitroGenre> _genres;

	/**
	 * Derived field that Jackson never fills; it stays null until compact converts a non-null
	 * _genres.
	 */
	@JsonIgnore
	public List<String> genres;

	/**
	 * Null until compact runs with at least one non-null image list.
	 */
	@JsonIgnore
	public Images images;

	/**
	 * Null until compact converts a non-null _ageRating.
	 */
	@JsonIgnore
	public AgeRating ageRating;

	@Override
	public CommercializationType getCommercializationType() {
		return CommercializationType.fromInt(commercializationType);
	}

	@Override
	public long getId() {
		return this.id;
	}


	@Override
	public boolean isEmpty() {
		// An item deserialized without an ID, or one given setId(0), reports empty.
		return this.id == EMPTY_ID;
	}

	@Override
	public MovieType getMovieType() {
		return MovieType.fromInt(movieType);
	}

	public TransparentProviderType getTransparentProviderType() {
		return TransparentProviderType.fromInt(transparentProvider);
	}

	public static void compact(SimpleItem item) {
		// A null item is ignored. Each derived field is written only when its source is non-null,
		// so a later call made with the raw fields cleared keeps the earlier derived values. If
		// both image lists are null, images keeps its previous value, which is null on a fresh
		// item.
		if (item != null) {
			if (item.resizableImages != null) {
				item.images = DravitroImageKt.toImages(item.resizableImages);
			} else if (item._images != null) {
				item.images = DravitroImageKt.toImages(item._images);
			}
			if (item._genres != null) {
				item.genres = DravitroGenreKt.toGenre(item._genres);
			}
			if (item._ageRating != null) {
				item.ageRating = DravitroAgeRatingKt.toAgeRating(item._ageRating);
			}
		}
	}

	@Override
	public long getCommercialId() {
		// Returns the same id as getId; no separate commercial id is read from JSON.
		return this.id;
	}

	@Override
	public List<Long> getSubscriptions() {
		return subscriptions;
	}

	@Override
	public Long getAgeRatingId() {
		// Reads the derived ageRating, so it returns null until compact has run on an item with a
		// non-null _ageRating.
		return ageRating != null ? ageRating.id : null;
	}

	@Override
	public String getTitle() {
		return this.title;
	}

	@Override
	public String getEditorialImageUrl() {
		// Also reads a derived field: before compact, or when neither image list was sent, it
		// returns null.
		return images != null ? images.bannerImageUrl : null;
	}

	@Override
	public String getVideoFrameImageUrl() {
		// Searches resizableImages directly for an image of type VIDEOFRAME, without using the
		// derived images.
		return ImageUrlFinderKt.findImageUrl(resizableImages, ImageType.VIDEOFRAME);
	}

	@Override
	public CatalogItemType getCatalogItemType() {
		// Derives the catalog type from the same raw code as getMovieType, so the two always
		// agree.
		return MovieTypeKt.toCatalogItemType(MovieType.fromInt(movieType));
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public String getTrackID() {
		// Always null for this item type.
		return null;
	}

	@Override
	public String getDistributor() {
		// Returns the distributor's title, or null when no Distributor object was present in the
		// JSON.
		return distributor != null ? distributor.title : null;
	}

	@Override
	public long getYear() {
		// The int year is widened to long, as the interface requires.
		return year;
	}

	@Override
	public long getReleaseDate() {
		return releaseDate;
	}

	@Override
	public ProductType getProductType() {
		// Goes through getMovieType, so an unchanged movieType always yields the same product
		// type.
		return MovieTypeKt.toProductType(getMovieType());
	}

	@Override
	public String toString() {
		// Prints raw and derived forms side by side, for example _genres and genres, so it shows
		// whether compact has run. The raw _images list is not printed.
		return "SimpleItem{" +
				"aftdQualities=" + aftdQualities +
				", _ageRating=" + _ageRating +
				", canWatch=" + canWatch +
				", commercializationType=" + commercializationType +
				", transparentProvider=" + transparentProvider +
				", dateEnd=" + dateEnd +
				", dateStart=" + dateStart +
				", distributor=" + distributor +
				", producer=" + producer +
				", duration=" + duration +
				", closingCreditsStartTime=" + closingCreditsStartTime +
				", _genres=" + _genres +
				", hd=" + hd +
				", id=" + id +
				", itemData=" + itemData +
				", medias=" + medias +
				", movieType=" + movieType +
				", resizableImages=" + resizableImages +
				", shortDescription='" + shortDescription + '\'' +
				", description='" + description + '\'' +
				", source=" + source +
				", stars=" + stars +
				", staff=" + staff +
				", subtitles=" + subtitles +
				", seriesId=" + seriesId +
				", seriesName='" + seriesName + '\'' +
				", seasonId=" + seasonId +
				", seasonNumber=" + seasonNumber +
				", orderEpisode=" + orderEpisode +
				", tags=" + tags +
				", title='" + title + '\'' +
				", trailers=" + trailers +
				", year=" + year +
				", licenseEnd=" + licenseEnd +
				", canAcquire=" + canAcquire +
				", subscriptions=" + subscriptions +
				", releaseDate=" + releaseDate +
				", childrenCount=" + childrenCount +
				", descriptors=" + descriptors +
				", ageRating=" + ageRating +
				", images=" + images +
				", genres=" + genres +
				'}';
	}
}
