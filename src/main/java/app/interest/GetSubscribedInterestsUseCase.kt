package app.interest

import interest.InterestRepository

class GetSubscribedInterestsUseCase(private val interestRepository: InterestRepository) {

    /**
     * Reads getUserInterests, the user's own list rather than the instance's.
     */
    suspend operator fun invoke() = interestRepository.getUserInterests()

}
