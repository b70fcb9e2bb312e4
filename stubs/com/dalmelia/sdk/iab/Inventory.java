/*
 * Stand-in for in-app billing, which is not rebuilt here: the purchases owned.
 */
package com.dalmelia.sdk.iab;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    private final List<Purchase> purchases = new ArrayList<Purchase>();

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchases);
    }
}
