/*
 * Callback contract for billing results: an implementer hears when setup finishes or fails with a
 * message and code, then receives the products for sale, the items already owned and each batch of
 * new purchases.
 */
package com.SyvaRio.Activities;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Receives the results that TypeBillingActivity gets from its BillingClient.
 */
public interface BillingUpdateListener {

	void onBillingInitialized();

	void onBillingUnavailable(String errorMessage, int errorCode);

	void onAvailableProductsResponse(List<SkuDetails> products);

	void onOwnedProductsResponse(List<Purchase> ownedProductsList);

	void onPurchase(List<Purchase> purchases);
}
