/*
 * Contract for a detail-screen helper that takes the detail state flow, exposes tag navigation
 * events and tags or untags items by type.
 */
package detail.delegates

import androidx.lifecycle.LiveData
import app.detail2.DetailState2
import app.detail2.TagState
import com.melvero.mca.gvpclient.model.type.TagType
import kotlinx.coroutines.flow.StateFlow

interface DetailDelegate {
    fun getNavigationEvents(): LiveData<TagState>
    fun setDataState(dataState: StateFlow<DetailState2>)
    fun onTagItem(tagType: TagType)
    fun onUnTagItem(tagType: TagType)
}
