package app.data

import com.melvero.mca.gvpclient.model.config.KeyValues
import com.melvero.mca.gvpclient.model.param.KeyValuesComponent

/**
 * Entries are keyed by instance ID, component array and partitions together. Kotlin arrays compare
 * by reference, so keys built from them need content comparison to match.
 */
interface KeyValuesStore {
    /**
     * Get the key values for the given instance ID and components.
     * @param instanceId Instance ID.
     * @param component Components.
     * @param partitions Partitions.
     * @return Key values object, or null if not found.
     */
    fun getKeyValues(instanceId: Int, component: Array<KeyValuesComponent>, partitions: String): KeyValues?

    /**
     * Add or replace a key values keyed by its instance ID, components and partitions.
     * @param instanceId Instance ID.
     * @param component Components.
     * @param partitions Partitions.
     * @param keyValues Key values object to save.
     */
    fun putKeyValues(
        instanceId: Int,
        component: Array<KeyValuesComponent>,
        partitions: String,
        keyValues: KeyValues
    )

    /** Clears the key values. */
    fun reset()
}
