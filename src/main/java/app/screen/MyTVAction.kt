/*
 * Actions for the MyTV screen; only ShowSections carries data, a section list.
 */
package app.screen

import com.melvero.mca.gvpclient.model.app.MyTVSection

sealed class MyTVAction {
    object Initial : MyTVAction()
    object Refresh : MyTVAction()
    object Close : MyTVAction()

    data class ShowSections(val list: List<MyTVSection>) : MyTVAction()
}
