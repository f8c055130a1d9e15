/*
 * Exposes nullable progress, section and readiness, plus a reload that does nothing unless
 * overridden.
 */
package app.content

interface ContentState {
  val progress: Double?

  suspend fun reload() {}

  val section: Section?

  val isReady: Boolean?
}
