/*
 * Holds fixed catalog field names, content types and attribute names, handed out either as arrays
 * or as single strings built by FieldListFormatter.join. Getters backed by a private array
 * property return that same array instance on every call, so writing into a returned array changes
 * what every later caller sees. The string getters build a new array on each call and pass it to
 * join. getCommercializationTypes takes the only input, a boolean. The three getAll-style
 * functions concatenate stored arrays and drop repeats, keeping the first occurrence's position.
 */
package app.catalog5

import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType

/**
 * Content field name constants and field list definitions
 */
object ContentFieldNames {
    /**
     * 23 names read by getEpgFields, getEpgFieldNames, getJoinedEpgFields and getAllVodFields;
     * compared with getEpgDetailFields it also carries "country", "year", "IsSoDisabled" and
     * "LiveToVod".
     */
    private val epgFields = arrayOf(
        "pid",
        "title",
        "Start",
        "End",
        "LiveProgramPid",
        "liveChannelPid",
        "ChannelName",
        "country",
        "images.Cover",
        "images.VideoFrame",
        "images.Banner",
        "AgeRatingPid",
        "IsAgeReviewed",
        "description",
        "ForbiddenTechnology",
        "EpgNetworkDvr",
        "EpgSerieId",
        "shortdescription",
        "SeriesPid",
        "year",
        "seasonnumber",
        "IsSoDisabled",
        "LiveToVod"
    )

    /**
     * 15 names; every name in compactVodFields also appears here, so in getAllVodFields the
     * compact list adds nothing after this one.
     */
    private val vodFields = arrayOf(
        "pid",
        "title",
        "duration",
        "CommercializationType",
        "images.Banner",
        "images.Cover",
        "images.LandscapeCover",
        "images.PortraitArt",
        "images.VideoFrame",
        "distributor",
        "startTime",
        "endTime",
        "ExternalTypeId",
        "releasedate",
        "year"
    )


    /**
     * Eight names, all drawn from vodFields but in a different order.
     */
    private val compactVodFields = arrayOf(
        "releasedate",
        "distributor",
        "pid",
        "title",
        "CommercializationType",
        "images.VideoFrame",
        "images.Banner",
        "year"
    )

    private val genreFields = arrayOf(
        "Genre"
    )

    /**
     * Order here (ProductDependencies, Genre, provider) is the order getProviderAndGenreFields
     * returns, since this array comes first there.
     */
    private val providerFields = arrayOf(
        "ProductDependencies",
        "Genre",
        "provider"
    )

    private val productDependencyFields = arrayOf(
        "ProductDependencies"
    )

    private val liveSerieTypes = arrayOf(
        QuadezoContentType.LIVE_SERIE
    )

    private val liveChannelTypes = arrayOf(
        QuadezoContentType.LIVE_CHANNEL
    )

    private val liveScheduleTypes = arrayOf(
        QuadezoContentType.LIVESCHEDULE
    )

    /**
     * Same two values in the same order as serieAndMovieTypes, despite the reversed name; both are
     * separate arrays.
     */
    private val movieAndSerieTypes = arrayOf(
        QuadezoContentType.MOVIE,
        QuadezoContentType.SERIE
    )

    private val serieAndMovieTypes = arrayOf(
        QuadezoContentType.MOVIE,
        QuadezoContentType.SERIE
    )

    private val networkCatchupFields = arrayOf(
        "networkcatchup"
    )

    /**
     * Both names also appear among the commercialization types returned by
     * getCommercializationTypes.
     */
    private val externalCatchupFields = arrayOf(
        "externalcatchup",
        "transparentcatchup"
    )

    /**
     * 30 names shared by getChannelFields (the array itself) and getJoinedChannelFields (joined on
     * each call).
     */
    private val channelFields = arrayOf(
        "pid",
        "name",
        "channelNumber",
        "dvr",
        "epglivechannelreferenceid",
        "CallLetter",
        "providerChannel",
        "lxdchannel",
        "images.Logo",
        "images.Icon",
        "images.Background",
        "AdvancedCDNServices",
        "CdnBuffer",
        "DefaultLanguageOrders",
        "DistributorId",
        "UxReference",
        "IsHomeBlocked",
        "isLatencyKey",
        "IsStoverFfwdDisabled",
        "IsStoverRwdDisabled",
        "IsCpvrFfwdDisabled",
        "IsCpvrRwdDisabled",
        "IsCatchupFfwdDisabled",
        "IsCatchupRwdDisabled",
        "HasPlaylistExperience",
        "IsFastChannel",
        "MaxLiveNowGap",
        "IsDolby",
        "IsDolbyAtmos",
        "active"
    )

