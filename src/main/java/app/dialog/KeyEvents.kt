/*
 * Key helpers: a down-action check on events and a back-key check on codes.
 */
package app.dialog

import android.view.KeyEvent

internal fun  KeyEvent . isKeyDown () = action == KeyEvent . ACTION_DOWN

internal fun  Int . isBackKey () :  Boolean = KeyEvent . KEYCODE_BACK == this
