/*
 * Completes deserialized channels and queries lists of them. compact() fills the JSON-ignored
 * fields from attributes and must run after deserialization. The getMenuPids pair collects the
 * child pids of menu channels of one MenuType that list a given device type, trying several device
 * types in priority order.
 */
package com.melvero.mca.gvpclient.model.quadezo

import app.security.ContextHolder
import app.di2.GvpSettingsModule
import com.melvero.mca.gvpclient.model.type.CatalogType
import com.melvero.mca.gvpclient.model.type.MenuType

// 扩展函数，用于从 attributes 填充 QuadezoChannel 的派生字段
fun QuadezoChannel.compact(): QuadezoChannel {
    // Runs the shared item compaction before the channel fields are derived. The channel is
    // changed in place and returned for chaining.
    baseCompact()
    requiresPin = attributes?.getRequiresPin() ?: false
    // The device type comes from a function looked up in ContextHolder, and it is invoked on every
    // compact() call rather than stored.
    val deviceTypeAsString = ContextHolder.getInstance()
        .get<() -> String>(GvpSettingsModule.deviceTypeAsStringQualifier)
        .invoke()
    val attributes = attributes
    var deviceFilter: String? = null
    if (attributes != null) {
        deviceFilter = attributes.getExternalUrl(deviceTypeAsString)
    }
    externalUrl = deviceFilter//QuadezoChannel-compact with getExternalUrl
    catalogTypes = attributes?.getCatalogTypes() ?: emptyList()//QuadezoChannel-用于判断内容类型，检测 VIDEO_PLAYLIST
    return this
}

/**
 * 私有扩展函数，用于根据 MenuType 和 DeviceType 筛选菜单PIDS
 */
private fun List<QuadezoChannel>.getMenuPids(type: MenuType, deviceType: String): List<String>? =
    mutableListOf<String>().also { passDeviceVideoPlaylistPids ->
        forEach { menuItem ->
            if (menuItem.menuType == type.value) {
                val deviceTypes = menuItem.attributes?.deviceTypes ?: emptyList()
                val asset5VideoPlaylistPids = menuItem.relations?.childPids ?: emptyList()
                if (deviceType in deviceTypes) {
                    // Pids from several matching channels are appended in list order, and
                    // duplicates are kept. takeIf turns an empty result into null, so callers can
                    // chain with ?:.
                    passDeviceVideoPlaylistPids.addAll(asset5VideoPlaylistPids)
                }
            }
        }
    }.takeIf { it.isNotEmpty() }

/**
 * 判断 QuadezoChannel 是否为视频播放列表
 */
val QuadezoChannel.isVideoPlaylist: Boolean
    get() = CatalogType.VIDEO_PLAYLIST in catalogTypes

/**
 * 扩展函数，用于根据 MenuType 和 DeviceType 筛选视频播放列表PIDS
 * 支持多个 DeviceType 次要和主要
 */
fun List<QuadezoChannel>.getMenuPids(
    menuType: MenuType,
    futDeviceType: List<String>,
    deviceType: String,
    defaultDeviceType: String,
): List<String>? {
    // Future device types are tried in order, and the first one with any pids wins. For example,
    // with ["a","b"] where only "b" matches, the pids for "b" are returned and deviceType is never
    // checked.
    futDeviceType.forEach { futDeviceType ->
        val futVideoPlaylistPids = getMenuPids(menuType, futDeviceType)
        if (futVideoPlaylistPids != null) {
            return futVideoPlaylistPids
        }
    }
    // Falls back to deviceType, then to defaultDeviceType. Null means that no device type matched.
    return getMenuPids(menuType, deviceType) ?: getMenuPids(menuType, defaultDeviceType)
}

/**
 * 扩展函数，用于 compact 列表中的每个 QuadezoChannel
 */
fun List<QuadezoChannel>.compact(): List<QuadezoChannel> = map { it.compact() }
