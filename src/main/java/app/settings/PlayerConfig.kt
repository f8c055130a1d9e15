/*
 * Provides player settings read from remote configuration, each with a built-in fallback for when
 * part of the configuration is missing. The nested PlayerConfigDefaults object holds lookup
 * functions. Each one walks a nullable tree from GvpConfigFacade (the Android key values, the
 * shared key values or the global configuration) and returns a default as soon as any level is
 * null; some also replace negative values with the default. The PlayerConfig argument is used only
 * by the heartbeat interval, which goes through the argument's Koin container, and by the
 * buffering-times functions. Those functions send one of the four keys the implementer supplies,
 * along with a channel type, to PlayerBufferingConfig.
 */
package app.settings

import org.koin.core.component.KoinComponent
import app.catalog5.MapDefaults
import app.config2.GvpConfigFacade
import app.config3.PlayerBufferingConfig
import app.configuration.ConfigurationRepository
import com.melvero.mca.gvpclient.model.config.AndroidKeyValues
import com.melvero.mca.gvpclient.model.config.FeatureTogglesByDevice
import com.melvero.mca.gvpclient.model.config.KeyValues
import com.melvero.mca.gvpclient.model.config.dolbyDigitalPlusDefaultSetting
import com.melvero.mca.gvpclient.model.config.isDolbyDigitalPlusEnabled
import com.melvero.mca.gvpclient.model.config.isHome2fsByTiltingScreenEnabled
import com.melvero.mca.gvpclient.model.config.isLowLatencyEnabled
import com.melvero.mca.gvpclient.model.config.isMiniplayerPIPEnabled
import com.melvero.mca.gvpclient.model.config.liveTvPauseTimeLimitEnabled
import com.melvero.mca.gvpclient.model.player.PlayerBufferingTimes
import com.melvero.mca.gvpclient.model.type.ChannelType
import quality.VideoQuality
import java.util.HashMap

/**
 * Implementers must be KoinComponents because getPlaybackHeartbeatInterval resolves
 * ConfigurationRepository from their container, and they must provide the four buffering keys
 * declared at the end.
 */
interface PlayerConfig : KoinComponent {
    /**
     * Holds no state of its own: every function queries GvpConfigFacade again on each call, so
     * nothing is cached at this level.
     */
    object PlayerConfigDefaults {
        fun getMobileVideoQuality(
            gvpConfigFacade: PlayerConfig
        ): VideoQuality? {
            // Returns null, not LD, when the Android key values or their player section is
            // missing; LD applies only to a present but negative code. For example, a code of -1
            // gives LD, while a code of 0 or more goes through VideoQuality.fromCode.
            return GvpConfigFacade.getAndroidKeyValues()
                ?.let { androidKeyValues: AndroidKeyValues ->
                    androidKeyValues.player?.let { player ->
                        // A negative code means no configured quality, so LD is used.
                        val mobileDefaultVideoQuality = player.mobileDefaultVideoQuality
                        if (mobileDefaultVideoQuality >= 0) {
                            VideoQuality.fromCode(mobileDefaultVideoQuality)
                        } else {
                            VideoQuality.LD
                        }
                    }
                }
        }

        fun getModelsWithLimitedFrames(
            gvpConfigFacade: PlayerConfig
        ): Array<String?> {
            // An empty array is passed to MapDefaults.withDefault as the fallback for a missing
            // global configuration, graphene section or model list.
            return MapDefaults.withDefault(
                GvpConfigFacade.getGlobal()?.graphene?.modelsWithLimitedFrames,
                arrayOfNulls<String>(0)
            )
        }

        fun getPlaybackHeartbeatInterval(gvpConfigFacade: PlayerConfig): Int {
            // This is the only lookup that goes through ConfigurationRepository rather than
            // GvpConfigFacade. Koin's get throws if no ConfigurationRepository is defined in the
            // caller's container. The result is -1 when there are no instance settings or the
            // interval is null.
            return gvpConfigFacade.getKoin().get<ConfigurationRepository>().getInstanceSettings()
                ?.playbackHeartbeatInterval ?: -1
        }

