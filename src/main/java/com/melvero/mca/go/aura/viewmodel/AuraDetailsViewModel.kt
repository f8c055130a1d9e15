/*
 * Holds the catalog item shown on the details screen and publishes it, paired with each non-null
 * details state, through the read-only details LiveData. postState publishes nothing until
 * catalogItem has been assigned. The play, error and result observers are built with this view
 * model passed in. onCleared sets the published pair to null.
 */
package com.melvero.mca.go.aura.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.melvero.mca.go.aura.repository.AuraDetailsRepository
import com.melvero.mca.go.aura.repository.AuraRepository
import com.melvero.mca.go.aura.repository.UserRepository
import com.melvero.mca.go.aura.viewmodel.states.AuraDetailsState
import com.melvero.mca.go.aura.viewmodel.states.AuraErrorEvent
import com.melvero.mca.go.aura.viewmodel.states.AuraPlayState
import com.melvero.mca.go.common.viewmodel.BaseViewModel
import com.melvero.mca.go.utils.livedata.toReadOnly
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import kotlin.Pair

class AuraDetailsViewModel(val detailsRepository: AuraRepository, val auraRepository : AuraDetailsRepository, val userRepository: UserRepository)
    : BaseViewModel() {

    companion object {
        private val TAG = AuraDetailsViewModel::class.java.simpleName
    }

    var catalogItem : QuadezoGenericCatalogItem? = null
    private val pendingState = MutableLiveData<Pair<QuadezoGenericCatalogItem, AuraDetailsState>>()
    val details: LiveData<Pair<QuadezoGenericCatalogItem, AuraDetailsState>> = pendingState.toReadOnly()
    var playAuraState: Observer<AuraPlayState> = PlayAuraStateObserver(this)
    var errorState: Observer<AuraErrorEvent> = ErrorStateObserver(this)
    var resultState: Observer<AuraPlayState> = ResultStateObserver(this)

    override fun onCleared() {
        super.onCleared()
        // An observer still attached at this point receives null rather than a pair.
        pendingState.value = null
    }

    /**
     * Drops the update when catalogItem or state is null, so observers of details never get a pair
     * with a missing half. Uses setValue, so it must be called on the main thread.
     */
    fun postState(state: AuraDetailsState?) {
        catalogItem?.let {
            if (state != null) {
                pendingState.value = it to state
            }
        }
    }
}
