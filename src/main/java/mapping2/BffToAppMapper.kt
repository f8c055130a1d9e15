/*
 * Declares the conversions from BFF models into app models: a single My TV section, lists of My TV
 * and category sections, recording schedules from a recordings payload, and a home zone shaped by
 * a configuration. Callers depend on this contract rather than on a concrete mapper.
 */
package mapping2

import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.app.HomeZone
import com.melvero.mca.gvpclient.model.app.MyTVSection
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.bff.BFFHomeZone
import com.melvero.mca.gvpclient.model.bff.BFFMyTVSection
import com.melvero.mca.gvpclient.model.bff.BFFRecordings
import com.melvero.mca.gvpclient.model.bff.BFFSection
import com.melvero.mca.gvpclient.model.type.HomeZoneConfiguration

interface BffToAppMapper {
    fun  toMyTVSection(bffMyTVSection: BFFMyTVSection): MyTVSection
    fun toPVRRecordingSchedules(bffRecordings: BFFRecordings): List<PVRRecordingSchedule>
    fun toCategorySections(bffHomeSections: List<BFFSection>): List<CategorySection>
    fun toMyTVSections(bffMyTVSections: List<BFFMyTVSection>): List<MyTVSection>
    /**
     * Returns null when no home zone can be produced for the given configuration.
     */
    fun toHomeZone(bffHomeZone: BFFHomeZone, configuration: HomeZoneConfiguration): HomeZone?
}
