/*
 * Sets the default JaldeVo by pid on the given dispatcher, mapping the repository's Either so Left
 * becomes Failure and Right becomes Success.
 */
package jaldevo.usecase

import app.error.GVPClientException
import app.result.Result
import app.result.Result.Failure
import app.result.Result.Success
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import jaldevo.JaldeVoRepository

class SetDefaultJaldeVoUseCase(
    private val repository: JaldeVoRepository,
    private val dispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(pid: String): Result<GVPClientException, Unit> = withContext(dispatcher) {
        repository.setDefaultJaldeVo(pid).fold({ Failure(it) }, { Success(it) })
    }
}
