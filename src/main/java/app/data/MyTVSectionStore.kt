/*
 * Declares a store that accepts a list of My TV sections and can be reset.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.MyTVSection

interface MyTVSectionStore {

    fun setSections(sections: List<MyTVSection>)
    fun reset()
}
