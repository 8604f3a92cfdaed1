// Stand-ins for Tink's parameters serialization registry: parsers by type URL, serializers by parameters class.
package common

import crypto.KeyParameters
import proto.KeyTemplateProto
import util.ImmutableBytes
import java.security.GeneralSecurityException
import java.util.concurrent.atomic.AtomicReference

object AsciiBytes {
    fun fromPrintable(text: String) = ImmutableBytes(ByteArray(text.length) {
        require(text[it] in ' '..'~') { "Not printable ASCII: $text" }
        text[it].code.toByte()
    })
}

/** A key template; the object identifier (its type URL) picks the parser. */
class ParametersSerialization(val keyTemplate: KeyTemplateProto, val objectIdentifier: ImmutableBytes)

/** Parameters with no registered parser, kept as their serialization. */
class LegacyParameters(val serialization: ParametersSerialization) : KeyParameters()

data class ParserKey(val serializationClass: Class<*>, val objectIdentifier: ImmutableBytes)

class ParserRegistry {
    val parsers = HashMap<ParserKey, (ParametersSerialization) -> KeyParameters>()
    val serializers = HashMap<Class<*>, (KeyParameters) -> ParametersSerialization>()
}

class GlobalRegistry private constructor() {
    val registryRef = AtomicReference(ParserRegistry())

    fun parseParameters(serialization: ParametersSerialization): KeyParameters =
        registryRef.get().parsers[ParserKey(serialization.javaClass, serialization.objectIdentifier)]?.invoke(serialization)
            ?: throw GeneralSecurityException("No parser for this serialization")

    fun serializeParameters(parameters: KeyParameters): Any =
        registryRef.get().serializers[parameters.javaClass]?.invoke(parameters)
            ?: throw GeneralSecurityException("No serializer for " + parameters.javaClass.name)

    companion object {
        val instance = GlobalRegistry()
    }
}
