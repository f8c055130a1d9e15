/*
 * Implements the BFF-to-app mapping by delegating to extension functions on the BFF models. The
 * section mappings receive a lookup lambda that resolves a distributor string into a
 * DistributorEntity through the injected repository. Recording schedules and home zones are
 * converted without that lookup. The mapper holds no state of its own, so calls can come in any
 * order.
 */
package mapping2

import distributor.DistributorRepository
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.app.HomeZone
import com.melvero.mca.gvpclient.model.app.MyTVSection
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.app.toCategorySectionList
import com.melvero.mca.gvpclient.model.app.toHomeZone
import com.melvero.mca.gvpclient.model.bff.BFFHomeZone
import com.melvero.mca.gvpclient.model.bff.BFFMyTVSection
import com.melvero.mca.gvpclient.model.bff.BFFRecordings
import com.melvero.mca.gvpclient.model.bff.BFFSection
import com.melvero.mca.gvpclient.model.bff.toMyTVSection
import com.melvero.mca.gvpclient.model.bff.toMyTVSectionList
import com.melvero.mca.gvpclient.model.bff.toPVRRecordingScheduleList
import com.melvero.mca.gvpclient.model.entities.DistributorEntity
import com.melvero.mca.gvpclient.model.type.HomeZoneConfiguration
import org.koin.core.component.KoinComponent

class DefaultBffToAppMapper(
    private val distributorRepository: DistributorRepository
) : BffToAppMapper, KoinComponent {
    /**
     * The lambda lets the extension resolve distributors as it meets them; a null from the
     * repository reaches the extension unchanged.
     */
    override fun toMyTVSection(bffMyTVSection: BFFMyTVSection): MyTVSection =
        bffMyTVSection.toMyTVSection { distributorId -> getDistributor(distributorId) }

    /**
     * Needs no distributor data, so the conversion is passed straight through.
     */
    override fun toPVRRecordingSchedules(bffRecordings: BFFRecordings): List<PVRRecordingSchedule> =
        bffRecordings.toPVRRecordingScheduleList()

    override fun toCategorySections(bffHomeSections: List<BFFSection>): List<CategorySection> =
        bffHomeSections.toCategorySectionList { distributorId -> getDistributor(distributorId) }

    override fun toMyTVSections(bffMyTVSections: List<BFFMyTVSection>): List<MyTVSection> =
        bffMyTVSections.toMyTVSectionList { distributorId -> getDistributor(distributorId) }

    /**
     * Any null result comes from the extension and is returned as is.
     */
    override fun toHomeZone(
        bffHomeZone: BFFHomeZone,
        configuration: HomeZoneConfiguration
    ): HomeZone? = bffHomeZone.toHomeZone(configuration)

    /**
     * Every distributor lookup made by this mapper goes through this one method.
     */
    private fun getDistributor(title: String): DistributorEntity? = distributorRepository.getDistributor(title)
}
