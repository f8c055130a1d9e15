/*
 * Looks up the user in the local store, obtained from a Koin-resolved dependency, and routes the
 * outcome to exactly one of two callbacks.
 */
package com.melvero.mca.go.send2tv.usecases

import com.melvero.mca.go.user.callback.UserCallback
import com.melvero.mca.go.user.LocalUserStore
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.throwables.user.UserException
import org.koin.core.component.KoinComponent

class GetLocalUserUseCaseImpl : GetLocalUserUseCase, KoinComponent {

  private val TAG: String = javaClass.simpleName

  /**
   * Holds no state, so clearing has nothing to release.
   */
  override fun onClear() {}

  override fun invoke(
    ifNoUser: (UserException?) -> Unit,
    ifUser: (User) -> Unit
  ) {
    LocalUserStore.forContext(getKoin().get()).getUser(object : UserCallback {
      override fun onGetUserFailure(exception: UserException) {
        ifNoUser(exception)
      }

      // A successful lookup with no user counts as missing, so ifNoUser gets null instead of an
      // exception.
      override fun onGetUserSuccess(user: User?) {
        if (user != null) {
          ifUser(user)
        } else {
          ifNoUser(null)
        }
      }

    })
  }
}
