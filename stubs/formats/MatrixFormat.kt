// ZXing's BarcodeFormat under the name the barcode writers import.
package formats

typealias MatrixFormat = com.google.zxing.BarcodeFormat
