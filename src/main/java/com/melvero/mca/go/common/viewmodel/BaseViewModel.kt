/*
 * Gives each ViewModel its own coroutine scope on Dispatchers.Default; onCleared cancels it, so
 * coroutines launched here stop with the ViewModel.
 */
package com.melvero.mca.go.common.viewmodel

import androidx.lifecycle.ViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

abstract class BaseViewModel : ViewModel(), CoroutineScope by CoroutineScope(Dispatchers.Default) {

    override fun onCleared() {
        cancel()
        super.onCleared()
    }
}
