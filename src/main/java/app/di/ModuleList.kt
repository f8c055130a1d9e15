package app.di

import app.di3.ModuleProvider
import com.melvero.mca.go.modules.SchedulerModule

/**
 * The providers that the start's fixed list leaves out: the holders that define what their keys name.
 */
val modules: List<ModuleProvider> = listOf(EventFlowModule, QualifierKeys, SchedulerModule)
