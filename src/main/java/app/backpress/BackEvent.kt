package app.backpress

/**
 * One step of a back gesture: where the touch is, how far it has gone (0 to 1) and from which edge.
 */
class BackEvent(
    val touchX: Float,
    val touchY: Float,
    val progress: Float,
    val swipeEdge: Int,
)
