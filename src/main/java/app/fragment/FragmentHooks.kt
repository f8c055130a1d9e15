package app.fragment

import androidx.fragment.app.Fragment
import util.log.PayTvLog

/**
 * Runs before a screen fragment's own onCreate: it logs which screen is being created, so the log
 * reads as the trail of screens the user went through.
 */
object FragmentHooks {

    fun beforeCreate(fragment: Fragment) {
        PayTvLog.d { "Creating ${fragment.javaClass.simpleName}" }
    }
}