        /**
         * This and the three buffer getters below return the raw configured string with no
         * default, so the caller receives null whenever the Android key values or their player
         * section is missing.
         */
        fun getPlayerBufferDashLive(gvpConfigFacade: PlayerConfig): String? {
            return GvpConfigFacade.getAndroidKeyValues()
                ?.let { androidKeyValues: AndroidKeyValues ->
                    androidKeyValues.player?.let { player ->
                        player.playerBufferDASHLIVE
                    }
                }
        }

        /**
         * Same path as the DASH live buffer, but reads the VOD field.
         */
        fun getPlayerBufferDashVod(gvpConfigFacade: PlayerConfig): String? {
            return GvpConfigFacade.getAndroidKeyValues()
                ?.let { androidKeyValues: AndroidKeyValues ->
                    androidKeyValues.player?.let { player ->
                        player.playerBufferDASHVOD
                    }
                }
        }

        /**
         * Same path as the DASH getters, but reads the HLS live field.
         */
        fun getPlayerBufferHlsLive(gvpConfigFacade: PlayerConfig): String? {
            return GvpConfigFacade.getAndroidKeyValues()
                ?.let { androidKeyValues: AndroidKeyValues ->
                    androidKeyValues.player?.let { player ->
                        player.playerBufferHLSLIVE
                    }
                }
        }

        /**
         * Same path again, reading the HLS VOD field.
         */
        fun getPlayerBufferHlsVod(gvpConfigFacade: PlayerConfig): String? {
            return GvpConfigFacade.getAndroidKeyValues()
                ?.let { androidKeyValues: AndroidKeyValues ->
                    androidKeyValues.player?.let { player ->
                        player.playerBufferHLSVOD
                    }
                }
        }

        /**
         * takeIf rejects negative values, so a configured -5 and a missing path both produce 10,
         * while a configured 0 is returned as is.
         */
        fun getResumeUpperBound(gvpConfigFacade: PlayerConfig): Int {
            return GvpConfigFacade.getKeyValues()?.let { keyValues: KeyValues ->
                keyValues.gvpPlayer?.let { player ->
                    player.resume?.let { playerResume ->
                        playerResume.upperBound
                    }
                }
            }?.takeIf { value -> value >= 0 } ?: 10
        }

        /**
         * Same shape as the upper bound, but the fallback is 60. The two bounds are not compared
         * with each other here.
         */
        fun getResumeLowerBound(gvpConfigFacade: PlayerConfig): Int {
            return GvpConfigFacade.getKeyValues()?.let { keyValues: KeyValues ->
                keyValues.gvpPlayer?.let { player ->
                    player.resume?.let { playerResume ->
                        playerResume.lowerBound
                    }
                }
            }?.takeIf { value -> value >= 0 } ?: 60
        }

        /**
         * No range check is applied, so any configured value, including a negative one, is
         * returned; 8000 is used only when a level of the path is missing.
         */
        fun getPresentationDelay(gvpConfigFacade: PlayerConfig): Int {
            return GvpConfigFacade.getAndroidKeyValues()
                ?.let { androidKeyValues: AndroidKeyValues ->
                    androidKeyValues.player?.let { player ->
                        player.presentationDelay
                    }
                } ?: 8000
        }

        /**
         * Negative sizes fall back to 10, the same rule getForwardSize uses.
         */
        fun getRewindSize(gvpConfigFacade: PlayerConfig): Long {
            return GvpConfigFacade.getAndroidKeyValues()?.let { androidKeyValues: AndroidKeyValues ->
                androidKeyValues.player?.let { player ->
                    player.rewindSize
                }
            }?.takeIf { value -> value >= 0L } ?: 10L
        }

