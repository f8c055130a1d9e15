/*
 * Returns the repository's instance interests, converted by toResult.
 */
package app.interest

import interest.InterestRepository
import app.result.toResult

class GetInterestsUseCase(private val interestRepository: InterestRepository) {

    suspend fun execute() = interestRepository.getInstanceInterests().toResult()

}
