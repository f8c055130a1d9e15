/*
 * Keeps the latest list of My TV sections in memory and replaces it wholesale on each set. reset
 * stores an empty list through setSections.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.MyTVSection

/**
 * StoreImplementation for My TV Sections
 */
internal class MyTVSectionsStoreImpl : MyTVSectionStore {
    private var myTvSections: List<MyTVSection> = emptyList()

    override fun setSections(sections: List<MyTVSection>) {
        myTvSections = sections
    }

    fun getSections(): List<MyTVSection> {
        return myTvSections
    }

    override fun reset() {
        setSections(emptyList())
    }
}
