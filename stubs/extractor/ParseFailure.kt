// Stand-in for a media parser's ParserException: input that could not be parsed.
package extractor

import java.io.IOException

class ParseFailure(message: String?, cause: Throwable?) : IOException(message, cause) {
    companion object {
        @JvmStatic
        fun malformed(message: String?, cause: Throwable?) = ParseFailure(message, cause)
    }
}
