/*
 * Turns the section stream of MyTVSectionsSource into MyTVAction values that the UI reads from
 * sections. load or reload starts collecting in the given scope. Each Success becomes
 * ShowSections, and each Failure status is mapped to an action. reload cancels the previous
 * collection before starting a new one.
 */
package belsanor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.result.Result
import com.melvero.mca.gvpclient.model.app.MyTVSection
import com.melvero.mca.gvpclient.model.app.log
import app.mytv.repository.SectionLoadStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import util.log.PayTvLog
import app.screen.MyTVAction
import app.mytv.sections.MyTVSectionsSource
import app.viewmodel2.BaseViewModel

class BelsaNorViewModel(
    private val getMyTVSectionsUseCase: MyTVSectionsSource,
    private val coroutineScope: CoroutineScope
) : BaseViewModel(coroutineScope = coroutineScope) {
    /**
     * Holds the running collection so that reload can cancel it.
     */
    private var loadJob: Job? = null

    private val mutableSections = MutableLiveData<MyTVAction>()

    val sections: LiveData<MyTVAction> = mutableSections

    fun load() {
        PayTvLog.d("BelsaNorViewModelImpl#load()")
        loadMyTVSections()
    }

    fun reload() {
        // Cancelling first stops the old collector from setting values alongside the new one.
        loadJob?.cancel()
        loadMyTVSections()
    }

    private fun loadMyTVSections() {
        // LiveData.value must be set on the main thread, so this scope has to dispatch there.
        loadJob = coroutineScope.launch {
            getMyTVSectionsUseCase.observeSections().collect { result ->
                when (result) {
                    is Result.Success -> handleSections(result.value)
                    is Result.Failure -> handleError(result.error)
                }
            }
        }
    }

    private fun handleError(errorData: SectionLoadStatus) {
        PayTvLog.d("BelsaNorViewModelImpl#handleError(status: $errorData)")
        // The when is exhaustive, so each status maps to exactly one action; for example, ERROR
        // yields Refresh.
        mutableSections.value = when (errorData) {
            SectionLoadStatus.NOT_AVAILABLE -> MyTVAction.Initial
            SectionLoadStatus.ERROR -> MyTVAction.Refresh
            SectionLoadStatus.NOT_CONTENT -> MyTVAction.Close
        }
    }

    private fun handleSections(sections: List<MyTVSection>) {
        PayTvLog.d("BelsaNorViewModelImpl#handleSections(${sections.log()})")
        mutableSections.value = MyTVAction.ShowSections(sections)
    }
}
