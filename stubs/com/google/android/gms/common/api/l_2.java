// Stand-in for a Play services Api: names the API a client is built for.
package com.google.android.gms.common.api;

public class l_2 {
}
