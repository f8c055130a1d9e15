package com.melvero.mca.go.send2tv.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Launches a coroutine with no work, so the returned Job completes almost at once.
 */
fun emptyJob(coroutineScope: CoroutineScope): Job = coroutineScope.launch {
    // default value to retrieve an empty job
}