    /**
     * Shared by getLowLatencyFields and getJoinedLowLatencyFields.
     */
    private val lowLatencyFields = arrayOf(
        "ProductDependencies",
        "media",
        "lowLatencyMedia"
    )

    fun getGenreFields(): Array<String> = genreFields

    fun getLiveSerieTypes(): Array<QuadezoContentType> = liveSerieTypes
    /**
     * getEpgFields and getEpgFieldNames return the same epgFields instance.
     */
    fun getEpgFields(): Array<String> = epgFields

    fun getEpgFieldNames(): Array<String> = epgFields

    fun getVodFields(): Array<String> = vodFields

    fun getProviderFields(): Array<String> = providerFields

    /**
     * Commercialization types to request; "avod" is added when FAST AVoD is enabled
     */
    fun getCommercializationTypes(isTCSFastAVoDEnabled: Boolean): Array<String> {
        // A mutable list because "avod" may be appended; seven entries by default.
        val types = mutableListOf(
            "unknown",
            "catchup",
            "tvod",
            "svod",
            "freevod",
            "externalcatchup",
            "transparentcatchup"
        )
        // With the flag set, the result has eight entries, with "avod" last; otherwise it has the
        // seven above.
        if (isTCSFastAVoDEnabled) {
            types.add("avod")
        }
        // A new array on each call, unlike the property-backed getters, so callers may modify it
        // without affecting others.
        return types.toTypedArray()
    }

    fun getMovieAndSerieTypes(): Array<QuadezoContentType> = movieAndSerieTypes

    fun getSerieAndMovieTypes(): Array<QuadezoContentType> = serieAndMovieTypes

    fun getCompactVodFields(): Array<String> = compactVodFields

    fun getProductDependencyFields(): Array<String> = productDependencyFields

    fun getLiveChannelTypes(): Array<QuadezoContentType> = liveChannelTypes

    fun getLiveScheduleTypes(): Array<QuadezoContentType> = liveScheduleTypes

    fun getNetworkCatchupFields(): Array<String> = networkCatchupFields

    fun getExternalCatchupFields(): Array<String> = externalCatchupFields

    fun getChannelFields(): Array<String> = channelFields

    fun getLowLatencyFields(): Array<String> = lowLatencyFields

    /**
     * The seven names of getProductAttributes plus "ca_status" at the end.
     */
    fun getProductAttributesWithStatus(): String = FieldListFormatter.join(
        arrayOf(
            "ca_incompatible",
            "ca_devicetypes",
            "ca_purchaseAllowed",
            "ca_cancelationAllowed",
            "ca_externalPurchaseUrl",
            "ca_externalCancelationUrl",
            "ca_userTypes",
            "ca_status"
        )
    )

    fun getProductAttributes(): String = FieldListFormatter.join(
        arrayOf(
            "ca_incompatible",
            "ca_devicetypes",
            "ca_purchaseAllowed",
            "ca_cancelationAllowed",
            "ca_externalPurchaseUrl",
            "ca_externalCancelationUrl",
            "ca_userTypes"
        )
    )

    fun getVodDeviceAttributes(): String = FieldListFormatter.join(
        arrayOf(
            "ca_devicetypes",
            "CA_DeviceTypes_Qualities",
            "ca_descriptors"
        )
    )

    fun getChannelAttributes(): String = FieldListFormatter.join(
        arrayOf(
            "CA_DeviceTypes_IsStartOverEnabled",
            "CA_DeviceTypes_IsPlayback",
            "ca_channelmapnumber",
            "CA_DeviceTypes_Qualities",
            "CA_DeviceTypes_IsPvrManageable",
            "CA_DeviceTypes_isPvrPlayback",
            "ca_channelmaps",
            "ca_commercialoffer"
        )
    )

