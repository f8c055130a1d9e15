/*
 * Reports one yes-or-no availability state through a suspending check.
 */
package app.datasource

interface BooleanStateSource {
  suspend fun isAvailable(): Boolean
}
