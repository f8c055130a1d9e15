/*
 * Singleton holding two mutable Int lists that any caller may change.
 */
package consent.tcf

object IdLists {
    val firstIds: MutableList<Int> = mutableListOf()
    val secondIds: MutableList<Int> = mutableListOf()
}
