/*
 * Builds a UsercentricsInstance from a ConsentManager, SDK options and an Android context.
 */
package usercentrics.ui

import android.content.Context
import app.consent2.ConsentManager
import com.usercentrics.sdk.UsercentricsOptions

interface UsercentricsFactory {
    fun create(
        application: ConsentManager,
        options: UsercentricsOptions,
        context: Context
    ): UsercentricsInstance
}
