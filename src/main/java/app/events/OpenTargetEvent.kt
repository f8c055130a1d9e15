/*
 * Wraps one navigation destination to be opened as an event.
 */
package app.events

import app.navigation.NavigationDestination

class OpenTargetEvent(val target: NavigationDestination)
