/*
 * Serves My TV sections from a JSON string held in memory instead of calling the network. Each
 * call deserializes that string again with an ObjectMapper fetched from Koin. The parsed BFFMyTV
 * sections are then converted to app models by bffParser. Any error is caught, logged and returned
 * as a failed Result, so neither method throws.
 */
package app.datasource

import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.result.Result
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.melvero.mca.gvpclient.model.app.MyTVSection
import com.melvero.mca.gvpclient.model.bff.BFFMyTV
import mapping2.BffToAppMapper
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

internal class BffMyTvDataSource internal constructor(
    private val bffParser: BffToAppMapper,
    private val response: String
): MyTvDataSource, KoinComponent {

    /**
     * This type token lets readValue deserialize to BFFMyTV; MyTvSectionsTypeRef below targets the
     * same type.
     */
    class MyTvTypeRef : TypeReference<BFFMyTV>()

    class MyTvSectionsTypeRef : TypeReference<BFFMyTV>()

    override suspend fun getMyTvSections(limit: Int): Result<GVPClientException, List<MyTVSection>> {
        GvpClientLogger.i { "Returning MyTvSections from String" }
        /**
         * A malformed response string or a mapping error lands in the catch below, with the
         * original Throwable kept as the cause.
         */
        return try {
            val bffSections = get<ObjectMapper>().readValue<BFFMyTV>(response, MyTvTypeRef())
            Result.success(bffParser.toMyTVSections(bffSections.myTv))
        }catch (t: Throwable){
            GvpClientLogger.e { t.toString() }
            return Result.failure(GVPClientException(throwableMessage = "No MYTV items", throwableCause = t))
        }
    }

    override suspend fun getMyTvSection(
        category: String,
        offset: Int,
        limit: Int
    ): Result<GVPClientException, MyTVSection> {
        GvpClientLogger.i { "Returning MyTvSections from String" }
        return  try {
            val bffSections = get<ObjectMapper>().readValue<BFFMyTV>(response, MyTvSectionsTypeRef()).myTv
            // Matching is an exact string comparison on type. If several sections share the
            // category, only the first is mapped. If none match, the result is a failure with no
            // cause.
            val filteredSection = bffSections.filter { bffMyTVSection -> bffMyTVSection.type == category }
            if(filteredSection.isNotEmpty()) {
                Result.success(bffParser.toMyTVSection(filteredSection.first()))
            }else{
                return  Result.failure(GVPClientException(throwableMessage = "No MYTV items"))
            }
        }catch (t: Throwable){
            GvpClientLogger.e { t.toString() }
            return  Result.failure(GVPClientException(throwableMessage = "No MYTV items", throwableCause = t))
        }
    }
}
