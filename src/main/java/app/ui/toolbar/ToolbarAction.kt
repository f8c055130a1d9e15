/*
 * A single-method action that ToolbarBuilder resolves and its caller then runs.
 */
package app.ui.toolbar

interface ToolbarAction {
    fun run()
}
