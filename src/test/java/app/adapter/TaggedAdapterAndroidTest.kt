package app.adapter

import binder.BinderCallback
import binder.BinderClient
import binder.BinderRequest
import binder.BinderServiceProxy
import com.google.android.gms.common.internal.x_2
import com.google.android.gms.internal.fido.zzp
import com.google.android.gms.internal.fido.zzs
import com.google.android.gms.tasks.TaskCompletionSource
import fido.FidoCallback
import fido.FidoOptions
import localization.LocalizedResources
import logging.LoggingClient
import logging.LoggingServiceProxy
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class TaggedAdapterAndroidTest {
    private fun sent(calls: List<Array<Any>>, code: Int): Parcel {
        assertEquals(code, calls.single()[0])
        return (calls.single()[1] as Parcel).apply { setDataPosition(0) }
    }

    @Test
    fun remoteCallsReachTheirServices() {
        val logging = LoggingServiceProxy()
        val logged = TaskCompletionSource<Any?>()
        TaggedAdapter(null, x_2(2, 7), 5).accept(LoggingClient(logging), logged)
        val p = sent(logging.calls, 1)
        assertEquals(listOf(1, 2, 7), listOf(p.readInt(), p.readInt(), p.readInt()))
        assertTrue(logged.task.isComplete); assertNull(logged.task.result)

        val binder = BinderServiceProxy()
        val source = TaskCompletionSource<Any?>()
        TaggedAdapter(BinderRequest("req"), 15).accept(BinderClient(binder), source)
        val q = sent(binder.calls, 2)
        assertSame(source, (q.readStrongBinder() as BinderCallback).source)
        assertEquals(1, q.readInt()); assertEquals("req", q.readString()); assertNull(q.readStrongBinder())
        assertFalse(source.task.isComplete)

        val fido = zzs(); val options = FidoOptions()
        TaggedAdapter(options, 16).accept(zzp(fido), source)
        assertSame(source, (fido.requests.single()[0] as FidoCallback).source)
        assertSame(options, fido.requests.single()[1])
    }

    @Test
    fun getStringByNameAndLocale() {
        val a = TaggedAdapter(LocalizedResources(RuntimeEnvironment.getApplication()), 17)
        assertEquals("Loading…", a.getString("loading", null))
        assertEquals("Chargement…", a.getString("loading", "fr"))
        assertNull(a.getString("no_such_string", "fr"))
    }

    @Test
    fun correctedJpegSizeCutsTrailingBytesOnQuirkyDevices() {
        // SOI, an APP0 segment of length 16, SOS of length 8, scan data with a lone 0xFF, EOI, then junk.
        val jpeg = (listOf(0xFF, 0xD8, 0xFF, 0xE0, 0, 16) + List(14) { 1 } + listOf(0xFF, 0xDA, 0, 8) + List(6) { 2 } +
            listOf(0x12, 0xFF, 0x00, 0x34, 0xFF, 0xD9) + List(5) { 0 }).map { it.toByte() }.toByteArray()
        assertEquals(jpeg.size, TaggedAdapter(21).getCorrectedJpegSize(jpeg))
        ShadowBuild.setBrand("samsung"); ShadowBuild.setModel("sm-a520f")
        assertEquals(jpeg.size - 5, TaggedAdapter(21).getCorrectedJpegSize(jpeg))
    }
}