        /**
         * In practice this never yields null, despite the nullable return type: the elvis supplies
         * 2000000 whenever the DRM multikey settings or the field is missing.
         */
        fun getSdBitrateMaximumForL3Devices(gvpConfigFacade: PlayerConfig): Long? {
            return (GvpConfigFacade.getGlobal()?.drmMultikeySettings
                ?.sdBitrateMaximumForL3Devices ?: 2000000L)
        }

        /**
         * Falls back to 30000 only when the path is missing; configured values are not range
         * checked.
         */
        fun getTimeToFinishChannelsPreload(gvpConfigFacade: PlayerConfig): Int {
            return GvpConfigFacade.getAndroidKeyValues()
                ?.let { androidKeyValues: AndroidKeyValues ->
                    androidKeyValues.player?.let { player ->
                        player.timeToFinishChannelsPreload
                    }
                } ?: 30000
        }

        /**
         * Falls back to 0, the same as getLowerChannelsPreloaded, when nothing is configured.
         */
        fun getUpperChannelsPreloaded(gvpConfigFacade: PlayerConfig): Int {
            return GvpConfigFacade.getAndroidKeyValues()
                ?.let { androidKeyValues: AndroidKeyValues ->
                    androidKeyValues.player?.let { player ->
                        player.upperChannelsPreloaded
                    }
                } ?: 0
        }

        /**
         * Falls back to 0L when the Android key values or their player section is missing.
         */
        fun getZappingTime(gvpConfigFacade: PlayerConfig): Long {
            return GvpConfigFacade.getAndroidKeyValues()
                ?.let { androidKeyValues: AndroidKeyValues ->
                    androidKeyValues.player?.let { player ->
                        player.zappingTime
                    }
                } ?: 0L
        }

        /**
         * isDolbyDigitalPlusEnabled here is the extension imported from the config model, called
         * on the device toggles. A missing global configuration or missing toggles give false.
         */
        fun isDolbyDigitalPlusEnabled(gvpConfigFacade: PlayerConfig): Boolean {
            return GvpConfigFacade.getGlobal()?.featureTogglesByDevice?.let { featureTogglesByDevice: FeatureTogglesByDevice? ->
                featureTogglesByDevice?.isDolbyDigitalPlusEnabled()
            } ?: false
        }

        fun isHome2fsByTiltingScreenEnabled(gvpConfigFacade: PlayerConfig): Boolean {
            return GvpConfigFacade.getGlobal()?.featureTogglesByDevice?.let { featureTogglesByDevice: FeatureTogglesByDevice? ->
                featureTogglesByDevice?.isHome2fsByTiltingScreenEnabled
            } ?: false
        }

        fun isLowLatencyEnabled(gvpConfigFacade: PlayerConfig): Boolean {
            return GvpConfigFacade.getGlobal()?.featureTogglesByDevice?.let { featureTogglesByDevice: FeatureTogglesByDevice? ->
                featureTogglesByDevice?.isLowLatencyEnabled()
            } ?: false
        }

        // A forced miniplayer allows PiP regardless of the device feature toggle.
        fun isMiniplayerPipAllowed(gvpConfigFacade: PlayerConfig): Boolean {
            // isMiniplayerForced is checked first, and because of short-circuiting the global
            // configuration is not read when it is true. The elvis binds tighter than ||, so the
            // false fallback applies only to the toggle branch.
            return GvpConfigFacade.isMiniplayerForced() ||
                    GvpConfigFacade.getGlobal()?.featureTogglesByDevice
                        ?.let { featureTogglesByDevice: FeatureTogglesByDevice? ->
                            featureTogglesByDevice?.isMiniplayerPIPEnabled()
                        } ?: false
        }

