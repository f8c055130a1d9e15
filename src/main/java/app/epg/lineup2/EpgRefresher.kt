/*
 * Triggers an EPG sync on the repository each time refreshEpg is called.
 */
package app.epg.lineup2

import app.epg.EPGRepository as EpgRepository

class EpgRefresher(private val epgRepository: EpgRepository) {

    fun refreshEpg() {
        epgRepository.syncEPG()
    }
}
