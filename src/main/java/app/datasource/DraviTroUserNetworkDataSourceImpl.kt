/*
 * Implements the user network data source as a set of independent suspend calls. Each call asks
 * Koin for a request or action object, attaches the caller's session, adds that call's parameters,
 * runs it, and maps the reply into an Either of GVPClientException and a domain value. Most
 * methods pass a failed reply through unchanged. Some add their own Left cases: a missing session
 * or preference type, missing or empty content, or an action the server did not execute. The class
 * keeps no state between calls.
 */
package app.datasource

import app.config.Session
import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.dravitro.tags.TagItemAction
import app.dravitro.tags.UntagItemAction
import app.user.api.ChangePinFirstUseRequest
import app.user.api.ChangePinRequest
import app.user.api.ChangePinWithCredentialsRequest
import app.user.api.CheckPinRequest
import app.user.api.EnablePinRequest
import app.user.api.GetDefaultOBPinNumberRequest
import app.user.api.GetItemsTagsRequest
import app.user.api.GetUserPreferenceRequest
import app.user.api.GetUserRequest
import app.user.api.GetUserRightsRequest
import app.user.api.GetUserServicesRequest
import app.user.api.GetUserTimestampsRequest
import app.user.api.SetUserPreferenceRequest
import app.user.api.ValidatePinRequest
import arrow.core.Either
import app.result.Result
import com.melvero.mca.gvpclient.model.DefaultOBPinNumber
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.UserPreferenceType
import com.melvero.mca.gvpclient.model.UserService
import com.melvero.mca.gvpclient.model.UserTimestamps
import com.melvero.mca.gvpclient.model.getDefaultValue
import com.melvero.mca.gvpclient.model.app.ItemTag
import com.melvero.mca.gvpclient.model.app.toItemTag
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.app.toUserRight
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.PinType
import com.melvero.mca.gvpclient.model.type.TagType
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Being a KoinComponent lets every method get its request objects with get at call time rather
 * than through the constructor.
 */
class DraviTroUserNetworkDataSourceImpl : UserNetworkDataSource, KoinComponent {
    /**
     * Sends a GetUserRequest filtered by postal code; the mapped result, Right or Left, is logged
     * by the also block before it is returned.
     */
    override suspend fun getUserByPostalCode(session: Session, postalCode: String): Either<GVPClientException, User> {
        val request = get<GetUserRequest>()
        request.gvpSession = session
        request.addPostalCodeParam(postalCode)
        return when(val response = request.getData()){
            is Either.Right -> {
                // No user in the answer is a Left.
                response.b.content?.let { Either.right(it) }
                    ?: Either.left(GVPClientException("No user in the answer"))
            }
            is Either.Left -> {
                // The smart cast to Either.Left lets the failed reply be returned as the method's
                // own Either type without rebuilding it; the other methods' Left branches rely on
                // the same cast.
                response
            }
        }.also { GvpClientLogger.instance.e("UserDataSource", "getUserInfo: $it") }
    }

    /**
     * Sends a CheckPinRequest carrying both the pin and its type, unlike verifyPin, which sends no
     * type.
     */
    override suspend fun verifyPinOfType(session: Session, pin: String, pinType: PinType): Either<GVPClientException, Boolean?>? {
        val request = get<CheckPinRequest>()
        request.gvpSession = session
        request.addCheckPinParams(pin, pinType)
        return when(val response = request.getData()){
            is Either.Right -> {
                // The content is wrapped as is, so a Right may hold null; unlike
                // getUserByPostalCode, callers must handle null inside a success.
                Either.right(response.b.content)
            }
            is Either.Left -> {
                response
            }
        }
    }

    override suspend fun verifyPin(session: Session, pin: String?): Either<GVPClientException, Boolean?>? {
        val request = get<ValidatePinRequest>()
        request.gvpSession = session
        // A null pin is still sent, as an empty string, so the request is always made.
        request.addValidatePinParams(pin.orEmpty())
        return when(val response = request.getData()){
            is Either.Right -> {
                Either.right(response.b.content)
            }
            is Either.Left -> {
                response
            }
        }
    }

    /**
     * Sends a GetUserTimestampsRequest with no parameters; the session may be null and is set
     * unchecked.
     */
    override suspend fun getUserTimestamps(session: Session?): Either<GVPClientException, UserTimestamps?>? {
        val request = get<GetUserTimestampsRequest>()
        request.gvpSession = session
        return when(val response = request.getData()){
            is Either.Right -> {
                Either.right(response.b.content)
            }
            is Either.Left -> {
                response
            }
        }
    }

