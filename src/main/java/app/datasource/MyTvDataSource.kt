package app.datasource

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.MyTVSection

/**
 * Source of My TV sections. Both calls return errors inside the Result as GVPClientException; the
 * single-section call looks a section up by its category.
 */
interface MyTvDataSource {

    /**
     * Suspend function to get all the sections to display in My Tv.
     * @param limit indicates the amount of sections to bring.
     * @return a Result with the sections or with the exception if there was one.
     */
    suspend fun getMyTvSections(limit: Int): Result<GVPClientException, List<MyTVSection>>

    /**
     * Suspend function to get a certian my tv section by type.
     * @param offset indicates where to start looking for items.
     * @param category Represents the category of the section that is being bought.
     * @param limit indicates the limit of elements to retrieve.
     * @return  a Result with the sections or with the exception if there was one.
     */
    suspend fun getMyTvSection(category: String, offset: Int, limit: Int): Result<GVPClientException, MyTVSection>
}
