package request

import As.s_2
import Cs.d_2
import Cs.e_2
import Cs.o_2
import com.melvero.mca.gvpclient.model.common.BaseResponse

/**
 * Events go as a flat string map; the call suspends until the response.
 */
interface EventService {

    /**
     * Sends a batch of events.
     */
    @e_2
    @o_2("EventService.svc/AddEventBatch")
    suspend fun addEventBatch(
        @d_2 body: Map<String, String>,
    ): s_2<BaseResponse<Void?>>
}
