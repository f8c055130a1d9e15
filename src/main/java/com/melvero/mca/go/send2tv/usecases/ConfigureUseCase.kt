/*
 * Declares a use case type producing a Boolean, with no extra members.
 */
package com.melvero.mca.go.send2tv.usecases

import com.melvero.mca.go.common.usecase.UseCase

interface ConfigureUseCase : UseCase<Boolean> {
}
