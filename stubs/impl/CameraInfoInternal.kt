// Stand-in for CameraX's internal camera info: a camera's id and lens facing.
package impl

class CameraInfoInternal(private val cameraId: String, val lensFacing: Int) {
    fun getCameraId() = cameraId
}
