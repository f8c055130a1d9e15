/*
 * Defines the menu actions shown by ActionAdapter as a sealed hierarchy, so a when over them can
 * be exhaustive. All but two are singletons; CountAction carries a resume value and TitleAction
 * carries a channel title.
 */
package app.catalog4

sealed class ListAction {

    object ChannelAction : ListAction()

    object MakePrimary : ListAction()

    object AddTo : ListAction()

    object Edit : ListAction()

    object PlaylistOptions : ListAction()

    object ReorderPlaylist : ListAction()

    object Rename : ListAction()

    object ReorderChannels : ListAction()

    data object RESET_SORT : ListAction()

    data object HIDDEN_CHANNEL : ListAction()

    /**
     * With the default resume of 0, ActionAdapter shows the play label rather than the resume
     * label.
     */
    class CountAction(val resume: Int = 0) : ListAction()
    class TitleAction(val liveChannelTitle: String) : ListAction()

    object HomeZoneAction : ListAction()
    object ChannelPageAction : ListAction()
    object RemoveFavouriteAction : ListAction()
    object KeepOpenAction : ListAction()
    object Details : ListAction()
    object Share : ListAction()
    object Trailer : ListAction()
    object ExternalCatchup : ListAction()
}
