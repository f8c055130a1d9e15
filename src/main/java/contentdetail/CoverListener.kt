/*
 * Callback for reacting when a piece of cover content is selected.
 */
package contentdetail

import com.melvero.mca.gvpclient.model.app.CoverContent

interface CoverListener  {
    fun onCoverSelected(coverContent: CoverContent)
}
