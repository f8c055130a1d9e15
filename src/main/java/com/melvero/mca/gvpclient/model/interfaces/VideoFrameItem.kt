/*
 * An Item that can also give a video frame image URL, possibly null.
 */
package com.melvero.mca.gvpclient.model.interfaces

interface VideoFrameItem : Item {
    val videoFrameImageUrl: String?
}
