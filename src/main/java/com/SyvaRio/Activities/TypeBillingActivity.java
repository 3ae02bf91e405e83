/*
 * Gives an activity a Play Billing client and turns the library's callbacks into calls on a
 * BillingUpdateListener. onCreate builds mBillingClient with this activity as the purchase
 * listener and starts the connection. Setup, product details, owned purchases and new purchases
 * then come back through this class's listener methods. Each of those is forwarded to eventHandler
 * only when the result code is OK (or, for setup, as an unavailable report), and only if a handler
 * has been set. mBillingClient is created in onCreate, so every public billing method depends on
 * onCreate having run first.
 */
package com.SyvaRio.Activities;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.SyvaRio.Helper.AppLog;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public class TypeBillingActivity extends AppCompatActivity
        implements PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener {

    private static final String TAG = "TypeBillingActivity";
    /**
     * May stay null, in which case every callback is only logged or dropped. It is read when each
     * result is delivered, so a handler set after onCreate still receives the setup result if it
     * arrives later.
     */
    private BillingUpdateListener eventHandler;
    private BillingClient mBillingClient;

    public void setBillingHandler(BillingUpdateListener handler) {
        eventHandler = handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity as the PurchasesUpdatedListener, so the outcome of every
        // launched purchase flow arrives in onPurchasesUpdated. enablePendingPurchases opts in to
        // purchases that complete later.
        mBillingClient =  BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        if (!mBillingClient.isReady()) {
            // The connection result comes back asynchronously in onBillingSetupFinished on this
            // same object.
            mBillingClient.startConnection(this);
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {

        int responseCode = result.getResponseCode();

        // Only OK counts as ready. Any other code goes to onBillingUnavailable with the library's
        // debug message, for example BILLING_UNAVAILABLE on a device without Play billing.
        if (responseCode == BillingClient.BillingResponseCode.OK){
            if (eventHandler != null) {
                eventHandler.onBillingInitialized();

            }
        } else {
            if (eventHandler != null) {
                eventHandler.onBillingUnavailable(result.getDebugMessage(), responseCode);
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // The event is only logged. The client stays disconnected until startConnection is called
        // on it again, so later queries fail until then.
        AppLog.e("onBillingServiceDisconnected");
    }

    /**
     * An empty id list sends no request, so the handler gets no callback at all. skuType is passed
     * unchanged as the library's product type string.
     */
    public void querySkuDetails(List<String> productIds, String skuType) {
        if (!productIds.isEmpty()) {
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(skuType).setSkusList(productIds).build();
            // Passing this as the listener routes the answer to onSkuDetailsResponse below.
            mBillingClient.querySkuDetailsAsync(params, this);
        }
    }
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

        if (billingResult == null) {
            Log.wtf(TAG, "onSkuDetailsResponse: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        // The listed failure codes are logged and go no further. A code outside every case is
        // unexpected and logged with wtf. Only OK can reach the handler.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ERROR:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.USER_CANCELED:
                AppLog.e( "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case BillingClient.BillingResponseCode.OK:
                // Even with OK, a null list is logged instead of forwarded, so the handler never
                // receives null here.
                if (skuDetailsList == null) {
                    AppLog.e("onSkuDetailsResponse: null SkuDetails list");
                } else{
                    if (eventHandler != null) {
                        eventHandler.onAvailableProductsResponse(skuDetailsList);
                    }
                }
                break;
            default:
                Log.wtf(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        }
    }

    public void queryPurchases(String productType) {

        if (!mBillingClient.isReady()) {
            AppLog.e("queryPurchases: BillingClient is not ready");
        }
        AppLog.e( "queryPurchases");
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();

        // The result is delivered later on the listener. Only an OK result reaches
        // onOwnedProductsResponse; other codes are dropped without a log line.
        mBillingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, purchases) -> {
            if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){
                if (eventHandler != null) {
                    eventHandler.onOwnedProductsResponse(purchases);
                }
            }
        });
    }

    public int launchBillingFlow(BillingFlowParams flowParams) {

        if (!mBillingClient.isReady()) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
        }

        // Opens Play's purchase screen over this activity. The returned code only says whether the
        // flow started; the actual purchase result arrives later in onPurchasesUpdated.
        BillingResult billingResult = mBillingClient.launchBillingFlow(this, flowParams);

        int response = billingResult.getResponseCode();

        Log.d(TAG, "launchBillingFlow: BillingResponse " + response + " " + billingResult.getDebugMessage());

        return response;

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        if (billingResult == null)
        {
            Log.wtf(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        AppLog.e("onPurchasesUpdated: " + responseCode + ", " + billingResult.getDebugMessage());

        // Only OK with a non-null list reaches the handler. Canceled, already-owned and
        // developer-error results are only logged. Any other code falls through the switch,
        // leaving the log line above as its only trace.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (purchases == null) {
                    AppLog.e("onPurchasesUpdated: null purchase list");
                } else {

                    AppLog.e("onPurchasesUpdated: successful");
                    if (eventHandler != null) {
                        // The purchases are passed on as received. Acknowledging or consuming them
                        // is left to acknowledgePurchase or consumePurchase, called with each
                        // purchase's token.
                        eventHandler.onPurchase(purchases);
                    }
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                AppLog.e("onPurchasesUpdated: User canceled the purchase");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                AppLog.e("onPurchasesUpdated: The user already owns this item");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                AppLog.e("onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. ");
                break;
        }
    }

    public void acknowledgePurchase(String token) {

        AppLog.e("Acknowledging purchase");

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(token)
                        .build();
        // The outcome is only logged, so an acknowledgement that fails is not retried or reported
        // to eventHandler.
        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                AppLog.e("Acknowledged purchase : " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());

            }
        });
    }

    /**
     * Consuming by token lets the same in-app product be bought again. The result is not acted on.
     */
    public void consumePurchase(String purchaseToken) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        ConsumeResponseListener listener = (billingResult, consumedToken) -> {
        };
        mBillingClient.consumeAsync(consumeParams, listener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Ends the connection only while it is ready. The null check covers an onCreate that never
        // assigned the client.
        if (mBillingClient != null && mBillingClient.isReady()) {
            AppLog.e("ending billing connection..");
            mBillingClient.endConnection();
        }
    }
}
