/*
 * Routes several unrelated callbacks through one class, with the id given at construction choosing
 * the branch in each method. onMessage handles incoming channel messages: id 9 sets a client's
 * shouldOverrideUrlLoading return value, and any other id runs StringChecks.test. reply classifies
 * answers to the WebViewClient channel calls, with ids 0 to 7 plus a default. onCompleted forwards
 * a flag to a static method picked by id. The incoming handlers answer with a one-element list on
 * success or a three-element error list, and reply treats any list longer than one element as an
 * error.
 */
package webview.pigeon

import android.util.Log
import android.view.View
import android.webkit.WebViewClient
import checks.StringChecks
import com.facebook.AccessToken
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.appevents.`AppEventsManager$start$1`
import com.facebook.internal.FeatureManager
import focus.ViewCondition
import io.flutter.plugin.common.BasicMessageChannel
import org.json.JSONObject
import results.ResultFactory
import viewstate.ViewState
import viewstate.ViewStateMapper

/** One class serving many small callbacks; [id] selects which one this instance is. */
class WebViewApiHandler(val id: Int) : BasicMessageChannel.Reply<Any?>, BasicMessageChannel.MessageHandler<Any?>, ViewStateMapper, ViewCondition,
  FacebookSdk.GraphRequestCreator, FeatureManager.Callback {

  /**
   * Secondary constructor that drops owner, so only id affects behaviour.
   */
  constructor(owner: Any?, id: Int) : this(id)

  /**
   * Identity mapping: the state comes back unchanged, whatever the id.
   */
  override fun map(state: ViewState): ViewState {
    return state
  }

  /**
   * Accepts a view only while it holds focus, regardless of id.
   */
  override fun matches(view: View): Boolean {
    return view.hasFocus()
  }

  /**
   * Forwards all four arguments, nulls included, unchanged to FacebookSdk.b and returns the
   * GraphRequest it gives back.
   */
  override fun createPostRequest(
    token: AccessToken?,
    url: String?,
    params: JSONObject?,
    callback: GraphRequest.Callback?
  ): GraphRequest {
    return FacebookSdk.b(token, url, params, callback)
  }

  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    when (id) {
      // Expects the message to be the list [client, Boolean]. On success the reply is [null], a
      // one-element list, which the size check in reply also treats as success.
      9 -> {
        // These casts run before the try, so a message of the wrong shape throws out of onMessage
        // instead of producing an error reply.
        val args = message as List<Any?>
        val client = args[0] as WebViewClient
        val returnValue = args[1] as Boolean
        val wrapped: List<Any?> = try {
          // Only OverridableWebViewClient has the writable return value. Any other client ends in
          // the catch below, which replies with "IllegalStateException", its toString, and the
          // cause and stack trace.
          if (client !is OverridableWebViewClient) {
            throw IllegalStateException("This WebViewClient doesn't support setting the returnValueForShouldOverrideUrlLoading.")
          }
          client.returnValueForShouldOverrideUrlLoading = returnValue
          listOf(null)
        } catch (exception: Throwable) {
          // A PigeonException keeps its own code, message and details. Every other Throwable
          // becomes [simple class name, toString, "Cause: ..., Stacktrace: ..."], so the error
          // list always has three elements and cannot be confused with the one-element success
          // list.
          if (exception is PigeonException) {
            listOf(exception.code, exception.errorMessage, exception.details)
          } else {
            listOf(
              exception.javaClass.simpleName,
              exception.toString(),
              "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
            )
          }
        }
        // Once past the casts, the handler replies exactly once, with either the success list or
        // the error list.
        reply.reply(wrapped)
      }
      else -> {
        // Every id other than 9 expects [String]. As above, a non-list message or a non-String
        // first element throws before the try.
        val args = message as List<Any?>
        val value = args[0] as String
        val wrapped: List<Any?> = try {
          // Whatever StringChecks.test returns, null included, is sent as the single element of
          // the success list.
          listOf(StringChecks.test(value))
        } catch (exception: Throwable) {
          // Same three-element error envelope as in the id 9 branch.
          if (exception is PigeonException) {
            listOf(exception.code, exception.errorMessage, exception.details)
          } else {
            listOf(
              exception.javaClass.simpleName,
              exception.toString(),
              "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
            )
          }
        }
        reply.reply(wrapped)
      }
    }
  }

  // Every branch reads the client's shared marker field after handling the reply.
  override fun reply(reply: Any?) {
    // Each id names one WebViewClient channel method, and that name appears only in the
    // connection-error text: 0 requestLoading, 1 onPageCommitVisible, 2 onReceivedRequestError, 3
    // onPageFinished, 4 onReceivedHttpAuthRequest, 5 onFormResubmission, 6 onReceivedSslError, 7
    // onScaleChanged, any other doUpdateVisitedHistory.
    when (id) {
      0 -> {
        // A List reply means the channel answered. Anything else, null included, is handled as a
        // failed connection on the requestLoading channel.
        if (reply is List<*>) {
          // More than one element is the error shape [code, message, details]. For example,
          // ["bad", "failed", null] yields PigeonException("bad", "failed", null).
          if (reply.size > 1) {
            ResultFactory.failure(PigeonException(reply[0] as String, reply[1] as String, reply[2] as String?))
            OverridableWebViewClient.marker
          } else {
            // An empty or one-element list, such as [null], counts as success with no value.
            Result.success(Unit)
            OverridableWebViewClient.marker
          }
        } else {
          // Passes the full channel name, "channelName", the code "channel-error" and a message
          // that quotes the channel.
          ResultFactory.connectionError(
            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading", "channelName",
            "channel-error",
            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading'.",
            ""
          )
          OverridableWebViewClient.marker
        }
      }
      // Same classification as id 0; only the channel name in the connection error differs.
      1 -> {
        if (reply is List<*>) {
          if (reply.size > 1) {
            ResultFactory.failure(PigeonException(reply[0] as String, reply[1] as String, reply[2] as String?))
            OverridableWebViewClient.marker
          } else {
            Result.success(Unit)
            OverridableWebViewClient.marker
          }
        } else {
          ResultFactory.connectionError(
            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onPageCommitVisible", "channelName",
            "channel-error",
            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onPageCommitVisible'.",
            ""
          )
          OverridableWebViewClient.marker
        }
      }
      2 -> {
        if (reply is List<*>) {
          if (reply.size > 1) {
            ResultFactory.failure(PigeonException(reply[0] as String, reply[1] as String, reply[2] as String?))
            OverridableWebViewClient.marker
          } else {
            Result.success(Unit)
            OverridableWebViewClient.marker
          }
        } else {
          ResultFactory.connectionError(
            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError", "channelName",
            "channel-error",
            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError'.",
            ""
          )
          OverridableWebViewClient.marker
        }
      }
      3 -> {
        if (reply is List<*>) {
          if (reply.size > 1) {
            ResultFactory.failure(PigeonException(reply[0] as String, reply[1] as String, reply[2] as String?))
            OverridableWebViewClient.marker
          } else {
            Result.success(Unit)
            OverridableWebViewClient.marker
          }
        } else {
          ResultFactory.connectionError(
            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onPageFinished", "channelName",
            "channel-error",
            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onPageFinished'.",
            ""
          )
          OverridableWebViewClient.marker
        }
      }
      4 -> {
        if (reply is List<*>) {
          if (reply.size > 1) {
            ResultFactory.failure(PigeonException(reply[0] as String, reply[1] as String, reply[2] as String?))
            OverridableWebViewClient.marker
          } else {
            Result.success(Unit)
            OverridableWebViewClient.marker
          }
        } else {
          ResultFactory.connectionError(
            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpAuthRequest", "channelName",
            "channel-error",
            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpAuthRequest'.",
            ""
          )
          OverridableWebViewClient.marker
        }
      }
      5 -> {
        if (reply is List<*>) {
          if (reply.size > 1) {
            ResultFactory.failure(PigeonException(reply[0] as String, reply[1] as String, reply[2] as String?))
            OverridableWebViewClient.marker
          } else {
            Result.success(Unit)
            OverridableWebViewClient.marker
          }
        } else {
          ResultFactory.connectionError(
            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission", "channelName",
            "channel-error",
            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission'.",
            ""
          )
          OverridableWebViewClient.marker
        }
      }
      6 -> {
        if (reply is List<*>) {
          if (reply.size > 1) {
            ResultFactory.failure(PigeonException(reply[0] as String, reply[1] as String, reply[2] as String?))
            OverridableWebViewClient.marker
          } else {
            Result.success(Unit)
            OverridableWebViewClient.marker
          }
        } else {
          ResultFactory.connectionError(
            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError", "channelName",
            "channel-error",
            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError'.",
            ""
          )
          OverridableWebViewClient.marker
        }
      }
      7 -> {
        if (reply is List<*>) {
          if (reply.size > 1) {
            ResultFactory.failure(PigeonException(reply[0] as String, reply[1] as String, reply[2] as String?))
            OverridableWebViewClient.marker
          } else {
            Result.success(Unit)
            OverridableWebViewClient.marker
          }
        } else {
          ResultFactory.connectionError(
            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onScaleChanged", "channelName",
            "channel-error",
            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onScaleChanged'.",
            ""
          )
          OverridableWebViewClient.marker
        }
      }
      else -> {
        // Default for every id outside 0 to 7, including 9 and 14 to 28, reporting the
        // doUpdateVisitedHistory channel.
        if (reply is List<*>) {
          if (reply.size > 1) {
            ResultFactory.failure(PigeonException(reply[0] as String, reply[1] as String, reply[2] as String?))
            OverridableWebViewClient.marker
          } else {
            Result.success(Unit)
            OverridableWebViewClient.marker
          }
        } else {
          ResultFactory.connectionError(
            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.doUpdateVisitedHistory", "channelName",
            "channel-error",
            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.doUpdateVisitedHistory'.",
            ""
          )
          OverridableWebViewClient.marker
        }
      }
    }
  }

  /**
   * Receives the enabled flag. The id picks which static method gets it, and nothing is returned
   * or stored here.
   */
  override fun onCompleted(enabled: Boolean) {
    when (id) {
      // Ids 14 to 18 go to FacebookSdk methods and ids 19 to 28 to AppEventsManager$start$1
      // methods, each passing enabled through unchanged.
      14 -> FacebookSdk.g(enabled)
      15 -> FacebookSdk.f(enabled)
      16 -> FacebookSdk.a(enabled)
      17 -> FacebookSdk.c(enabled)
      18 -> FacebookSdk.h(enabled)
      19 -> `AppEventsManager$start$1`.j(enabled)
      20 -> `AppEventsManager$start$1`.k(enabled)
      21 -> `AppEventsManager$start$1`.i(enabled)
      22 -> `AppEventsManager$start$1`.o(enabled)
      23 -> `AppEventsManager$start$1`.c(enabled)
      24 -> `AppEventsManager$start$1`.e(enabled)
      25 -> `AppEventsManager$start$1`.a(enabled)
      26 -> `AppEventsManager$start$1`.h(enabled)
      27 -> `AppEventsManager$start$1`.d(enabled)
      // Every id not listed, 0 to 13 included, falls through to the else branch and
      // AppEventsManager$start$1.g.
      28 -> `AppEventsManager$start$1`.b(enabled)
      else -> `AppEventsManager$start$1`.g(enabled)
    }
  }
}
