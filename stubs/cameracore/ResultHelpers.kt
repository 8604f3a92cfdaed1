// Stand-in for the camera plug-in's result helpers: the failure when Dart cannot be reached.
package cameracore

import maps.PluginError

object ResultHelpers {
    fun connectionFailure(channelName: String, argName: String, code: String, message: String, details: String): Result<Unit> =
        Result.failure(PluginError(code, message, details))
}
