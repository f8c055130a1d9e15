/*
 * Builds director and actor name lists for a live schedule by fetching related content for its pid
 * and matching those items against the schedule's director and actor pids. A successful, non-empty
 * fetch yields UpdateDataAvailableState. An empty result or a failed fetch yields Idle, and
 * failures are logged.
 */
package staffinfo

import app.relatedcontent.RelatedContentsRepository
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.RelatedContent
import com.melvero.mca.gvpclient.model.app.StaffRelatedContent
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.app.pid
import com.melvero.mca.gvpclient.model.quadezo.RelatedContentType
import app.result.Result
import util.log.PayTvLog

/** The log line of [liveSchedule]. */
private fun log(liveSchedule: LiveSchedule) = liveSchedule.log()

class GetStaffInfoUseCase(private val relatedContentsRepository: RelatedContentsRepository){
    suspend operator fun invoke(liveSchedule: LiveSchedule): StaffInfoState{
        // Only the schedule's own pid is requested, so every staff record used below must come
        // back in this one lookup.
        val relatedContentResult = relatedContentsRepository.getContentRelatedInfo(
            listOf(liveSchedule.pid))

        return when(relatedContentResult){
            is Result.Success -> {
                val relatedContentInfo = relatedContentResult.value

                // An empty result leaves nothing to match against, so it falls through to Idle.
                if(relatedContentInfo.isNotEmpty()){
                    PayTvLog.i{
                        log(liveSchedule)
                    }
                    PayTvLog.i{
                        "   ${liveSchedule.channelId}: ${liveSchedule.directorPids} ${liveSchedule.actorPids}"
                    }

                    val directorsList = arrayListOf<String>()
                    // For each director pid, in schedule order, the first DIRECTOR item with that
                    // pid supplies a name. A pid is skipped if it has no match, if the item is not
                    // a StaffRelatedContent, or if the title is null. For example, directorPids
                    // [a, b] with only a matched gives one title, and a duplicated pid adds its
                    // title twice.
                    liveSchedule.directorPids.forEach { pid ->
                        relatedContentInfo.filter { relatedContent ->
                            relatedContent.type == RelatedContentType.DIRECTOR
                        }.firstOrNull { directorData ->
                            directorData.pid == pid
                        }.also { director ->
                            (director as? StaffRelatedContent)?.staff?.person?.title?.let { title ->
                                directorsList.add(title)
                            }
                        }
                    }

                    val actorsList = arrayListOf<String>()
                    // Actors are matched the same way, against ACTOR items and actorPids.
                    liveSchedule.actorPids.forEach { pid ->
                        relatedContentInfo.filter { relatedContent ->
                            relatedContent.type == RelatedContentType.ACTOR
                        }.firstOrNull { actorData ->
                            actorData.pid == pid
                        }.also { actor ->
                            (actor as? StaffRelatedContent)?.staff?.person?.title?.let { title ->
                                actorsList.add(title)
                            }
                        }
                    }

                    PayTvLog.i{
                        "PID: ${liveSchedule.pid} Actors List: $actorsList Directors List: $directorsList"
                    }

                    // Either list can still be empty here when no pid matched.
                    StaffInfoState.UpdateDataAvailableState(
                        directorsList = directorsList,
                        actorsList = actorsList
                    )
                }
                else {
                    StaffInfoState.Idle
                }

            }
            is Result.Failure -> {
                PayTvLog.e{
                    "Error while getting related content: ${relatedContentResult.error.message}"
                }
                // A failure returns the same Idle as an empty result, so callers cannot tell the
                // two apart.
                StaffInfoState.Idle
            }
        }

    }
}
