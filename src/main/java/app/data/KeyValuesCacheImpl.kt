/*
 * Caches one KeyValues result together with the instance id, component array and partitions it was
 * fetched for. A lookup returns it only when all three match and it is younger than maxAgeMs;
 * otherwise it returns null.
 */
package app.data

import app.catalog5.minutesToMillis
import com.melvero.mca.gvpclient.model.config.KeyValues
import com.melvero.mca.gvpclient.model.param.KeyValuesComponent

/**
 * KeyValues cache.
 */
internal class KeyValuesCacheImpl : KeyValuesStore {
    private var instanceId: Int = 0
    private var components: Array<KeyValuesComponent>? = null
    private var partitions: String = ""
    private var keyValues: KeyValues? = null
    private var savedAt: Long = -1L
    private val maxAgeMs: Long = 2.minutesToMillis()

    override fun getKeyValues(instanceId: Int, component: Array<KeyValuesComponent>, partitions: String): KeyValues? {
        // Before any put, savedAt is -1, so lapsed exceeds the limit and the lookup misses.
        val lapsed = System.currentTimeMillis() - savedAt

        // contentEquals compares elements in order, and a null stored array matches no argument,
        // so lookups miss after reset even though savedAt is kept.
        val hit = lapsed < maxAgeMs &&
            this.components.contentEquals(component) &&
            this.partitions == partitions &&
            this.instanceId == instanceId
        if (hit) return keyValues
        return null
    }

    override fun putKeyValues(instanceId: Int, component: Array<KeyValuesComponent>, partitions: String, keyValues: KeyValues) {
        this.savedAt = System.currentTimeMillis()
        this.keyValues = keyValues
        this.instanceId = instanceId
        this.components = component
        this.partitions = partitions
    }

    override fun reset() {
        instanceId = -1
        components = null
        partitions = ""
        keyValues = null
    }
}
