/*
 * Lists three password steps, each carrying a description and a label read through getString when
 * the enum constants are initialized.
 */
package app.preferences.viewmodels

import app.resources.getString
import com.melvero.mca.go.R

enum class PasswordAction(val description: String, val label: String) {
    VALIDATE(getString(R.string.enter_password_description), getString(R.string.enter_password_label)),
    CHANGE(getString(R.string.change_password_description), getString(R.string.change_password_label)),
    NEW_PASSWORD(getString(R.string.new_password_description), getString(R.string.new_password_label));
}
