/*
 * Declares suspending network calls for user lookup, services, PIN checks and changes, item tags,
 * preferences, rights and timestamps. Each call reports failure as a GVPClientException on the
 * left of an Either. Most also let the Either itself and its success value be null, so callers
 * must handle a null result, a Left and a null payload separately. Several take a nullable
 * Session.
 */
package app.datasource

import arrow.core.Either
import app.config.Session
import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.DefaultOBPinNumber
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.UserPreferenceType
import com.melvero.mca.gvpclient.model.UserService
import com.melvero.mca.gvpclient.model.UserTimestamps
import com.melvero.mca.gvpclient.model.app.ItemTag
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.PinType
import com.melvero.mca.gvpclient.model.type.TagType

/**
 * getUserByPostalCode is the only method whose return type is fully non-null. verifyPin alone
 * takes a nullable PIN and no PinType, and setPreference wraps a non-null Boolean in a nullable
 * Either.
 */
interface UserNetworkDataSource {
    // User
    suspend fun getUserByPostalCode(session: Session, postalCode: String): Either<GVPClientException, User>

    /**
     * The list and each of its elements may be null, on top of the nullable Either and the
     * nullable result.
     */
    suspend fun getUserServices(session: Session?): Either<GVPClientException, MutableList<UserService?>?>?

    // PIN
    suspend fun verifyPin(session: Session, pin: String?): Either<GVPClientException, Boolean?>?

    suspend fun verifyPinOfType(session: Session, pin: String, pinType: PinType): Either<GVPClientException, Boolean?>?

    suspend fun validatePin(
        session: Session,
        pin: String,
        pinType: PinType
    ): Either<GVPClientException, Boolean?>?

    suspend fun getPin(
        session: Session?,
        pinType: PinType?
    ): Either<GVPClientException, DefaultOBPinNumber?>?

    suspend fun setPinFirstUse(
        session: Session,
        pinType: PinType,
        firstUse: Boolean
    ): Either<GVPClientException, Boolean?>?

    suspend fun changePin(
        session: Session,
        pin: String,
        pinType: PinType,
        newPin: String
    ): Either<GVPClientException, Boolean?>?

    suspend fun resetPin(
        session: Session?,
        pinType: PinType,
        newPin: String,
        credentialsToken: String
    ): Either<GVPClientException, Boolean?>?

    // Tags
    suspend fun getTags(
        session: Session?,
        tagType: Array<TagType>?,
        itemTypeFilter: Array<ItemType>?
    ): Either<GVPClientException, List<ItemTag>?>?

    suspend fun setItemTag(
        gvpSession: Session?,
        itemId: Long,
        itemType: ItemType?,
        tagType: TagType?,
        tagValue: Boolean,
        trackId: String?,
        uxReference: String?
    ): Either<GVPClientException, Boolean?>?

    suspend fun removeItemTag(
        gvpSession: Session?,
        itemId: Long,
        itemType: ItemType?,
        tagType: TagType?
    ): Either<GVPClientException, Boolean?>?

    // Preferences
    suspend fun getPreference(
        gvpSession: Session?,
        preferenceType: UserPreferenceType?,
        isGlobal: Boolean?
    ): Either<GVPClientException, String?>?

    suspend fun setPreference(
        gvpSession: Session?,
        preferenceType: UserPreferenceType?,
        value: String?,
        isGlobal: Boolean?
    ): Either<GVPClientException, Boolean>?

    // Rights
    suspend fun getUserRights(session: Session?): Either<GVPClientException, List<UserRight?>?>?

    suspend fun getUserTimestamps(session: Session?): Either<GVPClientException, UserTimestamps?>?
}
