/*
 * State for a section list: loading, error, or loaded sections.
 */
package ui.sections

import com.melvero.mca.gvpclient.model.app.CategorySection

sealed class SectionsState {
    /**
     * Only this case carries data, namely the sections to display.
     */
    data class ShowSections(val list: List<CategorySection>) : SectionsState()

    data object Error : SectionsState()
    data object Loading : SectionsState()
}

/** The sections a [SectionsState.ShowSections] shows. */
val SectionsState.ShowSections.sections: List<CategorySection> get() = list