        /**
         * Reads the toggle field directly instead of through an extension, passing false to
         * MapDefaults.withDefault as the fallback for any missing level.
         */
        fun isMultiplePlayersEnabled(gvpConfigFacade: PlayerConfig): Boolean {
            return MapDefaults.withDefault<Boolean>(
                GvpConfigFacade.getGlobal()?.featureTogglesByDevice
                    ?.isMultiplePlayersEnabled, false
            )
        }

        /**
         * Same pattern as the multiple-players toggle, applied to the live-related flag.
         */
        fun isPlayerLiveRelatedEnabled(gvpConfigFacade: PlayerConfig): Boolean {
            return MapDefaults.withDefault<Boolean>(
                GvpConfigFacade.getGlobal()?.featureTogglesByDevice
                    ?.isPlayerLiveRelatedEnabled, false
            )
        }

        /**
         * Same pattern again, reading the field spelled isPlayerVoDRelatedEnabled.
         */
        fun isPlayerVodRelatedEnabled(gvpConfigFacade: PlayerConfig): Boolean {
            return MapDefaults.withDefault<Boolean>(
                GvpConfigFacade.getGlobal()?.featureTogglesByDevice
                    ?.isPlayerVoDRelatedEnabled, false
            )
        }

        /**
         * Same withDefault pattern, with false as the fallback.
         */
        fun isZappingEnabled(gvpConfigFacade: PlayerConfig): Boolean {
            return MapDefaults.withDefault<Boolean>(
                GvpConfigFacade.getGlobal()?.featureTogglesByDevice
                    ?.isZappingEnabled, false
            )
        }

        /**
         * The sixteen arguments are positional and ordered as DASH live LD/SD/HD/4K, DASH VOD, HLS
         * live and then HLS VOD, so they must stay aligned with the constructor's parameter order.
         * Each field falls back on its own. For example, with no global configuration, live LD
         * gets 450000, VOD LD gets 800000, and every 4K field gets -1. getGlobal is called once
         * per field.
         */
        fun getBitrateLimits(gvpConfigFacade: PlayerConfig): PlayerBitrateConfiguration {
            return PlayerBitrateConfiguration(
                GvpConfigFacade.getGlobal()?.player?.dashMaxBitrateLiveLD ?: 450_000L,
                GvpConfigFacade.getGlobal()?.player?.dashMaxBitrateLiveSD ?: 2_000_000L,
                GvpConfigFacade.getGlobal()?.player?.dashMaxBitrateLiveHD ?: 10_000_000L,
                GvpConfigFacade.getGlobal()?.player?.dashMaxBitrateLive4K ?: -1L,
                GvpConfigFacade.getGlobal()?.player?.dashMaxBitrateVodLD ?: 800_000L,
                GvpConfigFacade.getGlobal()?.player?.dashMaxBitrateVodSD ?: 2_000_000L,
                GvpConfigFacade.getGlobal()?.player?.dashMaxBitrateVodHD ?: 5_800_000L,
                GvpConfigFacade.getGlobal()?.player?.dashMaxBitrateVod4K ?: -1L,
                GvpConfigFacade.getGlobal()?.player?.hlsMaxBitrateLiveLD ?: 450_000L,
                GvpConfigFacade.getGlobal()?.player?.hlsMaxBitrateLiveSD ?: 2_000_000L,
                GvpConfigFacade.getGlobal()?.player?.hlsMaxBitrateLiveHD ?: 10_000_000L,
                GvpConfigFacade.getGlobal()?.player?.hlsMaxBitrateLive4K ?: -1L,
                GvpConfigFacade.getGlobal()?.player?.hlsMaxBitrateVodLD ?: 800_000L,
                GvpConfigFacade.getGlobal()?.player?.hlsMaxBitrateVodSD ?: 2_000_000L,
                GvpConfigFacade.getGlobal()?.player?.hlsMaxBitrateVodHD ?: 5_800_000L,
                GvpConfigFacade.getGlobal()?.player?.hlsMaxBitrateVod4K ?: -1L
            )
        }

