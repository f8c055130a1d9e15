/*
 * Runs each JaldeVo data-source call on the injected dispatcher and converts its result to Either.
 */
package jaldevo

import app.datasource.JaldeVoDataSource
import app.result.toEither
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.mappers.toDomain
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineDispatcher

class JaldeVoRepositoryImpl(
    private val networkDataSource: JaldeVoDataSource,
    private val dispatcher: CoroutineDispatcher,
) : JaldeVoRepository {

    override suspend fun getJaldeVoMap() =
        withContext(dispatcher) {
            val result = networkDataSource.getJaldeVoMap().toEither()
            when (result) {
                is Either.Right -> Either.right(result.b.toDomain())
                is Either.Left -> result
            }
        }

    /**
     * No mapping happens here; the result is only converted to Either.
     */
    override suspend fun setDefaultJaldeVo(pid: String) = withContext(dispatcher) {
        networkDataSource.setDefaultJaldeVo(pid).toEither()
    }
}
