// Stand-in for the Fido service: it keeps the callback and options of each request it was handed.
package com.google.android.gms.internal.fido;

import fido.FidoCallback;
import fido.FidoOptions;
import java.util.ArrayList;
import java.util.List;

public class zzs {
    public final List<Object[]> requests = new ArrayList<>();

    public void zzc(FidoCallback callback, FidoOptions options) {
        requests.add(new Object[] {callback, options});
    }
}
