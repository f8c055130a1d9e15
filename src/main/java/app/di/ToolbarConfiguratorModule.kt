/*
 * Registers two ToolbarAction factories told apart by named qualifiers: one builds a title
 * toolbar, the other an image toolbar, each from parameters given at injection.
 */
package app.di

import androidx.appcompat.app.AppCompatActivity
import app.di3.ModuleProvider
import app.ui.toolbar.ToolbarAction
import app.ui.toolbar.ToolbarConfigurator
import app.ui.toolbar.ToolbarImageAction
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

object ToolbarConfiguratorModule : ModuleProvider {

  /**
   * Public so injection sites can request the same qualifier; ToolbarAction has no unqualified
   * definition here.
   */
  val titleQualifier = named("NAMED_TOOLBAR_CONFIGURATOR_TITLE")
  val logoQualifier = named("NAMED_TOOLBAR_CONFIGURATOR_LOGO")

  private fun defineToolbarModule(module: Module) {
    // Expects the activity and two int parameters at injection time
    module.factory<ToolbarAction>(titleQualifier) { (activity: AppCompatActivity, title: Int, backgroundColor: Int) ->
      ToolbarConfigurator(activity, title, backgroundColor)
    }

    // Needs only the activity from the injection parameters.
    module.factory<ToolbarAction>(logoQualifier) { (activity: AppCompatActivity) ->
      ToolbarImageAction(activity)
    }
  }

  override fun module(): Module = module { defineToolbarModule(this) }
}
