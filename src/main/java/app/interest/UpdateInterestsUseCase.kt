/*
 * Passes the interest ids to manageUserInterests and converts its outcome with toResult.
 */
package app.interest

import interest.InterestRepository
import app.result.toResult

class UpdateInterestsUseCase(private val interestRepository: InterestRepository) {

    suspend fun updateInterests(ids: IntArray) = interestRepository.manageUserInterests(ids).toResult()
}
