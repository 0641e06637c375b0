/*
 * Drives the Google Play payment channel through DragonSDKJNIBridge and checks the OnJSEvent calls
 * it sends to the game: product lists, purchases, consumes, unverified receipts and subscriptions.
 * A static sPaid flag on InAppBillingService, set by reflection, decides whether purchases are
 * paid. Tests that need paid purchases set it before launch, and the @After method sets it back to
 * false. Purchases made before any product query, or of a sku the query did not return, are
 * refused, so buy queries first and clears the log before buying.
 */
package com.galrinor.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.InAppBillingService;
import com.galrinor.GameTestSupport;
import com.galrinor.dragonsdk.DragonSDKJNIBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragonPaymentChannelGooglePlayTest {

    /**
     * sPaid is static, so without this a paid test would leave later tests paid.
     */
    @After
    public void storeBackToUnpaid() throws Exception {
        setStorePaid(false);
    }

    /** The JSON of each OnJSEvent(name, json) that reached the game, oldest first. */
    private static List<JSONObject> events(String name) throws Exception {
        // Each logged line has the form "game: OnJSEvent(name, {json})", and the JSON is what lies
        // between the prefix and the final ')'.
        String prefix = "game: OnJSEvent(" + name + ", ";
        List<JSONObject> events = new ArrayList<JSONObject>();
        for (String line : GameTestSupport.gameCalls("OnJSEvent(" + name + ", ")) {
            events.add(new JSONObject(line.substring(prefix.length(), line.length() - 1)));
        }
        return events;
    }

    private static JSONObject onlyEvent(String name) throws Exception {
        List<JSONObject> events = events(name);
        // The message lists the events found, so a failure shows what actually arrived.
        assertEquals(name + " " + events, 1, events.size());
        return events.get(0);
    }

    /** Asks for products and returns the purchase of sku the game got. */
    private static JSONObject buy(String sku) throws Exception {
        // The sku is fetched first so the purchase is allowed, and the log is cleared so only the
        // purchase's events remain.
        DragonSDKJNIBridge.GetProductsInfo("[\"" + sku + "\"]");
        GameTestSupport.gameCalls();
        GameTestSupport.clearGameCalls();
        DragonSDKJNIBridge.Purchase(sku);
        return onlyEvent("onPurchaseFinished");
    }

    @Test
    public void productsOfTheCatalogueReachTheGame() throws Exception {
        GameTestSupport.launch();

        // not_sold is not in the catalogue, so two of the three skus come back.
        DragonSDKJNIBridge.GetProductsInfo("[\"hints_pack_small\",\"vip_weekly\",\"not_sold\"]");

        JSONObject received = onlyEvent("onReceiveProducts");
        assertEquals(0, received.getInt("code"));
        JSONArray products = received.getJSONArray("products");
        assertEquals(2, products.length());
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (product.getString("sku").equals("hints_pack_small")) {
                assertEquals("Small hint pack", product.getString("title"));
                assertEquals("$0.99", product.getString("price"));
                assertEquals("10 hints", product.getString("description"));
            } else {
                assertEquals("vip_weekly", product.getString("sku"));
                assertEquals("$1.99", product.getString("price"));
            }
        }
        // The same product query also reports the receipt and subscription lists, both empty when
        // nothing was bought.
        assertEquals(0, onlyEvent("onGetUnverifiedReceiptList").getJSONArray("receipts").length());
        assertEquals(0, onlyEvent("onGetSubscriptionList").getJSONArray("subscriptions").length());
    }

    @Test
    public void unpaidPurchaseReachesTheGameAsCancelled() throws Exception {
        GameTestSupport.launch();

        JSONObject finished = buy("hints_pack_small");

        // With the store unpaid, the purchase ends with code 2 and an empty purchase id.
        assertEquals(2, finished.getInt("code"));
        assertEquals("", finished.getJSONObject("purchase").getString("purchaseId"));
    }

    @Test
    public void paidPurchaseThenConsumeReachTheGame() throws Exception {
        setStorePaid(true);
        GameTestSupport.launch();

        JSONObject purchase = buy("hints_pack_small").getJSONObject("purchase");
        assertEquals("hints_pack_small", purchase.getString("productId"));
        String orderId = purchase.getString("purchaseId");
        // The receipt is itself a JSON string whose orderId matches the purchase id.
        assertEquals(orderId, new JSONObject(purchase.getString("receipt")).getString("orderId"));

        GameTestSupport.clearGameCalls();
        DragonSDKJNIBridge.Consume(orderId);
        JSONObject consumed = onlyEvent("onConsume");
        assertEquals(0, consumed.getInt("code"));

        // consumed: neither owned any more nor known to the channel
        GameTestSupport.clearGameCalls();
        // A second consume of the same order sends no onConsume event, and the next product query
        // reports no receipt for it.
        DragonSDKJNIBridge.Consume(orderId);
        DragonSDKJNIBridge.GetProductsInfo("[\"hints_pack_small\"]");
        assertEquals(0, events("onConsume").size());
        assertEquals(0, onlyEvent("onGetUnverifiedReceiptList").getJSONArray("receipts").length());
    }

    @Test
    public void unconsumedItemStaysOwnedAndIsReportedAsUnverifiedReceipt() throws Exception {
        setStorePaid(true);
        GameTestSupport.launch();
        String orderId = buy("remove_ads").getJSONObject("purchase").getString("purchaseId");

        GameTestSupport.clearGameCalls();
        DragonSDKJNIBridge.Purchase("remove_ads");
        // Buying an owned, unconsumed item again gives code 5.
        assertEquals(5, onlyEvent("onPurchaseFinished").getInt("code"));

        // the channel answers GetUnverifiedReceiptList through the next product query
        GameTestSupport.clearGameCalls();
        // This request sends nothing at once; the list arrives with the product query after it.
        DragonSDKJNIBridge.GetUnverifiedReceiptList();
        assertEquals(0, events("onGetUnverifiedReceiptList").size());
        DragonSDKJNIBridge.GetProductsInfo("[\"remove_ads\"]");
        JSONArray receipts = onlyEvent("onGetUnverifiedReceiptList").getJSONArray("receipts");
        assertEquals(1, receipts.length());
        assertEquals(orderId, receipts.getJSONObject(0).getString("purchaseId"));
    }

    @Test
    public void ownedSubscriptionCannotBeBoughtAgain() throws Exception {
        setStorePaid(true);
        GameTestSupport.launch();
        assertEquals(0, buy("vip_weekly").getInt("code"));

        GameTestSupport.clearGameCalls();
        DragonSDKJNIBridge.GetProductsInfo("[\"vip_weekly\"]");
        // An owned subscription is listed under subscriptions, not as an unverified receipt.
        JSONArray subscriptions = onlyEvent("onGetSubscriptionList").getJSONArray("subscriptions");
        assertEquals("vip_weekly", subscriptions.getJSONObject(0).getString("productId"));
        assertEquals(0, onlyEvent("onGetUnverifiedReceiptList").getJSONArray("receipts").length());

        GameTestSupport.clearGameCalls();
        DragonSDKJNIBridge.Purchase("vip_weekly");
        JSONObject finished = onlyEvent("onPurchaseFinished");
        assertEquals(1, finished.getInt("code"));
        assertEquals("repeat SKU", finished.getString("message"));
    }

    @Test
    public void requestsTheChannelRefusesReachTheGameAsErrors() throws Exception {
        setStorePaid(true);
        GameTestSupport.launch();

        // No product query has run yet, so the purchase ends with code 4.
        DragonSDKJNIBridge.Purchase("hints_pack_small");
        assertEquals(4, onlyEvent("onPurchaseFinished").getInt("code"));

        GameTestSupport.clearGameCalls();
        // An empty sku list gives code 1 and no products.
        DragonSDKJNIBridge.GetProductsInfo("[]");
        JSONObject received = onlyEvent("onReceiveProducts");
        assertEquals(1, received.getInt("code"));
        assertEquals(0, received.getJSONArray("products").length());

        GameTestSupport.clearGameCalls();
        DragonSDKJNIBridge.GetProductsInfo("[\"hints_pack_small\"]");
        GameTestSupport.gameCalls();
        GameTestSupport.clearGameCalls();
        // not_sold was not among the fetched products, so the purchase gets code 1 and a toast
        // asking to retry.
        DragonSDKJNIBridge.Purchase("not_sold");
        assertEquals(1, onlyEvent("onPurchaseFinished").getInt("code"));
        assertEquals("Please retry in a few seconds.", ShadowToast.getTextOfLatestToast());

        GameTestSupport.clearGameCalls();
        // An unknown order id sends no onConsume event at all.
        DragonSDKJNIBridge.Consume("GPA.unknown");
        assertTrue(GameTestSupport.gameCalls("OnJSEvent(onConsume").isEmpty());
    }

    /** The billing stand-in answers unpaid; only this test switches it to paid. */
    private static void setStorePaid(boolean paid) throws Exception {
        // The field is static, so the value holds for every later call until it is changed again.
        Field field = InAppBillingService.class.getDeclaredField("sPaid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }
}
