// Stand-in for CameraX's device quirks: the quirks known for this device, by class (none unless added).
package quirks

object DeviceQuirks {
    val quirks = HashMap<Class<*>, Any>()
}
