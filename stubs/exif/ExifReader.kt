// Stand-in for an EXIF reader over a stream; the platform's ExifInterface does the reading.
package exif

import android.media.ExifInterface
import java.io.InputStream

class ExifReader(input: InputStream) {
    private val exif = ExifInterface(input)

    fun getIntAttribute(defaultValue: Int, tag: String) = exif.getAttributeInt(tag, defaultValue)
}
