/*
 * Turns a terms link into a content URL and publishes it as LiveData state for observers.
 */
package app.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.viewmodel2.BaseViewModel

class NavigationViewModel : BaseViewModel() {
    private val mutableNavigationEvents = MutableLiveData<ContentUrlState>()
    val navigationEvents = mutableNavigationEvents as LiveData<ContentUrlState>

    fun openTerms(termsUrl: String) {
        var url = termsUrl
        // PDF documents are shown through the embedded Google Docs viewer
        if (termsUrl.endsWith(".pdf", true)) {
            // The match ignores case, so "a/terms.PDF" also becomes this viewer URL, with
            // a/terms.PDF appended after url=.
            url = "https://docs.google.com/gview?embedded=true&url=$termsUrl"
        }

        mutableNavigationEvents.value = ContentUrlState.ContentUrl(url)
    }
}