        /**
         * When the path is missing, each call returns a new empty HashMap; a configured map is
         * returned as is.
         */
        fun getBlacklistLowLatency(gvpConfigFacade: PlayerConfig): HashMap<String, List<String>> {
            return GvpConfigFacade.getAndroidKeyValues()
                ?.let { androidKeyValues: AndroidKeyValues ->
                    androidKeyValues.player?.let { player ->
                        player.blacklistLowLatency
                    }
                } ?: java.util.HashMap()
        }

        /**
         * 0.75f is used only when the path is missing; a configured fraction is not clamped to any
         * range.
         */
        fun getBufferedFractionForQualityIncrease(gvpConfigFacade: PlayerConfig): Float {
            return GvpConfigFacade.getAndroidKeyValues()
                ?.let { androidKeyValues: AndroidKeyValues ->
                    androidKeyValues.player?.let { player ->
                        player.bufferedFractionToLiveEdgeForQualityIncrease
                    }
                } ?: 0.75f
        }

        /**
         * Negative values fall back to 10; a configured 0 is returned unchanged.
         */
        fun getCacheUrlLive(gvpConfigFacade: PlayerConfig): Int {
            return GvpConfigFacade.getAndroidKeyValues()?.let { androidKeyValues: AndroidKeyValues ->
                androidKeyValues.player?.let { player ->
                    player.cacheUrlLive
                }
            }?.takeIf { value -> value >= 0 } ?: 10
        }

        /**
         * Uses the same negative-value rule and fallback as the live cache value.
         */
        fun getCacheUrlVod(gvpConfigFacade: PlayerConfig): Int {
            return GvpConfigFacade.getAndroidKeyValues()?.let { androidKeyValues: AndroidKeyValues ->
                androidKeyValues.player?.let { player ->
                    player.cacheUrlVod
                }
            }?.takeIf { value -> value >= 0 } ?: 10
        }

        /**
         * -1L is used only for a missing path; there is no takeIf here, so a configured negative
         * bitrate is passed through.
         */
        fun getDashInitialBitrate(gvpConfigFacade: PlayerConfig): Long {
            return (GvpConfigFacade.getAndroidKeyValues()?.let { androidKeyValues: AndroidKeyValues ->
                androidKeyValues.player?.let { player ->
                    player.dashInitialBitrate
                }
            } ?: -1L)
        }

        /**
         * The implementer's live key is paired with ChannelType.LIVE; the fallback variant further
         * down uses getLiveBufferingFallbackKey with the same channel type.
         */
        fun getLiveBufferingTimes(gvpConfigFacade: PlayerConfig): PlayerBufferingTimes {
            return PlayerBufferingConfig.bufferingTimesFor(
                gvpConfigFacade.getLiveBufferingKey(), ChannelType.LIVE
            )
        }

        /**
         * Pairs the implementer's VOD key with ChannelType.VOD.
         */
        fun getVodBufferingTimes(gvpConfigFacade: PlayerConfig): PlayerBufferingTimes {
            return PlayerBufferingConfig.bufferingTimesFor(
                gvpConfigFacade.getVodBufferingKey(), ChannelType.VOD
            )
        }

        /**
         * dolbyDigitalPlusDefaultSetting is the imported extension on the default settings; a
         * missing global configuration or missing default settings give false.
         */
        fun isDolbyDigitalPlusDefault(gvpConfigFacade: PlayerConfig): Boolean {
            return GvpConfigFacade.getGlobal()?.defaultSettings?.let { defaultSettings ->
                defaultSettings.dolbyDigitalPlusDefaultSetting
            } ?: false
        }

        /**
         * Falls back to 5 for a missing path, the same as the fragment and manifest retry counts.
         */
        fun getDrmMinRetryTimes(gvpConfigFacade: PlayerConfig): Int {
            return GvpConfigFacade.getAndroidKeyValues()
                ?.let { androidKeyValues: AndroidKeyValues ->
                    androidKeyValues.player?.let { player ->
                        player.drmMinRetryTimes
                    }
                } ?: 5
        }

