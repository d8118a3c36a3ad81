package com.beldara.warastore.billing;

import java.util.ArrayList;
import java.util.List;

// The owned, not yet consumed purchases that the store listed.
public class Inventory {
    private final List<Purchase> mPurchases = new ArrayList<Purchase>();

    void addPurchase(Purchase purchase) {
        mPurchases.add(purchase);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(mPurchases);
    }
}
