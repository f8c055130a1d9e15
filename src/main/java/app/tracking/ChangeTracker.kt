/*
 * Reports which changes and which snapshot of a loaded TrackingSource differ from those remembered
 * on earlier calls, and returns the results in a JsonObject. The seen map and lastSnapshot form
 * the baseline, which moves forward only when save is true. loadSource must run first. Until then
 * collectChanges returns an empty object and every getter returns null.
 */
package app.tracking

import android.content.Context
import app.json.JsonUtils2
import app.tracking.model.ChangeInfo
import app.tracking.model.SnapshotInfo
import app.tracking.model.TrackingSource
import com.google.gson.JsonObject

open class ChangeTracker {
    private var lastSnapshot: SnapshotInfo? = null
    private var source: TrackingSource? = null
    /**
     * Holds the last saved change for each key. A key not yet present is compared against null.
     */
    private val seen = mutableMapOf<String, ChangeInfo>()

    fun collectChanges(save: Boolean): JsonObject {
        val out = JsonObject()

        source?.let { currentSource ->
            currentSource.data()?.changes()?.forEach { change ->
                val changeResult = change.compare(seen[change.key()])
                if (changeResult.isChanged()) {
                    // Gson's add replaces an earlier entry with the same result key.
                    out.add(changeResult.key(), JsonUtils2.toJsonTree(changeResult))
                    // Without save, the same difference is reported again on the next call.
                    if (save) seen[change.key()] = change
                }
            }

            currentSource.snapshot()?.let { snapshot ->
                val snapshotResult = snapshot.compareWith(lastSnapshot)
                if (snapshotResult.isChanged()) {
                    out.add(snapshotResult.key(), JsonUtils2.toJsonTree(snapshotResult))
                    if (save) lastSnapshot = snapshot
                }
            }
        }

        return out
    }

    fun getCursor(): String? = source?.data()?.key()

    fun getLastModified(): Long? = source?.data()?.lastModified()

    fun getName(): String? = source?.name()

    fun getOffset(): Long? = source?.snapshot()?.offset()

    fun getSize(): Long? = source?.size()

    fun getTitle(): String? = source?.title()

    fun getTotalCount(): Long? = source?.snapshot()?.totalCount()

    fun loadSource(context: Context) {
        // A null load keeps the previous source.
        JsonUtils2.load(context)?.let { source = it }
    }
}
