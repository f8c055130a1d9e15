/*
 * Keeps the EPG type in a plain field that starts as null. Reset goes through the setter to put it
 * back to null.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.EPGType

class MemoryEpgTypeStore : EpgTypeStore {

    private var epgType: EPGType? = null

    override fun getEpgType() = epgType

    override fun setEpgType(value: EPGType?) {
        epgType = value
    }

    override fun reset() {
        setEpgType(null)
    }
}