        /**
         * Falls back to 30000L, the same as getManifestRequestTimeout.
         */
        fun getDrmRequestTimeout(gvpConfigFacade: PlayerConfig): Long {
            return GvpConfigFacade.getAndroidKeyValues()
                ?.let { androidKeyValues: AndroidKeyValues ->
                    androidKeyValues.player?.let { player ->
                        player.drmRequestTimeout
                    }
                } ?: 30000L
        }

        /**
         * Falls back to false when the Android key values or their player section is missing.
         */
        fun isExoplayerAsyncModeEnabled(gvpConfigFacade: PlayerConfig): Boolean {
            return GvpConfigFacade.getAndroidKeyValues()
                ?.let { androidKeyValues: AndroidKeyValues ->
                    androidKeyValues.player?.let { player ->
                        player.exoplayerAsyncModeEnabled
                    }
                } ?: false
        }

        /**
         * Negative sizes fall back to 10, so a configured -1 behaves the same as no value.
         */
        fun getForwardSize(gvpConfigFacade: PlayerConfig): Long {
            return GvpConfigFacade.getAndroidKeyValues()?.let { androidKeyValues: AndroidKeyValues ->
                androidKeyValues.player?.let { player ->
                    player.forwardSize
                }
            }?.takeIf { value -> value >= 0L } ?: 10L
        }

        /**
         * Falls back to 5; no lower bound is applied to configured values.
         */
        fun getFragmentMinRetryTimes(gvpConfigFacade: PlayerConfig): Int {
            return GvpConfigFacade.getAndroidKeyValues()
                ?.let { androidKeyValues: AndroidKeyValues ->
                    androidKeyValues.player?.let { player ->
                        player.fragmentMinRetryTimes
                    }
                } ?: 5
        }

        /**
         * Negative values fall back to 4, while 0 is returned as configured.
         */
        fun getHideControlsIdleTime(gvpConfigFacade: PlayerConfig): Int {
            return GvpConfigFacade.getAndroidKeyValues()?.let { androidKeyValues: AndroidKeyValues ->
                androidKeyValues.player?.let { player ->
                    player.hideControlsIdleTime
                }
            }?.takeIf { value -> value >= 0 } ?: 4
        }

        /**
         * Mirrors getDashInitialBitrate: -1L for a missing path, and negatives are not filtered.
         */
        fun getHlsInitialBitrate(gvpConfigFacade: PlayerConfig): Long {
            return (GvpConfigFacade.getAndroidKeyValues()?.let { androidKeyValues: AndroidKeyValues ->
                androidKeyValues.player?.let { player ->
                    player.hlsInitialBitrate
                }
            } ?: -1L)
        }

        /**
         * Uses the implementer's fallback key rather than the primary key, still paired with
         * ChannelType.LIVE.
         */
        fun getLiveBufferingTimesFallback(gvpConfigFacade: PlayerConfig): PlayerBufferingTimes {
            return PlayerBufferingConfig.bufferingTimesFor(
                gvpConfigFacade.getLiveBufferingFallbackKey(), ChannelType.LIVE
            )
        }

        /**
         * Uses the VOD fallback key with ChannelType.VOD.
         */
        fun getVodBufferingTimesFallback(gvpConfigFacade: PlayerConfig): PlayerBufferingTimes {
            return PlayerBufferingConfig.bufferingTimesFor(
                gvpConfigFacade.getVodBufferingFallbackKey(), ChannelType.VOD
            )
        }

        /**
         * The value is typed as Number and narrowed with toInt. A configured 29.97 therefore
         * becomes 29, and a Long outside the Int range wraps. Int.MAX_VALUE is the fallback for a
         * missing value.
         */
        fun getLimitedFrames(gvpConfigFacade: PlayerConfig): Int {
            return MapDefaults.withDefault<Number>(
                GvpConfigFacade.getGlobal()?.graphene?.limitedFrames, Int.MAX_VALUE
            ).toInt()
        }

