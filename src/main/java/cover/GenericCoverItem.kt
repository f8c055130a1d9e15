package cover

import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem

/**
 * Data-class equality compares the generic item, logo and item, not only id.
 */
data class GenericCoverItem(val genericItem: QuadezoGenericCatalogItem, val logo: Item?, val item: Item? = null): Item {
    /**
     * Taken from the generic item; assigned values are ignored.
     */
    override var id: Long
        get() = genericItem.id
        set(value) {}
}
