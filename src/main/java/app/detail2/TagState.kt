/*
 * Reports a successful tag or untag, along with the affected tag type.
 */
package app.detail2

import com.melvero.mca.gvpclient.model.type.TagType

sealed class TagState {
    data class SuccessTagState(val tagType: TagType) : TagState()
    data class SuccessUnTagState(val tagType: TagType) : TagState()
}
