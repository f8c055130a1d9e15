/*
 * Defines a play permission policy as a Transformer from Boolean to PlayError that can also
 * resolve Koin dependencies.
 */
package send2tv

import app.playerror.PlayError
import app.playerror.Transformer
import org.koin.core.component.KoinComponent

interface PlayPermissionPolicy : Transformer<Boolean, PlayError>, KoinComponent
