// ZXing's Writer contract under the name the barcode writers import; EncodeHintType is ZXing's own.
package barcode

import matrix.BitMatrix
import java.util.EnumMap

typealias EncodeHintType = com.google.zxing.EncodeHintType

interface BarcodeWriter {
    fun encode(contents: String, width: Int, hints: EnumMap<EncodeHintType, *>): BitMatrix
}
