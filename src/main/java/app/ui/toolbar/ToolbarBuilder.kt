/*
 * Collects an activity, a title and a colour through chained setters, then asks Koin for the
 * matching ToolbarAction. Each setter returns the builder itself, so the setters can be called in
 * any order before resolveAction, and a later call overwrites the earlier value.
 */
package app.ui.toolbar

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import app.di.ToolbarConfiguratorModule
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

class ToolbarBuilder: KoinComponent {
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
     * Without a title, the logo-qualified action is resolved with only the activity. With a title,
     * the title-qualified action gets the activity, the title and the colour, and the colour may
     * still be null.
     */
    fun resolveAction(): ToolbarAction {
        return when (titleRes) {
            null -> get<ToolbarAction>(ToolbarConfiguratorModule.logoQualifier) { parametersOf(activity) }
            else -> get<ToolbarAction>(ToolbarConfiguratorModule.titleQualifier) { parametersOf(activity, titleRes, colorRes) }
        }
    }
}
