// Stand-in for the Fido client: the service it is bound to.
package com.google.android.gms.internal.fido;

public class zzp {
    public final zzs service;

    public zzp(zzs service) {
        this.service = service;
    }
}