    override suspend fun validatePin(session: Session, pin: String, pinType: PinType): Either<GVPClientException, Boolean?>? {
        // Sends an EnablePinRequest with the pin and its type; the reply's Boolean content comes
        // back as is.
        val request = get<EnablePinRequest>()
        request.gvpSession = session
        request.addEnablePinParams(pin, pinType)
        return when(val response = request.getData()){
            is Either.Right -> {
                Either.right(response.b.content)
            }
            is Either.Left -> {
                response
            }
        }
    }

    override suspend fun getPin(session: Session?, pinType: PinType?): Either<GVPClientException, DefaultOBPinNumber?>? {
        val request = get<GetDefaultOBPinNumberRequest>()
        request.gvpSession = session
        // The pin type parameter is added only when given; with a null type the request is sent
        // without it.
        pinType?.let { request.addPinTypeParam(it) }
        return when(val response = request.getData()){
            is Either.Right -> {
                Either.right(response.b.content)
            }
            is Either.Left -> {
                response
            }
        }
    }

    override suspend fun changePin(session: Session, pin: String, pinType: PinType, newPin: String): Either<GVPClientException, Boolean?>? {
        val request = get<ChangePinRequest>()
        request.gvpSession = session
        // The current pin, its type and the new pin travel together in one ChangePinRequest.
        request.addChangePinParams(pin, pinType, newPin)
        return when(val response = request.getData()){
            is Either.Right -> {
                Either.right(response.b.content)
            }
            is Either.Left -> {
                response
            }
        }
    }

    override suspend fun resetPin(session: Session?, pinType: PinType, newPin: String, credentialsToken: String): Either<GVPClientException, Boolean?>? {
        val request = get<ChangePinWithCredentialsRequest>()
        request.gvpSession = session
        // Uses a credentials token in place of the current pin to set the new pin for the given
        // type.
        request.addCredentialsParams(pinType, newPin, credentialsToken)
        return when(val response = request.getData()){
            is Either.Right -> {
                Either.right(response.b.content)
            }
            is Either.Left -> {
                response
            }
        }
    }

    override suspend fun setPinFirstUse(session: Session, pinType: PinType, firstUse: Boolean): Either<GVPClientException, Boolean?>? {
        val request = get<ChangePinFirstUseRequest>()
        request.gvpSession = session
        // Sends the pin type with the first-use flag; the reply's Boolean comes back unchanged.
        request.addFirstUseParams(pinType, firstUse)
        return when(val response = request.getData()){
            is Either.Right -> {
                Either.right(response.b.content)
            }
            is Either.Left -> {
                response
            }
        }
    }

    override suspend fun getUserServices(session: Session?): Either<GVPClientException, MutableList<UserService?>?>? {
        val request = get<GetUserServicesRequest>()
        request.gvpSession = session
        return when(val response = request.getData()){
            is Either.Right -> {
                // Copies the services into a new MutableList with nullable elements, so callers
                // can change the list without touching the reply.
                Either.right(response.b.content.toMutableList<UserService?>())
            }
            is Either.Left -> {
                response
            }
        }
    }

    override suspend fun getTags(session: Session?, tagType: Array<TagType>?, itemTypeFilter: Array<ItemType>?): Either<GVPClientException, List<ItemTag>?>? {
        val request = get<GetItemsTagsRequest>()
        // The tags are the signed-in user's: no session, no tags.
        request.gvpSession = session ?: return Either.left(GVPClientException("No session"))
        // Null filter arrays become empty arrays, so the request always receives both filters.
        request.addTagAndItemFilters(tagType ?: emptyArray(), itemTypeFilter ?: emptyArray())
        // Only the first page is requested, and this request returns a Result rather than an
        // Either, so both branches build the Either themselves.
        return when(val response = request.requestFirstPage()){
            is Result.Success -> {
                val tags = response.value.content
                    .list
                    .toItemTag()
                Either.right(tags)
            }
            is Result.Failure -> {
                // The failure's value is the exception itself, placed directly in the Left.
                Either.left(response.value)
            }
        }
    }

    override suspend fun setItemTag(
        gvpSession: Session?,
        itemId: Long,
        itemType: ItemType?,
        tagType: TagType?,
        tagValue: Boolean,
        trackId: String?,
        uxReference: String?,
    ): Either<GVPClientException, Boolean?>? {
        val action = get<TagItemAction>()
        action.gvpSession = gvpSession
        // Every argument is sent as a string: itemId 42 becomes "42", a tagValue of false becomes
        // "false", a null itemType falls back to ItemType.NONE and a null tagType to
        // TagType.UNKNOWN, each sent as the string of its value.
        action.tagItem(
            itemId.toString(),
            (itemType ?: ItemType.NONE).value.toString(),
            (tagType ?: TagType.UNKNOWN).value.toString(),
            tagValue.toString(),
            trackId,
            uxReference
        )
        return when(val response = action.getData()){
            is Either.Right -> {
                if (response.b.content.executed){
                    // The Right holds the tagValue that was sent, not a value from the server, so
                    // setting a tag to false yields Right(false) on success; an action that did
                    // not execute is a Left.
                    Either.right(tagValue)
                } else {
                    Either.left(GVPClientException("Action couldn't be executed"))
                }
            }
            is Either.Left -> {
                response
            }
        }
    }

