// Stand-in for Tink's KeyTemplate message (type_url 1, value 2, output_prefix_type 3) in protobuf-java's wire format.
package proto

import com.google.protobuf.ByteString
import com.google.protobuf.CodedInputStream
import com.google.protobuf.CodedOutputStream
import com.google.protobuf.ExtensionRegistryLite
import java.io.ByteArrayOutputStream

class KeyTemplateProto(private val typeUrl: String, val value: ByteString, val outputPrefixType: Int) {
    fun getTypeUrl() = typeUrl

    fun toByteArray(): ByteArray {
        val bytes = ByteArrayOutputStream()
        val output = CodedOutputStream.newInstance(bytes)
        if (typeUrl.isNotEmpty()) output.writeString(1, typeUrl)
        if (!value.isEmpty) output.writeBytes(2, value)
        if (outputPrefixType != 0) output.writeEnum(3, outputPrefixType)
        output.flush()
        return bytes.toByteArray()
    }

    companion object {
        /** Throws InvalidProtocolBufferException (an IOException) on malformed bytes. */
        @JvmStatic
        fun parseFrom(bytes: ByteArray, registry: ExtensionRegistryLite): KeyTemplateProto {
            // The registry argument is ignored, and unknown fields are skipped and dropped,
            // whereas protobuf-java's generated KeyTemplate keeps them and writes them back out.
            val input = CodedInputStream.newInstance(bytes)
            var typeUrl = ""
            var value = ByteString.EMPTY
            var outputPrefixType = 0
            while (true) {
                when (val tag = input.readTag()) {
                    0 -> return KeyTemplateProto(typeUrl, value, outputPrefixType)
                    10 -> typeUrl = input.readStringRequireUtf8()
                    18 -> value = input.readBytes()
                    24 -> outputPrefixType = input.readEnum()
                    else -> input.skipField(tag)
                }
            }
        }
    }
}
