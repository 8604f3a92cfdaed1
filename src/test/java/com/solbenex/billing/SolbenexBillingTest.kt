/*
 * Drives the "solbenex/billing" method channel of a Robolectric MainActivity the way Dart would,
 * through DartExecutor.invoke, and reads each reply from its Answer. Static values on d_2 set the
 * setup result and whether a purchase gets paid, and start() resets them before every test.
 * Replies that come later are pumped with await(). Purchase outcomes pushed back to Dart are read
 * from dart.sent by purchasesSent().
 */
package com.solbenex.billing

import L2.d_2
import android.os.Looper.getMainLooper
import com.solbenex.solbenex.MainActivity
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SolbenexBillingTest {
    private lateinit var dart: DartExecutor

    @Before
    fun start() {
        // These fields are static, so without this reset a value set by one test would leak into
        // the next.
        d_2.setupCode = 0
        d_2.setupMessage = ""
        d_2.paid = false
        dart = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine.dartExecutor
    }

    private fun call(method: String, args: Any? = null) = dart.invoke("solbenex/billing", method, args)

    // Replies hop to the main looper; owned purchases come from the client's executor first.
    private fun await(vararg answers: DartExecutor.Answer) {
        // Polls for at most 5 s, idling the main looper every 5 ms, until every given answer is
        // done. On timeout it returns quietly, and the assertion that follows fails instead.
        val end = System.currentTimeMillis() + 5000
        while (answers.any { !it.done } && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    private fun ask(method: String, args: Any? = null): Any? = call(method, args).also { await(it) }.value

    private fun ids(vararg id: String) = mapOf("ids" to id.toList())

    /**
     * Each entry of dart.sent holds the MethodCall at index 1. single() fails unless exactly one
     * "purchases" call was pushed.
     */
    private fun purchasesSent() = dart.sent.map { it[1] as MethodCall }.single { it.method == "purchases" }.arguments as Map<*, *>

    @Test
    fun connectWaitsForSetupAndAnswersEveryCaller() {
        val first = call("connect")
        val second = call("connect")
        // Neither caller is answered before the main looper runs, so both wait on the same setup.
        assertFalse(first.done || second.done)
        shadowOf(getMainLooper()).idle()
        for (a in listOf(first, second)) assertEquals(mapOf("ok" to true, "code" to 0, "message" to ""), a.value)
    }

    @Test
    fun setupFailureFailsConnectAndEmptiesQueries() {
        d_2.setupCode = 3
        d_2.setupMessage = "Billing unavailable"
        // The setup's code and message are returned unchanged, with ok false.
        assertEquals(mapOf("ok" to false, "code" to 3, "message" to "Billing unavailable"), ask("connect"))
        // After a failed setup, queries answer an empty list rather than an error.
        assertEquals(emptyList<Any>(), ask("products", ids("coins_100")))
        assertEquals(emptyList<Any>(), ask("owned"))
    }

    @Test
    fun productsListsKnownIdsAndAnswersEmptyRequestsWithoutConnecting() {
        for (args in listOf(null, ids())) {
            val a = call("products", args)
            // Setup would be the first posted task; the reply is.
            shadowOf(getMainLooper()).runOneTask()
            assertEquals(emptyList<Any>(), a.value)
        }
        // micros is the price times one million: $0.99 gives 990_000.
        val item = mapOf("id" to "coins_100", "title" to "100 coins", "price" to "$0.99", "micros" to 990_000L, "currency" to "USD")
        // An id the store does not know is dropped from the list rather than failing the request.
        assertEquals(listOf(item), ask("products", ids("coins_100", "unknown")))
    }

    @Test
    fun buyLaunchesOnlyQueriedProductsAndSendsTheUnpaidOutcomeLater() {
        val notYet = mapOf("code" to 4, "message" to "This coin pack is not on Google Play yet.")
        // A product not yet fetched through "products" cannot be bought. A null argument map gets
        // the same answer.
        assertEquals(notYet, ask("buy", mapOf("id" to "coins_100")))
        assertEquals(notYet, ask("buy", null))
        ask("products", ids("coins_100"))
        // Launching reports only code 0; the purchase outcome arrives later as a separate
        // "purchases" call to Dart.
        assertEquals(mapOf("code" to 0, "message" to ""), ask("buy", mapOf("id" to "coins_100")))
        shadowOf(getMainLooper()).idle()
        // With paid left false, the outcome is code 1 with no purchases.
        assertEquals(mapOf("code" to 1, "message" to "The payment was not completed", "purchases" to emptyList<Any>()), purchasesSent())
    }

    @Test
    fun paidPurchaseIsOwnedUntilConsumed() {
        assertEquals(emptyList<Any>(), ask("owned"))
        d_2.paid = true
        ask("products", ids("coins_500"))
        ask("buy", mapOf("id" to "coins_500", "account" to "acct-7"))
        val sent = purchasesSent()
        assertEquals(0, sent["code"])
        val owned = ask("owned") as List<*>
        // The purchases pushed after buying and those returned by "owned" must be the same list.
        assertEquals(sent["purchases"], owned)
        val p = owned.single() as Map<*, *>
        assertEquals(listOf("coins_500"), p["products"])
        assertEquals(1, p["state"])
        assertEquals(false, p["acknowledged"])
        assertEquals("acct-7", p["account"])
        assertTrue((p["orderId"] as String).isNotEmpty() && (p["time"] as Long) > 0)
        // Consuming with the purchase token removes it, so "owned" then answers empty.
        assertEquals(mapOf("ok" to true, "code" to 0, "message" to ""), ask("consume", mapOf("token" to p["token"])))
        assertEquals(emptyList<Any>(), ask("owned"))
    }

    @Test
    fun consumeNeedsATokenAndCountsNotOwnedAsOk() {
        for (args in listOf(null, mapOf("token" to ""))) {
            val a = call("consume", args)
            shadowOf(getMainLooper()).runOneTask()
            // A missing or empty token is rejected after one main-looper task, with code -1 and no
            // message.
            assertEquals(mapOf("ok" to false, "code" to -1), a.value)
        }
        // Code 8 for a token that is not owned still counts as ok.
        assertEquals(mapOf("ok" to true, "code" to 8, "message" to "Item not owned"), ask("consume", mapOf("token" to "t-1")))
    }

    @Test
    fun unknownMethodIsNotImplemented() {
        val a = call("refund")
        // The answer is done at once, with no looper idling, and is flagged not implemented.
        assertTrue(a.done && a.notImplemented)
    }
}
