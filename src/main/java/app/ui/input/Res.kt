package app.ui.input

import com.melvero.mca.go.R

/**
 * The input fields' icons by size: [v24] holds the 24 dp ones.
 */
object Res {
    object v24 {
        val visibility: Int = R.drawable.ic_visibility_24
        val visibility_off: Int = R.drawable.ic_visibility_off_24
    }
}
