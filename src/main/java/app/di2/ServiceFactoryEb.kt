/*
 * Creates LiveHeartbeatPlaybackRequest, passing the scope-resolved dependency positionally, so its
 * type comes from the first constructor parameter.
 */
package app.di2

import app.playback6.LiveHeartbeatPlaybackRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryEb : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return LiveHeartbeatPlaybackRequest(scope.get())
    }
}
