// Stand-ins for CameraX's core types used by the writers' helpers: selector, exceptions, output options, checks.
package camera

import impl.CameraInfoInternal
import java.io.File

/** Picks cameras by lens facing; null selects every camera. */
class CameraSelector(private val lensFacing: Int?) {
    fun getLensFacing(): Int = lensFacing ?: throw IllegalStateException("No lens facing is set")

    fun filter(infos: List<CameraInfoInternal>): List<CameraInfoInternal> =
        infos.filter { lensFacing == null || it.lensFacing == lensFacing }
}

class CameraUnavailableException(cause: Throwable) : Exception(cause)

class InitializationException(cause: Throwable) : Exception(cause)

class ImageCaptureException(message: String, val imageCaptureError: Int, cause: Throwable?) : Exception(message, cause)

class OutputFileOptions(val file: File?)

object Preconditions {
    /** As RoundingMode.UNNECESSARY asks: an inexact result is an ArithmeticException. */
    fun check(condition: Boolean) {
        if (!condition) throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
    }
}

object StringFormatter {
    fun surround(value: Any?, prefix: String, suffix: String) = prefix + value + suffix
}
