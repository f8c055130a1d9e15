package app.datasource

import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.result.toEither
import arrow.core.Either
import arrow.core.right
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

    override suspend fun getMyTVItems(
        lineupVersion: Int
    ): Either<GVPClientException, List<MyTVSection>> {
        val bFFMyTVResult = this.execute() {
            service.getMyTV(lineupVersion)
        }.toEither()

        // On a Left the function returns at once, so nothing is logged or mapped.
        val bffMyTV: BFFMyTV = when (bFFMyTVResult) {
            is Either.Right -> bFFMyTVResult.b
            is Either.Left -> return bFFMyTVResult
        }
        GvpClientLogger.instance.d("MyTV BFF sections count: ${bffMyTV.myTv.size}")

        val myTvSections: List<MyTVSection> = bffParser.toMyTVSections(bffMyTV.myTv)
        return Either.Right(myTvSections)
    }

    override suspend fun getMyTVCategoryPaginated(
        sectionType: String,
        page: Int,
        size: Int
    ): Either<GVPClientException, MyTVSection> {
        val bFFMyTVResult = this.execute() {
            service.getMyTVCategory(sectionType, page, size)
        }.toEither()

        val bffMyTV: BFFMyTV = when (bFFMyTVResult) {
            is Either.Right -> bFFMyTVResult.b
            is Either.Left -> return bFFMyTVResult
        }

        // Extract the first section from the BFF response
        val sections: List<BFFMyTVSection> = bffMyTV.myTv

        // Only the first section of the response is mapped; any further sections are ignored.
        if (sections.isNotEmpty()) {
            val sectionToMap = sections.first()
            val myTvSection: MyTVSection = bffParser.toMyTVSection(sectionToMap)
            return myTvSection.right()
        } else {
            // If no sections found, return an empty section of the requested type
            val sectionTypeValue = SectionType.fromString(sectionType) ?: SectionType.UNDEFINED
            val nullSection = MyTVSection(
                sectionType = sectionTypeValue,
                recommendations = emptyList() // Empty since no sections found
            )
            // An empty response still counts as success: the caller gets a Right with no
            // recommendations, never a Left.
            return nullSection.right()
        }
    }
}
