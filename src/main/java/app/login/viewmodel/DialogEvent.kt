/*
 * Dialog event type; ShowUserCentricsFirstLayerDialog is a property-free singleton event.
 */
package app.login.viewmodel

interface DialogEvent {
	data object ShowUserCentricsFirstLayerDialog : DialogEvent
}
