/*
 * Converts the layout's left, center or right logo setting to a LogoPosition, and that in turn to
 * an Android Gravity value.
 */
package usercentrics.ui

import android.view.Gravity
import usercentrics.layout.FirstLayerLogoPosition

enum class LogoPosition {
    START,
    CENTER,
    END;

    companion object {
        /**
         * A null setting stays null, and LEFT and RIGHT become the layout-direction-aware START
         * and END.
         */
        fun fromFirstLayerPosition(firstLayerLogoPosition: FirstLayerLogoPosition?): LogoPosition? {
            return when (firstLayerLogoPosition) {
                null -> null
                FirstLayerLogoPosition.LEFT -> START
                FirstLayerLogoPosition.CENTER -> CENTER
                FirstLayerLogoPosition.RIGHT -> END
            }
        }

        fun LogoPosition.toGravity(): Int {
            return when (this) {
                START -> Gravity.START
                CENTER -> Gravity.CENTER
                END -> Gravity.END
            }
        }
    }
}
