/*
 * Opens the content-detail dialog when a cover is chosen. It implements CoverListener by building
 * a GenericCatalogItemDialog from the selected cover and showing it through the activity's
 * navigation helper under the CONTENT_DETAIL_DIALOG destination.
 */
package contentdetail

import androidx.appcompat.app.AppCompatActivity
import app.channel3.showNavFragment
import app.dialog2.GenericCatalogItemDialog
import app.navigation.NavigationDestination
import com.melvero.mca.gvpclient.model.app.CoverContent
import org.koin.core.component.KoinComponent

class CoverDetailLauncher(private val activity: AppCompatActivity) : CoverListener,
    KoinComponent {

    override fun onCoverSelected(coverContent: CoverContent) {
        activity.showNavFragment(
            fragment = GenericCatalogItemDialog.newInstance(
                coverContent,
            ),
            fragmentNavigation = NavigationDestination.CONTENT_DETAIL_DIALOG
        )
    }
}
