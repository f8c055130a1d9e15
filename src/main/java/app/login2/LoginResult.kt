/*
 * Classifies Outcome subtypes as failures or successes by type checks; a subtype listed in neither
 * makes both return false.
 */
package app.login2

fun Outcome.isFailure(): Boolean =
    this is Outcome.TitledMessage ||
        this is Outcome.ResourceMessage ||
        this is Outcome.TextMessage ||
        this is Outcome.Failure ||
        this is Outcome.ExceptionOnly

fun Outcome.isSuccess(): Boolean =
    this is Outcome.ProfileChoice ||
        this is Outcome.Empty ||
        this is Outcome.Cancelled
