/*
 * Login state that records whether the second partition is enabled.
 */
package app.login.events

class SecondPartitionState(val isSecondPartitionEnabled: Boolean) : LoginState()
