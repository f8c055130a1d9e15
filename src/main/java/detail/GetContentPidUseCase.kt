package detail

import b4.a_2
import b4.f_2
import b4.g_2
import util.log.PayTvLog
import app.detail.DetailRepository
import util.isDigitsOnly

class GetContentPidUseCase(private val detailRepository: DetailRepository) {

    /**
     * Digit-only input is looked up as a numeric id. Any other non-empty input is returned
     * unchanged as the pid.
     */
    suspend operator fun invoke (content : String) : f_2<String>{
        if (content.isNotEmpty()) {
            return if (content.isDigitsOnly()) {
                val result = detailRepository.getContentPid(content.toLong())
                when (result) {
                    is a_2.c_2 -> {
                        val contentPid = result.d()
                        PayTvLog.d("GetContentPidUseCase", "getContentPid success: %s", contentPid.toString())
                        // Only the first pid is used. An empty list gives the same f_2.a() as an
                        // error or empty content.
                        if(contentPid.isEmpty()) {
                            f_2.a<String>()
                        }
                        else {
                            g_2.c(contentPid[0].pid)
                        }
                    }

                    is a_2.b_2 -> {
                        val error = result.d()
                        PayTvLog.d("GetContentPidUseCase", "getContentPid error: %s", error.toString())
                        f_2.a<String>()
                    }
                }
            } else {
                g_2.c(content)
            }
        }
        return f_2.a()
    }

}
