/*
 * Image callbacks that also expose the view of type T that the image is for.
 */
package app.image

import android.view.View

interface ImageTarget<T : View> : ImageCallbacks {
    val view: T
}
