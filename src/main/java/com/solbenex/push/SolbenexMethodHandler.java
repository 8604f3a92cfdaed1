package com.solbenex.push;

import A6.o_2;
import A6.p_2;
import A6.q_2;
import A6.r_2;

import android.app.Activity;

/**
 * One class serves two method channels; mode, fixed at construction, picks the SolbenexPush handler.
 */
public final class SolbenexMethodHandler implements q_2 {
    public final Activity activity;
    public final int mode;

    public SolbenexMethodHandler(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(o_2 call, r_2 result) {
        int mode = this.mode;
        Activity activity = this.activity;
        p_2 typedResult = (p_2) result;
        // Mode 0 goes to the first handler and any other value to the second; the cast above
        // throws if result is not a p_2.
        switch (mode) {
            case 0:
                SolbenexPush.handleFirstChannelCall(activity, call, typedResult);
                return;
            default:
                SolbenexPush.handleSecondChannelCall(activity, call, typedResult);
                return;
        }
    }
}
