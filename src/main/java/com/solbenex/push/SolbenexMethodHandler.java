package com.solbenex.push;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import android.app.Activity;

/**
 * One class serves two method channels; mode, fixed at construction, picks the SolbenexPush handler.
 */
public final class SolbenexMethodHandler implements MethodChannel.MethodCallHandler {
    public final Activity activity;
    public final int mode;

    public SolbenexMethodHandler(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Mode 0 goes to the first handler and any other value to the second.
        switch (mode) {
            case 0:
                SolbenexPush.handleFirstChannelCall(activity, call, result);
                return;
            default:
                SolbenexPush.handleSecondChannelCall(activity, call, result);
                return;
        }
    }
}
