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
 * Each method resolves its request or action object through Koin, attaches the caller's session,
 * adds its parameters, then runs it. A Left from the call is passed back unchanged; a Right is
 * unwrapped into the model type.
 */
class DraviTroUserNetworkDataSourceImpl : UserNetworkDataSource, KoinComponent {
    override suspend fun getUser(session: Session, postalCode: String): Either<GVPClientException, User?> {
        val request = get<GetUserRequest>()
        request.setGvpSession(session)
        request.addPostalCodeParam(postalCode)
        return when(val response = request.getData()){
            is Either.Right -> {
                // The content may be null, so a Right can carry a null User.
                Either.right(response.value.getContent())
            }
            is Either.Left -> {
                response
            }
        }.also { GvpClientLogger.instance.e("UserDataSource", "getUserInfo: $it") }
    }

    override suspend fun checkPin(session: Session, pin: String, pinType: PinType): Either<GVPClientException, Boolean?> {
        val request = get<CheckPinRequest>()
        request.setGvpSession(session)
        request.addCheckPinParams(pin, pinType)
        return when(val response = request.getData()){
            is Either.Right -> {
                Either.Right(response.value.getContent())
            }
            is Either.Left -> {
                response
            }
        }
    }

    override suspend fun validatePin(session: Session, pin: String): Either<GVPClientException, Boolean?> {
        val request = get<ValidatePinRequest>()
        request.setGvpSession(session)
        request.addValidatePinParams(pin)
        return when(val response = request.getData()){
            is Either.Right -> {
                Either.Right(response.value.getContent())
            }
            is Either.Left -> {
                response
            }
        }
    }

    override suspend fun getTimestamps(session: Session): Either<GVPClientException, UserTimestamps?> {
        val request = get<GetUserTimestampsRequest>()
        request.setGvpSession(session)
        return when(val response = request.getData()){
            is Either.Right -> {
                Either.right(response.value.getContent())
            }
            is Either.Left -> {
                response
            }
        }
    }

    override suspend fun enablePin(session: Session, pin: String, pinType: PinType): Either<GVPClientException, Boolean?> {
        val request = get<EnablePinRequest>()
        request.setGvpSession(session)
        request.addEnablePinParams(pin, pinType)
        return when(val response = request.getData()){
            is Either.Right -> {
                Either.Right(response.value.getContent())
            }
            is Either.Left -> {
                response
            }
        }
    }

    override suspend fun getDefaultOBPinNumber(session: Session, pinType: PinType): Either<GVPClientException, DefaultOBPinNumber?> {
        val request = get<GetDefaultOBPinNumberRequest>()
        request.setGvpSession(session)
        request.addPinTypeParam(pinType)
        return when(val response = request.getData()){
            is Either.Right -> {
                Either.Right(response.value.getContent())
            }
            is Either.Left -> {
                response
            }
        }
    }

    override suspend fun changePin(session: Session, pin: String, pinType: PinType, newPin: String): Either<GVPClientException, Boolean?> {
        val request = get<ChangePinRequest>()
        request.setGvpSession(session)
        request.addChangePinParams(pin, pinType, newPin)
        return when(val response = request.getData()){
            is Either.Right -> {
                Either.Right(response.value.getContent())
            }
            is Either.Left -> {
                response
            }
        }
    }

    override suspend fun changePinWithCredentials(session: Session, pinType: PinType, newPin: String, credentialsToken: String): Either<GVPClientException, Boolean?> {
        val request = get<ChangePinWithCredentialsRequest>()
        request.setGvpSession(session)
        request.addCredentialsParams(pinType, newPin, credentialsToken)
        return when(val response = request.getData()){
            is Either.Right -> {
                Either.Right(response.value.getContent())
            }
            is Either.Left -> {
                response
            }
        }
    }

    override suspend fun changePinFirstUse(session: Session, pinType: PinType, firstUse: Boolean): Either<GVPClientException, Boolean?> {
        val request = get<ChangePinFirstUseRequest>()
        request.setGvpSession(session)
        request.addFirstUseParams(pinType, firstUse)
        return when(val response = request.getData()){
            is Either.Right -> {
                Either.Right(response.value.getContent())
            }
            is Either.Left -> {
                response
            }
        }
    }

    override suspend fun getServices(session: Session): Either<GVPClientException, List<UserService>> {
        val request = get<GetUserServicesRequest>()
        request.setGvpSession(session)
        return when(val response = request.getData()){
            is Either.Right -> {
                Either.right(response.value.getContent())
            }
            is Either.Left -> {
                response
            }
        }
    }

