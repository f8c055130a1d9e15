package app.interest

import interest.InterestRepository

/**
 * Use case returning the instance-wide interest list from the repository.
 */
class GetInterestsUseCase(private val interestRepository: InterestRepository) {

    suspend operator fun invoke() = interestRepository.getInstanceInterests()

}