        /**
         * The liveTvPauseTimeLimitEnabled extension is called on the device toggles, with false
         * when any level is missing.
         */
        fun isLiveTvPauseTimeLimitEnabled(gvpConfigFacade: PlayerConfig): Boolean {
            return GvpConfigFacade.getGlobal()?.featureTogglesByDevice?.let { featureTogglesByDevice: FeatureTogglesByDevice? ->
                featureTogglesByDevice?.liveTvPauseTimeLimitEnabled()
            } ?: false
        }

        /**
         * Falls back to 0, the same as getUpperChannelsPreloaded.
         */
        fun getLowerChannelsPreloaded(gvpConfigFacade: PlayerConfig): Int {
            return GvpConfigFacade.getAndroidKeyValues()
                ?.let { androidKeyValues: AndroidKeyValues ->
                    androidKeyValues.player?.let { player ->
                        player.lowerChannelsPreloaded
                    }
                } ?: 0
        }

        /**
         * Falls back to 5 for a missing path.
         */
        fun getManifestMinRetryTimes(gvpConfigFacade: PlayerConfig): Int {
            return GvpConfigFacade.getAndroidKeyValues()
                ?.let { androidKeyValues: AndroidKeyValues ->
                    androidKeyValues.player?.let { player ->
                        player.manifestMinRetryTimes
                    }
                } ?: 5
        }

        /**
         * Falls back to false when the player section is absent.
         */
        fun isManifestPreload(gvpConfigFacade: PlayerConfig): Boolean {
            return GvpConfigFacade.getAndroidKeyValues()
                ?.let { androidKeyValues: AndroidKeyValues ->
                    androidKeyValues.player?.let { player ->
                        player.manifestPreload
                    }
                } ?: false
        }

        /**
         * Falls back to 30000L, matching the DRM request timeout.
         */
        fun getManifestRequestTimeout(gvpConfigFacade: PlayerConfig): Long {
            return GvpConfigFacade.getAndroidKeyValues()
                ?.let { androidKeyValues: AndroidKeyValues ->
                    androidKeyValues.player?.let { player ->
                        player.manifestRequestTimeout
                    }
                } ?: 30000L
        }

        /**
         * The field is in milliseconds; the fallback is 20000.
         */
        fun getMaxDurationForQualityDecrease(gvpConfigFacade: PlayerConfig): Int {
            return GvpConfigFacade.getAndroidKeyValues()
                ?.let { androidKeyValues: AndroidKeyValues ->
                    androidKeyValues.player?.let { player ->
                        player.maxDurationForQualityDecreaseMs
                    }
                } ?: 20000
        }

        /**
         * The field is in milliseconds; the fallback is 4000. Neither duration is checked against
         * the other.
         */
        fun getMinDurationForQualityIncrease(gvpConfigFacade: PlayerConfig): Int {
            return GvpConfigFacade.getAndroidKeyValues()
                ?.let { androidKeyValues: AndroidKeyValues ->
                    androidKeyValues.player?.let { player ->
                        player.minDurationForQualityIncreaseMs
                    }
                } ?: 4000
        }
    }

    /**
     * Supplies the key that getLiveBufferingTimesFallback passes to PlayerBufferingConfig.
     */
    fun getLiveBufferingFallbackKey(): String

    /**
     * Supplies the key that getVodBufferingTimesFallback passes to PlayerBufferingConfig.
     */
    fun getVodBufferingFallbackKey(): String

    /**
     * Supplies the key that getLiveBufferingTimes passes to PlayerBufferingConfig.
     */
    fun getLiveBufferingKey(): String

    /**
     * Supplies the key that getVodBufferingTimes passes to PlayerBufferingConfig.
     */
    fun getVodBufferingKey(): String
}
