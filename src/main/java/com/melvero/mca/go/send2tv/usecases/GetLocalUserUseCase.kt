/*
 * Clearable contract that reads the local user, sending it to one callback and absence or failure
 * to the other.
 */
package com.melvero.mca.go.send2tv.usecases

import com.melvero.mca.go.common.usecase.ClearableUseCase
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.throwables.user.UserException

interface GetLocalUserUseCase : ClearableUseCase {
  operator fun invoke(ifNoUser: (UserException?)->Unit, ifUser: (User) -> Unit)
}
