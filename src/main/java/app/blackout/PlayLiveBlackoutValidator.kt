/*
 * Decides whether a live schedule entry may be played for a user under blackout rules and reports
 * the outcome as a PlayError. validate is the entry point. It returns NoDataPlayError for a
 * missing item and Allowed when the blackout flag resolved from Koin is off. Otherwise it runs the
 * target check and calls the area check only when the target check is not playable. check runs
 * validate inside a coroutine launched on the caller's scope and hands the result to a callback.
 */
package app.blackout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.di.Send2TvModule
import app.playerror.PlayError
import app.playerror.isPlayable
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import util.log.PayTvLog

class PlayLiveBlackoutValidator : KoinComponent {

    /**
     * Both the schedule's blackoutAreas and the user's area are compared as strings. The schedule
     * value is split on commas without trimming, and the user's area is turned into text with
     * toString().
     */
    private fun checkBlackoutArea(item: LiveSchedule, user: User?): PlayError {
        val blackoutAreaLiveScheduleList = item.blackoutAreas
        if (user == null) {
            return PlayError.Allowed
        } else {
            val blackoutAreaLiveScheduleString = blackoutAreaLiveScheduleList
            // A null or empty blackoutAreas yields an empty list, which every branch below turns
            // into BlackoutAreaPlayError, whatever the user's area is.
            val blackoutAreaLiveScheduleArray = if (blackoutAreaLiveScheduleString.isNullOrEmpty()){
                emptyList()
            } else{
                blackoutAreaLiveScheduleString.split(",").toList()
            }
            PayTvLog.d { "checkBlackoutArea >>>>> blackoutAreaLiveScheduleArray empty . USERS >>> ${user.videoServiceInfo?.blackoutArea} >> NO CALENDAR >>>> $blackoutAreaLiveScheduleArray" }

            return when {
                user.videoServiceInfo?.blackoutArea == null && blackoutAreaLiveScheduleArray.isEmpty() -> {
                    PlayError.BlackoutAreaPlayError
                }
                // A user without an area passes as soon as the schedule lists any area.
                user.videoServiceInfo?.blackoutArea == null && blackoutAreaLiveScheduleArray.isNotEmpty() -> {
                    PlayError.Allowed
                }
                blackoutAreaLiveScheduleArray.isNotEmpty() -> {
                    // Example: blackoutAreas "12,34" with user area 34 gives "34", which is
                    // listed, so the result is BlackoutAreaPlayError; user area 56 gives Allowed.
                    if (!blackoutAreaLiveScheduleArray.contains(user.videoServiceInfo?.blackoutArea.toString())){
                        PlayError.Allowed
                    }else{
                        PlayError.BlackoutAreaPlayError
                    }
                }
                else ->{
                    PlayError.BlackoutAreaPlayError
                }

            }
        }
    }

    /**
     * Returns BlackoutTargetPlayError only when the user's blackoutTarget, as text, matches one
     * comma-separated entry of the schedule's blackoutTargets; a null user or a null
     * blackoutTargets gives Allowed.
     */
    private fun checkBlackoutTarget(item: LiveSchedule, user: User?): PlayError {
        val blackoutTargetLiveScheduleList = item.blackoutTargets

        PayTvLog.d { "checkBlackoutArea >>>>> blackoutTargetLiveScheduleList >> $blackoutTargetLiveScheduleList" }

        if (user == null) {
            return PlayError.Allowed
        } else {

            val blackoutTargetLiveScheduleArray = blackoutTargetLiveScheduleList?.split(",")?.toList() ?: emptyList()

            PayTvLog.d { "checkBlackoutArea >>>>> blackoutTargetLiveScheduleArray >> $blackoutTargetLiveScheduleArray" }

            PayTvLog.d { "checkBlackoutArea >>>>> blackoutTarget >> ${user.blackoutTarget}" }

            return if (blackoutTargetLiveScheduleArray.contains(user.blackoutTarget.toString())) {
                PlayError.BlackoutTargetPlayError
            } else {
                PlayError.Allowed
            }
        }
    }

    fun validate(item: LiveSchedule?, user: User?): PlayError {
        // The flag is resolved on every call rather than cached in the validator.
        val blackoutEnabled = get<Boolean>(Send2TvModule.blackoutEnabledKey)
        PayTvLog.d { "LiveSchedule entity blackoutAreaIds / blackoutTargetIds: ${item?.forbiddenTechnology}" }
        return when {
            (item == null) -> {
                // A missing item is rejected before the flag is consulted, so NoDataPlayError is
                // returned even with blackout disabled.
                PlayError.NoDataPlayError
            }

            !blackoutEnabled -> {
                PlayError.Allowed
            }

            else -> {

                // Playback is blocked only when both the target and the area checks fail.
                val blackoutTarget = checkBlackoutTarget(item,user)
                PayTvLog.d { "checkBlackoutTarget control ----> $blackoutTarget" }
                // When the target check passes, the area check is skipped and playback is allowed.
                if (!blackoutTarget.isPlayable()){
                    val blackoutArea = checkBlackoutArea(item, user)
                    PayTvLog.d { "checkBlackoutArea control ----> $blackoutArea" }
                    // The target error itself is never returned: a target failure surfaces only as
                    // the area check's result. With a null user, both checks return Allowed.
                    return if (blackoutArea.isPlayable()){
                        PlayError.Allowed
                    } else {
                        blackoutArea
                    }
                } else {
                    return PlayError.Allowed
                }

            }
        }
    }

    /**
     * block is called from the launched coroutine, on whatever dispatcher the given scope uses. It
     * is not called if that coroutine is cancelled before it starts.
     */
    fun check(item: LiveSchedule?, user: User?, scope: CoroutineScope, block: (PlayError) -> Unit) {
        scope.launch {
            val playError = validate(item, user)
            PayTvLog.d { "validate >>> item id: $item playError: $playError" }
            block(playError)
        }
    }
}
