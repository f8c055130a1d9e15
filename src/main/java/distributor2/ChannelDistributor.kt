package distributor2

import androidx.appcompat.app.AppCompatActivity
import app.breadcrumb.model.ContentSource

/**
 * Interface between Application and other app distributor for open live broadcasting content.
 */
interface ChannelDistributor {
    /**
     * param pid - Pid of live broadcasting content.
     * Return: true if the pid is handled by a distributor.
     */
    fun hasPid(pid: String): Boolean

    /**
     * param id - Pid from live broadcasting content.
     * param distributor - the distributor.
     * Return: true if the content is available through the distributor.
     */
    fun isAvailable(id: String, distributor: String?): Boolean

    /**
     * Returns the url to access the given distributor.
     */
    fun getDistributorUrl(distributor : String?) : String?

    /**
     * Opens the content through the distributor.
     */
    fun openDistributor(activity: AppCompatActivity, pid: String, distributor: String,  distributorUrl: String?, originAccess: ContentSource?)

    /**
     * Builds the url to open the channel through the distributor.
     */
    fun buildChannelUrl(channelPid: String, url: String, originAccess: ContentSource?) : String

    /**
     * param id - Pid from live broadcasting content.
     * param distributor - the distributor.
     * Return: true if the content can be accessed through the distributor.
     */
    fun hasAccess(id: String, distributor: String?) : Boolean
}
