/*
 * Carries out PVR recording operations by calling BFF service endpoints and turning their replies
 * into app results. Each method wraps one service call in execute from the delegated
 * BffNetworkDataSource, then checks the Result it gets back. A success is reduced or mapped into
 * the value the repository contract promises, and a failure is returned unchanged. Every method
 * that returns schedules passes the BFFRecordings reply through the injected BffToAppMapper, so
 * they all share the same conversion.
 */
package com.melvero.mca.gvpclient.datasource.remote

import app.datasource.BffNetworkDataSource
import app.datasource.PvrRecordingScheduleRepository
import app.datasource.getService
import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.ProtectRecording
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.app.pid
import com.melvero.mca.gvpclient.model.bff.BFFBulkDelete
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.bff.BFFRecordings
import com.melvero.mca.gvpclient.model.bff.requestmodel.BFFBulkDeleteRecordingsRequestBody
import com.melvero.mca.gvpclient.model.bff.requestmodel.BFFCancelDeleteRecordingRequestBody
import com.melvero.mca.gvpclient.model.bff.requestmodel.BFFProtectRecordingRequestBody
import com.melvero.mca.gvpclient.model.bff.requestmodel.BFFScheduleRecordingRequestBody
import com.melvero.mca.gvpclient.model.bff.toRecordingUrl
import com.melvero.mca.gvpclient.model.type.StreamType
import mapping2.BffToAppMapper

/**
 * PVR recordings network data source implementation that retrieves data through BFF services.
 */
class BFFPVRRecordingsNetworkDataSourceImpl(
    private val bffParser: BffToAppMapper,
    bffNetworkDataSourceDelegate: BffNetworkDataSource
) : PvrRecordingScheduleRepository, BffNetworkDataSource by bffNetworkDataSourceDelegate {

    override suspend fun updateRecordingProtection(
        pvrRecordingSchedule: PVRRecordingSchedule,
        protect: Boolean
    ): Result<GVPClientException, Boolean> {
        // The request body is built from the protect flag, turned into a hash map and sent for the
        // schedule's idString.
        val result = execute<ProtectRecording> {
            getService().protectRecording(
                pvrRecordingSchedule.idString, BFFProtectRecordingRequestBody(protect).toHashMap()
            )
        }
        // Only the isProtected flag from the response is returned, so the caller gets the
        // protection state the server reports rather than the flag it sent.
        return when (result) {
            is Result.Success<ProtectRecording> -> Result.success(result.value.isProtected)
            is Result.Failure -> result
        }
    }

    override suspend fun getSchedulesByScheduleId(
        scheduleId: String
    ): Result<GVPClientException, List<PVRRecordingSchedule>> {
        val result = execute<BFFRecordings> {
            // Sends an update with the "cancel" action for scheduleId, and the recordings in the
            // reply are mapped into the schedules this method returns.
            getService().updateRecording(
                scheduleId, BFFCancelDeleteRecordingRequestBody("cancel").toHashMap()
            )
        }
        return when (result) {
            is Result.Success<BFFRecordings> -> Result.success(bffParser.toPVRRecordingSchedules(result.value))
            is Result.Failure -> result
        }
    }

    override suspend fun getSchedulesByRecordingId(
        recordingId: String
    ): Result<GVPClientException, List<PVRRecordingSchedule>> {
        val result = execute<BFFRecordings> {
            // Uses the same update endpoint as getSchedulesByScheduleId, but with the "delete"
            // action applied to a recording id.
            getService().updateRecording(
                recordingId, BFFCancelDeleteRecordingRequestBody("delete").toHashMap()
            )
        }
        return when (result) {
            is Result.Success<BFFRecordings> -> Result.success(bffParser.toPVRRecordingSchedules(result.value))
            is Result.Failure -> result
        }
    }

    override suspend fun getRecordingStreamUrl(
        pvrRecordingSchedule: PVRRecordingSchedule,
        streamType: StreamType
    ): Result<GVPClientException, String> {
        val result = execute<BFFItem> {
            // streamType.value selects which stream variant the service resolves, and
            // toRecordingUrl turns the returned item into the URL string.
            getService().getRecordingUrl(
                pvrRecordingSchedule.idString, streamType.value
            )
        }
        return when (result) {
            is Result.Success -> Result.success(result.value.toRecordingUrl())
            is Result.Failure -> result
        }
    }

    override suspend fun getSchedulesForProgram(
        liveSchedule: LiveSchedule, recordSeries: Boolean
    ): Result<GVPClientException, List<PVRRecordingSchedule>> {
        val result = execute<BFFRecordings> {
            // The body carries the live schedule's pid and the recordSeries flag, so the same call
            // serves a single airing or a whole series. The recordings in the reply are mapped
            // into schedules.
            getService().scheduleRecording(
                BFFScheduleRecordingRequestBody(
                    liveSchedule.pid, recordSeries
                ).toHashMap()
            )
        }
        return when (result) {
            is Result.Success<BFFRecordings> -> Result.success(bffParser.toPVRRecordingSchedules(result.value))
            is Result.Failure -> result
        }
    }

    override suspend fun deleteRecordings(schedulePids: List<String>): Result<GVPClientException, List<String>> {
        // The success value is the response's errorPids list, not the pids that were sent, so a
        // caller must not read it as the deleted set.
        return when (
            val result = execute<BFFBulkDelete> {
                // All the pids go in one bulk request as an array, so deleting several recordings
                // takes one call rather than one call per pid.
                getService().bulkDeleteRecordings(
                    BFFBulkDeleteRecordingsRequestBody(
                        schedulePids.toTypedArray()
                    )
                )
            }
        ) {
            is Result.Success<BFFBulkDelete> -> Result.success(result.value.errorPids)
            is Result.Failure -> result
        }
    }

    override suspend fun getAllRecordingSchedules(): Result<GVPClientException, List<PVRRecordingSchedule>> {
        val result = execute<BFFRecordings> {
            // The whole list the service returns is mapped, with no filtering in this method.
            getService().fetchAllRecordings()
        }
        return when (result) {
            is Result.Success<BFFRecordings> -> Result.success(bffParser.toPVRRecordingSchedules(result.value))
            is Result.Failure -> result
        }
    }
}
