// Stand-in for CameraX's Camera2 camera factory: camera infos read through the camera manager.
package camera2

import android.hardware.camera2.CameraCharacteristics
import camera.CameraUnavailableException
import compat.CameraAccessExceptionCompat
import compat.CameraManagerCompat
import impl.CameraInfoInternal

class CameraFactory(val cameraManager: CameraManagerCompat) {
    fun getCameraInfo(id: String): CameraInfoInternal = try {
        CameraInfoInternal(id, cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING) as Int)
    } catch (e: CameraAccessExceptionCompat) {
        throw CameraUnavailableException(e)
    }
}
