/*
 * Robolectric tests of the solbenex/store method channel that MainActivity answers. Each test
 * starts the activity, sometimes with a deep link, invokes a method through the engine's
 * DartExecutor, and checks the answer together with static fields on the referrer client, the
 * integrity factory and f_2. Those static fields outlive a single test, so reset puts them back
 * before every test. start must run before call, links or the update helpers, because they all
 * read the controller's activity.
 */
package com.solbenex.store

import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Looper.getMainLooper
import android.provider.MediaStore
import android.provider.Settings
import app.camerax.a_2
import app.camerax.d_2
import app.camerax.f_2
import com.android.installreferrer.api.InstallReferrerClient
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.solbenex.solbenex.MainActivity
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class SolbenexStoreTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * This getter reads the lateinit controller, so using it before start() throws
     * UninitializedPropertyAccessException.
     */
    private val activity get() = controller.get()

    @Before
    fun reset() {
        // A setup code of 1 leaves the referrer unavailable by default. Tests that want a referrer
        // set 0 and a referrer string.
        InstallReferrerClient.setupCode = 1
        InstallReferrerClient.connections = 0
        IntegrityManagerFactory.tokens.clear()
        IntegrityManagerFactory.requests.clear()
        f_2.availability = 1; f_2.installStatus = 0; f_2.allowedTypes = 0; f_2.failure = null; f_2.completions = 0
        f4.c_2.a_3 = null // the manager holds the previous test's application
    }

    private fun start(link: String? = null): MainActivity {
        // A null link leaves the intent without data, so only tests that pass a link have one to
        // deliver.
        val intent = Intent(app, MainActivity::class.java).setData(link?.let(Uri::parse))
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // Idling runs the work the activity posted during setup, such as sending a start-up link
        // to Dart, before the test looks at it.
        shadowOf(getMainLooper()).idle()
        return activity
    }

    /**
     * Returns the answer whether or not it finished, so a caller that asserts on value after a
     * timeout sees no value.
     */
    private fun call(method: String, args: Any? = null): DartExecutor.Answer {
        val answer = activity.flutterEngine.dartExecutor.invoke("solbenex/store", method, args)
        var waited = 0
        // Some answers arrive from other threads, so each round idles the main looper and then
        // sleeps 10 ms; 300 rounds cap the wait at about 3 s of sleeping.
        do { shadowOf(getMainLooper()).idle(); if (!answer.done) Thread.sleep(10) } while (!answer.done && ++waited < 300)
        return answer
    }

    /**
     * Keeps only the messages sent to Dart on the store channel and turns each one into a
     * method-to-arguments pair.
     */
    private fun links() = activity.flutterEngine.dartExecutor.sent.filter { it[0] == "solbenex/store" }
        .map { (it[1] as MethodCall).let { c -> c.method to c.arguments } }

    @Test
    fun installReferrerIsReadOnceAndCached() {
        start()
        InstallReferrerClient.setupCode = 0
        InstallReferrerClient.referrer = "utm_source=mail"
        assertEquals("utm_source=mail", call("installReferrer").value)
        InstallReferrerClient.referrer = "utm_source=other"
        // The second read returns the first referrer although the client now holds another, and
        // the connection count of 1 shows the client was not asked again.
        assertEquals("utm_source=mail", call("installReferrer").value)
        assertEquals(1, InstallReferrerClient.connections)
    }

    @Test
    fun installReferrerTimesOutAndOnlyFinalAnswersAreCached() {
        start()
        InstallReferrerClient.setupCode = null // never answers
        val silent = activity.flutterEngine.dartExecutor.invoke("solbenex/store", "installReferrer", null)
        // At 9,900 ms the call is still open; the next 100 ms reach the 10 s mark, where it
        // finishes with a null value.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(9_900))
        assertFalse(silent.done)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(silent.done)
        assertNull(silent.value)
        InstallReferrerClient.setupCode = 1 // unavailable: asked again next time
        assertNull(call("installReferrer").value)
        InstallReferrerClient.setupCode = 2 // not supported: a final null
        assertNull(call("installReferrer").value)
        InstallReferrerClient.setupCode = 0
        InstallReferrerClient.referrer = "late"
        assertNull(call("installReferrer").value)
        // The count is 3: the timed-out call, the unavailable call and the not-supported call.
        // After the final null no further connection is made, so "late" is never read.
        assertEquals(3, InstallReferrerClient.connections)
    }

    @Test
    fun installer() {
        start()
        assertNull(call("installer").value)
        // Until an install source is set, the installer answer is null.
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.android.vending", "com.android.vending")
        assertEquals("com.android.vending", call("installer").value)
    }

    @Test
    fun integrityTokenForTheNonceOrEmpty() {
        start()
        IntegrityManagerFactory.tokens["n1"] = "token-1"
        assertEquals("token-1", call("integrityToken", mapOf("nonce" to "n1", "cloudProject" to "123456789")).value)
        assertEquals(123456789L, IntegrityManagerFactory.requests[0].cloudProjectNumber)
        // "12ab5" is not a number, so the request carries no project number. No token is stored
        // for n2, so the answer is an empty string rather than null.
        assertEquals("", call("integrityToken", mapOf("nonce" to "n2", "cloudProject" to "12ab5")).value)
        assertNull(IntegrityManagerFactory.requests[1].cloudProjectNumber)
    }

    @Test
    fun appVersionAndDevice() {
        start()
        assertEquals(mapOf("versionCode" to 1, "versionName" to "1.0.0"), call("appVersion").value)
        // The hwId in the device map is the ANDROID_ID read from secure settings.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "hw-7")
        val device = call("device").value as Map<*, *>
        assertEquals("Android " + Build.VERSION.RELEASE, device["os"])
        assertEquals(Build.MODEL, device["model"])
        assertEquals("hw-7", device["hwId"])
    }

    @Test
    fun deepLinksReachDartOnceAndTakeLinkReturnsThemOnce() {
        start("solbenex://invite/42")
        assertEquals(listOf("link" to "solbenex://invite/42"), links())
        // A repeat of the start-up link and an example.com link both send nothing, which keeps the
        // count at 1.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("solbenex://invite/42")))
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/i/42")))
        shadowOf(getMainLooper()).idle()
        assertEquals(1, links().size)
        assertEquals("solbenex://invite/42", call("takeLink").value)
        // takeLink hands the pending link out once; the second call finds nothing.
        assertNull(call("takeLink").value)
        // https links on solbenex.app are accepted: the link is sent to Dart and also kept for
        // takeLink.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://solbenex.app/i/9")))
        shadowOf(getMainLooper()).idle()
        assertEquals("link" to "https://solbenex.app/i/9", links().last())
        assertEquals("https://solbenex.app/i/9", call("takeLink").value)
    }

    @Test
    fun saveToDownloadsCopiesThroughMediaStore() {
        start()
        val file = File(app.cacheDir, "score.txt").apply { writeText("42 points") }
        val resolver = shadowOf(activity.contentResolver)
        val out = ByteArrayOutputStream()
        // the first insert of a test gets id 1
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1), out)
        val saved = call("saveToDownloads", mapOf("path" to file.path, "name" to "s.txt", "mime" to null))
        // the media store keeps an octet-stream file under s.txt.bin, and the reply names that entry
        assertEquals("Download/Solbenex/s.txt.bin", saved.value)
        assertEquals("42 points", out.toString())
        val values = resolver.insertStatements.single().contentValues
        assertEquals("Download/Solbenex", values.getAsString(MediaStore.Downloads.RELATIVE_PATH))
        assertEquals("application/octet-stream", values.getAsString(MediaStore.Downloads.MIME_TYPE))
        // A path that does not exist turns into a save_failed error instead of a value.
        val missing = call("saveToDownloads", mapOf("path" to file.path + ".gone", "name" to "x"))
        assertEquals("save_failed" to "File not found", missing.code to missing.message)
    }

    @Test
    fun checkUpdate() {
        start()
        // allowedTypes 1 allows only the flexible flow; the later test sets 3 to allow both flows.
        f_2.availability = 2; f_2.versionCode = 5; f_2.allowedTypes = 1 // flexible only
        assertEquals(mapOf("available" to true, "inProgress" to false, "versionCode" to 5, "immediate" to false,
            "flexible" to true, "downloaded" to false), call("checkUpdate").value)
        f_2.failure = IllegalStateException("offline")
        // A failing update check still finishes the call, with a null value rather than an error.
        val failed = call("checkUpdate")
        assertTrue(failed.done)
        assertNull(failed.value)
    }

    /**
     * Checks request code 7401, fires the intent sender, and reads the started flow's type extra
     * (1 for immediate, 0 for flexible, -1 if missing).
     */
    private fun launchedFlowType(): Int {
        val request = shadowOf(activity).lastIntentSenderRequest
        assertEquals(7401, request.requestCode)
        request.send()
        return shadowOf(app).nextStartedActivity.also { assertEquals(a_2.ACTION_FLOW, it.action) }.getIntExtra("type", -1)
    }

    private fun report(status: Int) {
        // The status broadcast must be idled through the main looper before the listener sees it.
        app.sendBroadcast(Intent(d_2.ACTION_STATUS).putExtra("status", status))
        shadowOf(getMainLooper()).idle()
    }

    @Test
    fun startUpdateImmediateOrFlexibleUntilInstalled() {
        start()
        f_2.availability = 2; f_2.allowedTypes = 3
        assertEquals(mapOf("started" to true), call("startUpdate", mapOf("immediate" to true)).value)
        assertEquals(1, launchedFlowType())
        assertEquals(mapOf("started" to true), call("startUpdate", mapOf("immediate" to false)).value)
        assertEquals(0, launchedFlowType())
        // Status 2 does not complete the update; 11 completes it once, and a repeated 11 changes
        // nothing because the listener has gone.
        report(2) // downloading: still listening
        assertEquals(0, f_2.completions)
        report(11)
        assertEquals(1, f_2.completions)
        report(11) // the listener is gone
        assertEquals(1, f_2.completions)
        // With installStatus 11, startUpdate completes at once without launching a flow, so the
        // completion count rises to 2.
        f_2.installStatus = 11 // already downloaded: installed without a flow
        assertEquals(mapOf("started" to true), call("startUpdate").value)
        assertEquals(2, f_2.completions)
        f_2.failure = IllegalStateException("offline")
        // Any failure makes the reply report started false, not an error.
        assertEquals(mapOf("started" to false), call("startUpdate").value)
    }

    @Test
    fun unknownMethodIsNotImplemented() {
        start()
        assertTrue(call("refund").notImplemented)
    }
}
