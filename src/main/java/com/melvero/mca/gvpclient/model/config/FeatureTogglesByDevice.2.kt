package com.melvero.mca.gvpclient.model.config

import util.deviceDefault

/**
 * Every accessor here passes its member to deviceDefault with false, except Dolby Digital Plus and
 * the cast id. Where the extension has the same name as the member, the bare name in the getter
 * binds to the member, because Kotlin members take precedence over extensions, so the getter does
 * not call itself.
 */
val FeatureTogglesByDevice.isProfileEnabled get() = isProfileEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isFavoriteChannelEnabled get() = isFavoriteChannelEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isChannelMapsFilterEnabled get() = channelMapsFilterEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isChannelMapFtuEnabled get() = channelMapFtuEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isSingleProfileDirectAccessEnabled get() = isSingleProfileDirectAccessEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isProfilesDirectAccessEnabled get() = isProfilesDirectAccessEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isProfilesCreationBlockingEnabled get() = isProfilesCreationBlockingEnabled.deviceDefault(false)

/**
 * The extension name is plural, but the member it reads is the singular isThumbnailEnabled.
 */
val FeatureTogglesByDevice.isThumbnailsEnabled get() = isThumbnailEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isHomeBlockingEnabled get() = isHomeBlockingEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isHomeBlockingPerProviderEnabled get() = isHomeBlockingPerProviderEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isResetPinByEmailEnabled get() = resetPinByEmailEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isAudioDescriptionEnabled get() = isAudioDescriptionEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isHomeAutoPlayEnabled get() = isHomeAutoPlayEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isVoucherEnabled get() = isVoucherEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isHome2fsByTiltingScreenEnabled get() = home2fsByTiltingScreenEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isResetPinAuthEnabled get() = isResetPinAuthEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isThumbnailsInTimeshiftEnabled get() = thumbnailsInTimeshiftEnabled.deviceDefault(false)

/**
 * This is a function, not a property. Kotlin keeps functions and properties in separate
 * namespaces, so it can share the name of the member it reads.
 */
fun FeatureTogglesByDevice.liveTvPauseTimeLimitEnabled() = liveTvPauseTimeLimitEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isLiveSeriesEnabled get() = isLiveSeriesEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isLineupOrderingResetEnabled get() = isLineupOrderingResetEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isLiveChannelEntityResultEnabled get() = isLiveChannelEntityResultEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isLineUpOrderingEnabled get() = isLineUpOrderingEnabled.deviceDefault(false)

fun FeatureTogglesByDevice.sVoDFutureEpgLinkEnabled() = sVoDFutureEpgLinkEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isMiniplayerPIPEnabled get() = isMiniplayerPIPEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isGeolocationMandatoryEnabled get() = isGeolocationMandatoryEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isContentSharingAdvancedEnabled get() = isContentSharingAdvancedEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isContentExtendedMetadataInPlayerEnabled get() = isContentExtendedMetadataInPlayerEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isParentalPinNoCacheEnabled get() = isParentalPinNoCacheEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isLowLatencyEnabled get() = isLowLatencyEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isUserCentricsEnabled get() = isUserCentricsEnabled.deviceDefault(false)

/**
 * This is the only Boolean toggle that passes true rather than false to deviceDefault.
 */
val FeatureTogglesByDevice.isDolbyDigitalPlusEnabled get() = isDolbyDigitalPlusEnabled.deviceDefault(true)

fun FeatureTogglesByDevice.recordingsQuotaNotificationsEnabled() = recordingsQuotaNotificationsEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isWelcomePageEnabled get() = welcomePageEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isClearSpeechEnabled get() = isClearSpeechEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isAgeRatingReviewEnabled get() = isAgeRatingReviewEnabled.deviceDefault(false)

fun FeatureTogglesByDevice.recordingsBulkDeletionEnabled() = recordingsBulkDeletionEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isComsMfeEnabled get() = isComsMfeEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isConsentManagementInSettingsEnabled get() = consentManagementInSettingsEnabled.deviceDefault(false)

fun FeatureTogglesByDevice.brareLinEnabledEnabled() = brareLinEnabledEnabled.deviceDefault(false)

val FeatureTogglesByDevice.isContentSharingTrackingEnabled get() = isContentSharingTrackingEnabled.deviceDefault(false)

fun FeatureTogglesByDevice.areEventsWithoutAgeRatingEnabled() = eventsWithoutAgeRatingEnabled.deviceDefault(false)

fun FeatureTogglesByDevice.tcsFastConsentsEnabled() = tcsFastConsentsEnabled.deviceDefault(false)

fun FeatureTogglesByDevice.tcsFastAVoDEnabled() = tcsFastAVoDEnabled.deviceDefault(false)

fun FeatureTogglesByDevice.tcsFastLiveChannelsMacrosEnabled() = tcsFastLiveChannelsMacrosEnabled.deviceDefault(false)

/**
 * This is the one non-Boolean accessor. It reads chromecastCastId and passes a String argument
 * instead of a Boolean.
 */
val FeatureTogglesByDevice.castId get() = chromecastCastId.deviceDefault("")
