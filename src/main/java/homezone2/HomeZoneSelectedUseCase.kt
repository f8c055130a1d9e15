/*
 * Answers whether a home zone is selected by returning the repository's isSupported result.
 */
package homezone2

import app.homezone2.HomeZoneRepository

class HomeZoneSelectedUseCase(
    private val homeZoneRepository: HomeZoneRepository
) {
    suspend fun isHomeZoneSelected(): Boolean {
        return homeZoneRepository.isSupported()
    }
}
