/*
 * Aura icon view that inflates the icon layout and passes its aura_image child to the base layout
 * as the animation target. Unlike AuraButton, it does not handle backgrounds or padding, and it
 * raises itself with elevation 19.
 */
package com.melvero.mca.go.aura.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.melvero.mca.go.R
import com.melvero.mca.go.aura.animation.AuraAnimationLoader

class AuraIcon @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttribute: Int = 0
) : AuraButtonAnimationLayout(context, attributeSet, defStyleAttribute) {

    init {
        // The loader is set up with the application context before any animation here can ask it
        // for a composition.
        AuraAnimationLoader.initialize(context.applicationContext)

        animationView = LayoutInflater.from(context).inflate(R.layout.widget_aura_icon, this, true).findViewById(R.id.aura_image)
        translationZ = 19f
        elevation = 19f
    }
}