    fun getBlackoutAttributes(): String = FieldListFormatter.join(
        arrayOf(
            "ca_blackout_target",
            "ca_blackout_areas"
        )
    )

    /**
     * Same six names in the same order as getProgramAttributes.
     */
    fun getScheduleAttributes(): String = FieldListFormatter.join(
        arrayOf(
            "CA_ProgramTypeId",
            "CA_CpvrDisable",
            "ca_channelmaps",
            "ca_blackout_target",
            "ca_blackout_areas",
            "ca_descriptors"
        )
    )

    /**
     * getScheduleAttributes minus "ca_channelmaps", with the remaining order unchanged.
     */
    fun getScheduleAttributesWithoutChannelMaps(): String = FieldListFormatter.join(
        arrayOf(
            "CA_ProgramTypeId",
            "CA_CpvrDisable",
            "ca_blackout_target",
            "ca_blackout_areas",
            "ca_descriptors"
        )
    )

    fun getProgramAttributes(): String = FieldListFormatter.join(
        arrayOf(
            "CA_ProgramTypeId",
            "CA_CpvrDisable",
            "ca_channelmaps",
            "ca_blackout_target",
            "ca_blackout_areas",
            "ca_descriptors"
        )
    )

    /**
     * Inline list equal to epgFields without "country", "year", "IsSoDisabled" and "LiveToVod",
     * other names in the same order.
     */
    fun getEpgDetailFields(): String = FieldListFormatter.join(
        arrayOf(
            "pid",
            "title",
            "Start",
            "End",
            "LiveProgramPid",
            "liveChannelPid",
            "ChannelName",
            "images.Cover",
            "images.VideoFrame",
            "images.Banner",
            "AgeRatingPid",
            "IsAgeReviewed",
            "description",
            "ForbiddenTechnology",
            "EpgNetworkDvr",
            "EpgSerieId",
            "shortdescription",
            "SeriesPid",
            "seasonnumber"
        )
    )

    /**
     * Same single name as productDependencyFields, but built as a fresh array rather than reusing
     * it.
     */
    fun getJoinedProductDependencyFields(): String = FieldListFormatter.join(
        arrayOf(
            "ProductDependencies"
        )
    )

    /**
     * Same three names and order as getGenreProductAndProviderFields; getJoinedProviderFields uses
     * the providerFields order instead.
     */
    fun getGenreAndProviderFields(): String = FieldListFormatter.join(
        arrayOf(
            "Genre",
            "ProductDependencies",
            "provider"
        )
    )

    fun getJoinedLowLatencyFields(): String = FieldListFormatter.join(lowLatencyFields)

    fun getGenreAndCreditFields(): String = FieldListFormatter.join(
        arrayOf(
            "Genre",
            "Actor",
            "Director"
        )
    )

    /**
     * Matches providerFields in content and order, but declared inline rather than joining that
     * array.
     */
    fun getJoinedProviderFields(): String = FieldListFormatter.join(
        arrayOf(
            "ProductDependencies",
            "Genre",
            "provider"
        )
    )

    fun getGenreProductAndProviderFields(): String = FieldListFormatter.join(
        arrayOf(
            "Genre",
            "ProductDependencies",
            "provider"
        )
    )

    /**
     * Plain code strings, not QuadezoContentType values like getMovieAndSerieTypes.
     */
    fun getMovieAndSerieTypeCodes(): String = FieldListFormatter.join(
        arrayOf(
            "MOV",
            "SER"
        )
    )

    /**
     * Same six names as getCategoryFields in a different order.
     */
    fun getSubscriptionFields(): String = FieldListFormatter.join(
        arrayOf(
            "pid",
            "title",
            "description",
            "shortdescription",
            "requirespin",
            "images.Banner"
        )
    )

    /**
     * The relations a live content (schedule) carries: its genre and its channel.
     */
    fun getLiveContentRelationTypes(): String = FieldListFormatter.join(
        arrayOf(
            "Genre",
            "LiveChannel"
        )
    )

