/*
 * Turns the navigation events of MyTvViewModel into screen changes: onCreate subscribes, and
 * handleNavigation swaps the hosted fragment, routes a catalog item, opens home or shows or hides
 * a blocking loading dialog; onStop is passed on to the view model.
 */
package com.melvero.mca.go.mycontents.activities

import android.os.Bundle
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import app.catalog.playback.CatalogItemRouter
import app.inject.BaseActivity
import app.mycontents.tvsection.MyTvSectionFragment
import app.navigation.NavigationDestination
import app.resources.getStringWithParams
import app.screen.NavigationAction
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.type.SectionType
import mytv.home.BelsaNorFragment
import mytv.viewmodel.MyTvViewModel
import navigation.HomeEpgNavigator
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import util.log.PayTvLog

/**
 * My TV: hosts the sections list (BelsaNorFragment) and each section (MyTvSectionFragment), as
 * MyTvViewModel navigates. The fragments share this activity's view model. A recordings section
 * given in the extras opens directly.
 */
class MyTVActivity : BaseActivity() {

    companion object {

        /**
         * Key under which createArguments stores the section and the view model's parameters read
         * it back, so both sides must use this same key.
         */
        private const val EXTRA_SECTION_TYPE = "sectionType"

        /**
         * A null sectionType is stored as null, and the view model then receives null as its
         * section.
         */
        fun createArguments(sectionType: SectionType?): Bundle =
            Bundle().apply { putParcelable(EXTRA_SECTION_TYPE, sectionType) }
    }

    /**
     * Created on first access, in onCreate, with this activity first and the intent's section type
     * (or null) second.
     */
    private val viewModel: MyTvViewModel by viewModel {
        parametersOf(this, IntentCompat.getParcelableExtra(intent, EXTRA_SECTION_TYPE, SectionType::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to this activity's lifecycle; getContentIfNotHandled yields null for an event
        // already handled, and such an event is skipped.
        viewModel.observeNavigationEvents().observe(this) { event ->
            event.getContentIfNotHandled()?.let { handleNavigation(it) }
        }
    }

    override fun onStop() {
        super.onStop()
        // Called after super.onStop, so the view model learns of the stop once the activity has
        // stopped.
        viewModel.onStop()
    }

    private fun handleNavigation(action: NavigationAction) {
        PayTvLog.d("MyTVActivity", "navigation: $action")
        when (action) {
            // The sections list goes through showFragment with a title from resources, while a
            // section goes through showFragmentWithNavigation with the title the action carries.
            NavigationAction.GoToBelsaNor -> showFragment(
                BelsaNorFragment.newInstance(),
                NavigationDestination.MY_TV,
                getStringWithParams(R.string.kernel_my_tv)
            )
            is NavigationAction.GoToSection -> showFragmentWithNavigation(
                MyTvSectionFragment.newInstance(action.sectionType),
                NavigationDestination.MY_TV_SECTION,
                action.title
            )
            is NavigationAction.GoToGenericDetail ->
                CatalogItemRouter().route(action.genericCatalogItem, action.breadcrumb, lifecycleScope)
            // Leaves this activity's fragments as they are and hands over to the home screen.
            NavigationAction.GoToHome -> HomeEpgNavigator.openHome()
            // Neither back nor a touch outside closes it, so it stays until a DismissLoadingDialog
            // action arrives.
            NavigationAction.ShowLoadingDialog -> showFullscreenLoadingDialog(isCancelable = false, canceledOnTouchOutside = false)
            NavigationAction.DismissLoadingDialog -> dismissLoadingDialog()
        }
    }
}
