/*
 * Models a tag's UI state: either empty or a success holding cover content, a tag type and a
 * boolean tag value.
 */
package app.playlist

import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.type.TagType

/**
 * Repsenta los posibles resultados de tagUiState
 */
sealed class TagUiState {
    object Empty : TagUiState()
    data class Success(
        val coverContent: CoverContent,
        val tagType: TagType,
        val tagValue: Boolean
    ) : TagUiState() {
        /**
         * Overrides the data-class default, which would print the name as Success rather than
         * SuccessTagUiState.
         */
        override fun toString(): String = "SuccessTagUiState(coverContent=" +
                "$coverContent, " +
                "tagType=$tagType, " +
                "tagValue=$tagValue" +
                ")"
    }
}
