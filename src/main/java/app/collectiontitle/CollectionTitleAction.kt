/*
 * A closed set of tap events that the collection title header reports.
 */
package app.collectiontitle

sealed class CollectionTitleAction {
  data object ActionClick : CollectionTitleAction()
  data object EditClick : CollectionTitleAction()
}
