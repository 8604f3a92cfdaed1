/*
 * Robolectric tests for WebViewApiHandler, whose integer id picks its job. Ids 9 and 3 answer
 * incoming messages, ids 0 to 8 turn channel replies into results, and ids 14 and up toggle named
 * settings or features. Built with other arguments, it maps view state, matches focused views and
 * builds Graph POST requests. The tests also check that ValueCallbackAdapter delivers typed values
 * to a WebViewCallback and that a PigeonApiDartClass subclass keeps its registrar.
 */
package webview.pigeon

import android.view.View
import android.webkit.WebViewClient
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.appevents.`AppEventsManager$start$1`
import flutter.pigeon.handlers.WebViewCallback
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import plugin.WebViewFlutterPlugin
import results.ResultFactory
import viewstate.ViewState
import webview.WebViewApiError

@RunWith(RobolectricTestRunner::class)
class WebViewPigeonTest {
  @Test
  fun apiHandlerRepliesDecodesAndToggles() {
    var got: Any? = null
    val client = OverridableWebViewClient()
    // Id 9 sets the client's override flag from the second element and replies with a one-element
    // list holding null.
    WebViewApiHandler(9).onMessage(listOf(client, true)) { got = it }
    assertEquals(listOf(null), got)
    assertTrue(client.returnValueForShouldOverrideUrlLoading)
    // A client that is not an OverridableWebViewClient gets an error reply whose first element is
    // the exception's class name.
    WebViewApiHandler(9).onMessage(listOf(WebViewClient(), true)) { got = it }
    assertEquals("IllegalStateException", (got as List<*>)[0])
    // Id 3 replies [false] for a blank string.
    WebViewApiHandler(3).onMessage(listOf(" ")) { got = it }
    assertEquals(listOf(false), got)

    // Channel names in id order, used to check the end of each channel-error message.
    val channels = ("requestLoading onPageCommitVisible onReceivedRequestError onPageFinished " +
      "onReceivedHttpAuthRequest onFormResubmission onReceivedSslError onScaleChanged doUpdateVisitedHistory").split(" ")
    for (id in 0..8) {
      // A three-element reply is an error, and its first element becomes the PigeonException code.
      WebViewApiHandler(id).reply(listOf("c", "m", null))
      assertEquals("c", (ResultFactory.last!!.exceptionOrNull() as PigeonException).code)
      // A null reply gives a WebViewApiError with code channel-error that names the channel.
      WebViewApiHandler(id).reply(null)
      val error = ResultFactory.last!!.exceptionOrNull() as WebViewApiError
      assertEquals("channel-error", error.code)
      assertTrue(error.message!!.endsWith("WebViewClient.${channels[id]}'."))
      WebViewApiHandler(id).reply(listOf(null))
    }

    // Ids 14 to 18 switch SDK settings, 19 to 28 app-event features, any other id feature g.
    for ((i, name) in "gfachjkioceahdbg".withIndex()) {
      // The 16 letters cover ids 14 to 28 (i below 15), then id 3 for the last letter.
      val id = if (i < 15) 14 + i else 3
      // Even ids switch the name on and odd ids switch it off. remove() both checks that state and
      // clears it.
      WebViewApiHandler(id).onCompleted(id % 2 == 0)
      val toggled = if (id in 14..18) FacebookSdk.settings else `AppEventsManager$start$1`.features
      assertEquals(id % 2 == 0, toggled.remove("$name"))
    }

    val handler = WebViewApiHandler(null, 0)
    val state = ViewState()
    // map returns the very ViewState it is given.
    assertSame(state, handler.map(state))
    val view = View(RuntimeEnvironment.getApplication()).apply { isFocusableInTouchMode = true }
    // matches is false until the view has focus and true once it does.
    assertFalse(handler.matches(view))
    view.requestFocus()
    assertTrue(handler.matches(view))
    val callback = object : GraphRequest.Callback {}
    // The request is a POST to the given graph path with no graph object, keeping the callback
    // passed in.
    val request = handler.createPostRequest(null, "me/feed", null, callback)
    assertEquals(listOf("me/feed", "POST", null), listOf(request.graphPath, request.httpMethod, request.graphObject))
    assertSame(callback, request.callback)
  }

  @Test
  fun valueCallbackDeliversTypedValueAndBaseKeepsRegistrar() {
    val got = ArrayList<Result<Any?>>()
    val callback = WebViewCallback { got.add(it) }
    // Index 0 delivers a Boolean and index 1 a String, each wrapped in Result.success.
    ValueCallbackAdapter(0, callback).onReceiveValue(true)
    ValueCallbackAdapter(1, callback).onReceiveValue("s")
    assertEquals(listOf(Result.success(true), Result.success("s")), got)
    // A String given to the Boolean adapter throws ClassCastException rather than delivering a
    // failure Result.
    assertThrows(ClassCastException::class.java) { ValueCallbackAdapter(0, callback).onReceiveValue("s") }
    val plugin = WebViewFlutterPlugin()
    // An anonymous subclass exposes the plugin it was built with as pigeonRegistrar.
    assertSame(plugin, object : PigeonApiDartClass(plugin) {}.pigeonRegistrar)
  }
}
