// ZXing's BitMatrix under the name the barcode writers import.
package matrix

typealias BitMatrix = com.google.zxing.common.BitMatrix
