package com.melvero.mca.go.common.usecase

/**
 * A use case its owner releases when done: onClear drops whatever the use case still holds.
 */
interface ClearableUseCase {
  fun onClear()
}
