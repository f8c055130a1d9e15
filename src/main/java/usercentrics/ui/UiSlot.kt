/*
 * Empty class that declares no state, constructor arguments or methods.
 */
package usercentrics.ui

class UiSlot 

{
}
