/*
 * Returns the repository's user interests, converted with toResult into the app's Result.
 */
package app.interest

import interest.InterestRepository
import app.result.toResult

class GetSubscribedInterestsUseCase(private val interestRepository: InterestRepository) {

    suspend fun execute() = interestRepository.getUserInterests().toResult()

}
