package app.datasource

import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.result.Result
import com.melvero.mca.gvpclient.model.app.MyTVSection
import com.melvero.mca.gvpclient.model.bff.BFFMyTV
import com.melvero.mca.gvpclient.model.bff.BFFMyTVSection
import com.melvero.mca.gvpclient.model.type.SectionType
import mapping2.BffToAppMapper

/**
 * Network data source implementation for My TV personalized content sections.
 */
class BFFMyTVNetworkDataSourceImpl(
    private val bffParser: BffToAppMapper,
    private val bffNetworkDataSourceDelegate: BffNetworkDataSource
) : MyTvDataSource, BffNetworkDataSource by bffNetworkDataSourceDelegate {

    override suspend fun getMyTvSections(
        lineupVersion: Int
    ): Result<GVPClientException, List<MyTVSection>> {
        val bFFMyTVResult = this.execute() {
            service.getMyTV(lineupVersion)
        }

        // On a Failure the function returns at once, so nothing is logged or mapped.
        val bffMyTV: BFFMyTV = when (bFFMyTVResult) {
            is Result.Success -> bFFMyTVResult.value
            is Result.Failure -> return bFFMyTVResult
        }
        GvpClientLogger.instance.d("MyTV BFF sections count: ${bffMyTV.myTv.size}")

        val myTvSections: List<MyTVSection> = bffParser.toMyTVSections(bffMyTV.myTv)
        return Result.Success(myTvSections)
    }

    override suspend fun getMyTvSection(
        sectionType: String,
        page: Int,
        size: Int
    ): Result<GVPClientException, MyTVSection> {
        val bFFMyTVResult = this.execute() {
            service.getMyTVCategory(sectionType, page, size)
        }

        val bffMyTV: BFFMyTV = when (bFFMyTVResult) {
            is Result.Success -> bFFMyTVResult.value
            is Result.Failure -> return bFFMyTVResult
        }

        // Extract the first section from the BFF response
        val sections: List<BFFMyTVSection> = bffMyTV.myTv

        // Only the first section of the response is mapped; any further sections are ignored.
        if (sections.isNotEmpty()) {
            val sectionToMap = sections.first()
            val myTvSection: MyTVSection = bffParser.toMyTVSection(sectionToMap)
            return Result.Success(myTvSection)
        } else {
            // If no sections found, return an empty section of the requested type
            val sectionTypeValue = SectionType.fromString(sectionType) ?: SectionType.UNDEFINED
            val nullSection = MyTVSection(
                type = sectionTypeValue,
                contents = emptyList() // Empty since no sections found
            )
            // An empty response still counts as success: the caller gets a Success with no
            // recommendations, never a Failure.
            return Result.Success(nullSection)
        }
    }
}
