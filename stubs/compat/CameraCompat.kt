// Stand-ins for CameraX's camera2 compat wrappers over the platform CameraManager and CameraCharacteristics.
package compat

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager

class CameraAccessExceptionCompat(cause: Throwable) : Exception(cause)

open class CameraCharacteristicsCompat(private val characteristics: CameraCharacteristics) {
    open fun <T> get(key: CameraCharacteristics.Key<T>): T? = characteristics.get(key)
}

open class CameraManagerCompat(private val manager: CameraManager) {
    /**
     * A fresh wrapper each call; CameraX's compat manager caches one per camera id.
     */
    open fun getCameraCharacteristics(id: String): CameraCharacteristicsCompat = try {
        CameraCharacteristicsCompat(manager.getCameraCharacteristics(id))
    } catch (e: CameraAccessException) {
        throw CameraAccessExceptionCompat(e)
    }
}
