// Stand-in for CameraX's quirk of devices that throw BufferUnderflowException when asked for flash availability.
package androidx.camera.camera2.internal.compat.quirk

class FlashAvailabilityBufferUnderflowQuirk