    fun getCategoryFields(): String = FieldListFormatter.join(
        arrayOf(
            "pid",
            "title",
            "images.Banner",
            "description",
            "shortdescription",
            "requirespin"
        )
    )

    fun getBannerLinkFields(): String = FieldListFormatter.join(
        arrayOf(
            "url",
            "catalogItempid",
            "DateStart",
            "description",
            "images.Banner"
        )
    )

    fun getCommercializationFields(): String = FieldListFormatter.join(
        arrayOf(
            "CommercializationType",
            "distributor"
        )
    )

    /**
     * getCategoryFields with "requirespin" replaced by "UxReferenceLayout".
     */
    fun getLayoutCategoryFields(): String = FieldListFormatter.join(
        arrayOf(
            "pid",
            "title",
            "images.Banner",
            "description",
            "shortdescription",
            "UxReferenceLayout"
        )
    )

    fun getVodDetailFields(): String = FieldListFormatter.join(
        arrayOf(
            "pid",
            "distributor",
            "SeriesId",
            "SeasonId",
            "CommercializationType",
            "title",
            "duration",
            "releasedate",
            "year",
            "AgeRatingPid",
            "IsAgeReviewed",
            "description",
            "shortdescription",
            "availableuntil",
            "images.Cover",
            "images.LandscapeCover",
            "images.VideoFrame",
            "images.Banner",
            "images.PortraitArt",
            "isDtp",
            "TransparentProvider",
            "DefaultLanguageOrders"
        )
    )

    fun getJoinedChannelFields(): String = FieldListFormatter.join(channelFields)

    fun getChannelSummaryFields(): String = FieldListFormatter.join(
        arrayOf(
            "pid",
            "images.Logo",
            "images.Icon",
            "CallLetter",
            "IsHomeBlocked"
        )
    )

    fun getLogoFields(): String = FieldListFormatter.join(
        arrayOf(
            "pid",
            "title",
            "name",
            "images.Logo",
            "images.Icon"
        )
    )

    /**
     * Goes through getEpgFields, so it joins the epgFields array itself.
     */
    fun getJoinedEpgFields(): String = FieldListFormatter.join(getEpgFields())

    fun getMediaFields(): String = FieldListFormatter.join(
        arrayOf(
            "pid",
            "quality",
            "streamingtype",
            "drmtype",
            "publicurl"
        )
    )

    /**
     * Ten names; getVodCardFields is this list without "distributor", reordered.
     */
    fun getVodListFields(): String = FieldListFormatter.join(
        arrayOf(
            "pid",
            "title",
            "duration",
            "CommercializationType",
            "distributor",
            "images.Banner",
            "images.Cover",
            "images.LandscapeCover",
            "images.PortraitArt",
            "images.VideoFrame"
        )
    )

    fun getVodCardFields(): String = FieldListFormatter.join(
        arrayOf(
            "CommercializationType",
            "duration",
            "images.Banner",
            "images.Cover",
            "images.LandscapeCover",
            "images.PortraitArt",
            "images.VideoFrame",
            "pid",
            "title"
        )
    )

    /**
     * Get all content types as a combined list without duplicates
     */
    fun getAllContentTypes(): Array<QuadezoContentType> {
        // Trace: MOVIE, SERIE from the first array; the second adds the same two references and is
        // dropped by distinct; LIVESCHEDULE follows, giving three entries.
        return (movieAndSerieTypes + serieAndMovieTypes + liveScheduleTypes).distinct().toTypedArray()
    }

    /**
     * Get all VOD-related fields
     */
    fun getAllVodFields(): Array<String> {
        // Trace: vodFields gives 15 names, compactVodFields adds none, and epgFields adds 17 (all
        // but pid, title, images.Cover, images.VideoFrame, images.Banner and year), giving 32;
        // distinct is case-sensitive, so "Start" and "startTime" both stay.
        return (vodFields + compactVodFields + epgFields).distinct().toTypedArray()
    }

    /**
     * Get all provider and genre fields
     */
    fun getProviderAndGenreFields(): Array<String> {
        // Both later arrays repeat names already in providerFields, so the result is those three
        // in providerFields order.
        return (providerFields + productDependencyFields + genreFields).distinct().toTypedArray()
    }
}
