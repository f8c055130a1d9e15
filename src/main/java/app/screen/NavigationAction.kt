/*
 * Navigation commands as a sealed hierarchy, so a when over them can be exhaustive; only detail
 * and section navigation carry arguments.
 */
package app.screen

import app.analytics2.Breadcrumb
import com.melvero.mca.gvpclient.model.app.GenericCatalogItem
import com.melvero.mca.gvpclient.model.type.SectionType

sealed class NavigationAction {
    data class GoToGenericDetail(
        val genericCatalogItem: GenericCatalogItem,
        val breadcrumb: Breadcrumb
    ) : NavigationAction()

    data class GoToSection(
        val sectionType: SectionType,
        val title: String
    ) : NavigationAction()

    data object GoToHome : NavigationAction()
    data object GoToBelsaNor : NavigationAction()

    /**
     * Loading dialog show and dismiss are sent as navigation commands too.
     */
    data object ShowLoadingDialog : NavigationAction()
    data object DismissLoadingDialog : NavigationAction()
}
