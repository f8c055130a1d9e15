/*
 * Base for use cases that run their work on a dispatcher, Dispatchers.IO unless another is passed.
 */
package com.melvero.mca.go.usecases

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.koin.core.component.KoinComponent

abstract class CoroutineUseCase(
    protected val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : KoinComponent
