/*
 * Stand-in for in-app billing, which is not rebuilt here: the exception its calls declare.
 */
package com.dalmelia.sdk.iab;

public class IabException extends Exception {
}
