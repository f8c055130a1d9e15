package app.data

import com.melvero.mca.gvpclient.model.app.EPGType

interface EpgTypeStore {
    /** Electronic program guide type. Defaults to null. */
    fun getEpgType(): EPGType?
    fun setEpgType(value: EPGType?)
    /**
     * Returns getEpgType() to its null default.
     */
    fun reset()
}