    override suspend fun getItemsTags(session: Session, tagType: Array<TagType>, itemTypeFilter: Array<ItemType>): Either<GVPClientException, List<ItemTag>?> {
        val request = get<GetItemsTagsRequest>()
        request.setGvpSession(session)
        request.addTagAndItemFilters(tagType, itemTypeFilter)
        // Only the first page is requested, so tags past that page are not returned.
        return when(val response = request.requestFirstPage()){
            is Either.Right -> {
                // The page's list is mapped to ItemTag; the paging wrapper is dropped.
                val tags = response.value.getContent()
                    .list
                    .toItemTag()
                Either.right(tags)
            }
            is Either.Left -> {
                response
            }
        }
    }

    override suspend fun tag(
        gvpSession: Session,
        itemId: Long,
        itemType: ItemType,
        tagType: TagType,
        tagValue: Boolean,
        trackId: String,
        uxReference: String,
    ): Either<GVPClientException, Boolean?> {
        val action = get<TagItemAction>()
        action.setGvpSession(gvpSession)
        // Ids, enum values and the flag are all sent as strings. Enums are sent as their numeric
        // value, not their name.
        action.tagItem(
            itemId.toString(),
            itemType.value.toString(),
            tagType.value.toString(),
            tagValue.toString(),
            trackId,
            uxReference
        )
        return when(val response = action.getData()){
            is Either.Right -> {
                // A successful call whose content reports executed = false is turned into a Left.
                // On success the Right echoes the tagValue the caller sent, not a value read from
                // the response.
                if (response.value.getContent().executed){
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

    override suspend fun unTagItem(
        gvpSession: Session,
        itemId: Long,
        itemType: ItemType,
        tagType: TagType
    ): Either<GVPClientException, Boolean?> {
        val action = get<UntagItemAction>()
        action.setGvpSession(gvpSession)
        action.untagItem(
            itemId.toString(),
            itemType.value.toString(),
            tagType.value.toString(),
        )
        return when(val response = action.getData()){
            is Either.Right -> {
                if (response.value.getContent().executed){
                    // Right is always true here; a refused untag comes back as Left.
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

    override suspend fun getUserRights(session: Session): Either<GVPClientException, List<UserRight>?> {
        return when(val response = get<GetUserRightsRequest>().apply { setGvpSession(session) }.getData()) {
            is Either.Right -> {
                // The content list is mapped to UserRight before it is returned.
                val rights = response.value.getContent()
                    .list
                    .toUserRight()
                Either.right(rights)
            }
            is Either.Left -> {
                response
            }
        }
    }

    override suspend fun getUserPreference(gvpSession: Session, preferenceType: UserPreferenceType, isGlobal: Boolean?): Either<GVPClientException, String?> {
        val action = get<GetUserPreferenceRequest>()
        action.setGvpSession(gvpSession)
        action.addPreferenceParams(preferenceType, isGlobal)
        return when(val response = action.getData()) {
            is Either.Right -> {
                // Logged at error level even on success, with the status code and preference type.
                GvpClientLogger.instance.e("UserNetworkDataSourceImpl", "getUserPreferences: ${response.value.getStatusCode()} preferenceType: $preferenceType")
                // A null or empty preference counts as a failure, so a Right from this method
                // never holds an empty string. Callers get the generic exception, not a server
                // error.
                return if (response.value.getContent().isNullOrEmpty()) {
                    Either.left(GVPClientException("Action couldn't be executed"))
                } else {
                    Either.right(response.value.getContent())
                }
            }
            is Either.Left -> {
                GvpClientLogger.instance.e("UserNetworkDataSourceImpl", "getUserPreferences: ${response.value.throwableCode} preferenceType: $preferenceType")
                val defaultValue = getDefaultValue(preferenceType)
                // A null default from getDefaultValue sends every error back as Left, whatever its
                // code. With a default, only code 59 becomes a Right holding that default.
                defaultValue?.let {
                    // on error code 59 the type's default value is returned instead of the error
                    if(response.value.throwableCode == 59){
                        Either.right(defaultValue)
                    } else {
                        Either.left(response.value)
                    }
                } ?: run {
                    // This return leaves the function directly with the original exception.
                    return Either.left(response.value)
                }
            }
        }
    }

    override suspend fun setUserPreference(gvpSession: Session, preferenceType: UserPreferenceType, value: String, isGlobal: Boolean?): Either<GVPClientException, Boolean> {
        val action = get<SetUserPreferenceRequest>()
        action.setGvpSession(gvpSession)
        action.addPreferenceValueParams(preferenceType, value, isGlobal)
        return when(val response = action.getData()){
            is Either.Right -> {
                // A false content becomes a Left, so a Right from this method always holds true.
                if (response.value.getContent()) {
                    return Either.right(response.value.getContent())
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
