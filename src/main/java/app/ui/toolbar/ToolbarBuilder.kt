package app.ui.toolbar

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import app.di.ToolbarConfiguratorModule

class ToolbarBuilder: `as`.a_2 {
    private var activity: AppCompatActivity? = null
    @StringRes
    private var titleRes: Int? = null
    @ColorRes
    private var colorRes: Int? = null

    fun withActivity(activity: AppCompatActivity) = apply {
        this.activity = activity
    }

    fun withTitle(@StringRes title: Int) = apply {
        titleRes = title
    }

    fun withColor(@ColorRes colorRes: Int) = apply {
        this.colorRes = colorRes
    }

    /**
     * With a title, the title-qualified action is resolved and also gets the color; without one,
     * the logo-qualified action gets only the activity, which may still be null.
     */
    fun resolveAction(): ToolbarAction {
        return when (titleRes) {
            null -> getKoin().h().f().f(ToolbarAction::class, ToolbarConfiguratorModule.logoQualifier) { `is`.b_2.b(activity) }
            else -> getKoin().h().f().f(ToolbarAction::class, ToolbarConfiguratorModule.titleQualifier) { `is`.b_2.b(activity, titleRes, colorRes) }
        }
    }
}