    override suspend fun removeItemTag(
        gvpSession: Session?,
        itemId: Long,
        itemType: ItemType?,
        tagType: TagType?
    ): Either<GVPClientException, Boolean?>? {
        val action = get<UntagItemAction>()
        action.gvpSession = gvpSession
        // Uses the same fallbacks as setItemTag, ItemType.NONE and TagType.UNKNOWN, for null
        // types.
        action.untagItem(
            itemId.toString(),
            (itemType ?: ItemType.NONE).value.toString(),
            (tagType ?: TagType.UNKNOWN).value.toString(),
        )
        return when(val response = action.getData()){
            is Either.Right -> {
                if (response.b.content.executed){
                    // A successful untag always yields Right(true).
                    Either.right(true)
                } else {
                    Either.left(GVPClientException("Action couldn't be executed"))
                }
            }
            is Either.Left -> {
                response
            }
        }
    }

    override suspend fun getUserRights(session: Session?): Either<GVPClientException, List<UserRight?>?>? {
        // Builds, configures and runs the rights request in one expression; the Right holds the
        // page list mapped through toUserRight.
        return when(val response = get<GetUserRightsRequest>().apply { this.gvpSession = session }.getData()) {
            is Either.Right -> {
                val rights = response.b.content
                    .list
                    .toUserRight()
                Either.right(rights)
            }
            is Either.Left -> {
                response
            }
        }
    }

    override suspend fun getPreference(gvpSession: Session?, preferenceType: UserPreferenceType?, isGlobal: Boolean?): Either<GVPClientException, String?>? {
        // A null preference type ends the call with a Left before any request is made.
        preferenceType ?: return Either.left(GVPClientException("No preference type"))
        val action = get<GetUserPreferenceRequest>()
        action.gvpSession = gvpSession
        action.addPreferenceParams(preferenceType, isGlobal)
        return when(val response = action.getData()) {
            is Either.Right -> {
                GvpClientLogger.instance.e("UserNetworkDataSourceImpl", "getUserPreferences: ${response.b.statusCode} preferenceType: $preferenceType")
                // Null or empty content counts as a failure, so any Right from this method holds a
                // non-empty string.
                return if (response.b.content.isNullOrEmpty()) {
                    Either.left(GVPClientException("Action couldn't be executed"))
                } else {
                    Either.right(response.b.content)
                }
            }
            is Either.Left -> {
                GvpClientLogger.instance.e("UserNetworkDataSourceImpl", "getUserPreferences: ${response.a.throwableCode} preferenceType: $preferenceType")
                // Looks up the type's default value, which may be null.
                val defaultValue = getDefaultValue(preferenceType)
                // With a default value, error code 59 gives Right(default) and any other code
                // gives the original error. Without a default, the run block returns the original
                // error whatever the code, so code 59 with no default is still a Left.
                defaultValue?.let {
                    // on error code 59 the type's default value is returned instead of the error
                    if(response.a.throwableCode == 59){
                        Either.right(defaultValue)
                    } else {
                        Either.left(response.a)
                    }
                } ?: run {
                    return Either.left(response.a)
                }
            }
        }
    }

    override suspend fun setPreference(gvpSession: Session?, preferenceType: UserPreferenceType?, value: String?, isGlobal: Boolean?): Either<GVPClientException, Boolean>? {
        preferenceType ?: return Either.left(GVPClientException("No preference type"))
        val action = get<SetUserPreferenceRequest>()
        action.gvpSession = gvpSession
        // A null value is sent as an empty string, and isGlobal is passed on as given, null
        // included.
        action.addPreferenceValueParams(preferenceType, value.orEmpty(), isGlobal)
        return when(val response = action.getData()){
            is Either.Right -> {
                // Only a true reply is a success, so any Right from this method holds true; a
                // false reply becomes a Left.
                if (response.b.content) {
                    return Either.right(response.b.content)
                } else {
                    return Either.left(GVPClientException("Action couldn't be executed"))
                }
            }
            is Either.Left -> {
                response
            }
        }
    }
}
