// Stand-in for Google Play services' OAuth scope type.
package com.google.android.gms.common.api;

public final class Scope {
}
