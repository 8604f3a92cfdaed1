/*
 * Abstract base that keeps a WebViewFlutterPlugin as pigeonRegistrar for its subclasses.
 */
package webview.pigeon

import plugin.WebViewFlutterPlugin

abstract class PigeonApiDartClass(val pigeonRegistrar: WebViewFlutterPlugin)
