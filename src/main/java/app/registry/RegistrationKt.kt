/*
 * Extension functions register or unregister any object with the default EventBus, checking its
 * current registration first so that a repeated call does nothing.
 */
package app.registry

import org.greenrobot.eventbus.EventBus

fun Any.register() {
    val eventBus = EventBus.getDefault()
    if (eventBus.isRegistered(this)) return
    eventBus.register(this)
}

fun Any.unregister() {
    val eventBus = EventBus.getDefault()
    if(!eventBus.isRegistered(this)) return
    eventBus.unregister(this)
}
