// Stand-in for a subtitle text style: its set attributes; chain fills the ones still unset from another style.
package text

class TextStyle {
    val attributes = HashMap<String, Any>()

    fun chain(other: TextStyle?): TextStyle {
        other?.attributes?.forEach { (name, value) -> attributes.putIfAbsent(name, value) }
        return this
    }
}
