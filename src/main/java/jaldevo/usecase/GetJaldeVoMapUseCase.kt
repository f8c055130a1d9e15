/*
 * Loads the JaldeVo list from the repository on the given dispatcher and turns the Either into a
 * Result, treating an empty list as a failure.
 */
package jaldevo.usecase

import app.error.GVPClientException
import arrow.core.Either
import app.result.Result.Failure
import app.result.Result
import app.result.Result.Success
import com.melvero.mca.gvpclient.model.app.JaldeVo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import jaldevo.JaldeVoRepository

internal class GetJaldeVoMapUseCase(
    private val repository: JaldeVoRepository,
    private val dispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(): Result<GVPClientException, List<JaldeVo>> =
        withContext(dispatcher) {
            val result = repository.getJaldeVoMap()
            when (result) {
                is Either.Right -> {
                    val data = result.b
                    // An empty Right is not a success, so a returned Success always holds at least
                    // one item.
                    if (data.isEmpty()) {
                        Failure(GVPClientException("Data is empty"))
                    } else {
                        Success(data)
                    }
                }
                is Either.Left -> Failure(result.a)
            }
        }
}
