/*
 * Stand-in for in-app billing, which is not rebuilt here: a bare type, since only a field names it.
 */
package com.dalmelia.sdk.iab;

public class IabBroadcastReceiver {
}
