// Stand-in for the Adjust SDK's AdjustEvent: an event token with optional revenue, order id and callback parameters.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    private final String eventToken;
    private Double revenue = null;
    private String currency = null;
    private String orderId = null;
    private final Map<String, String> callbackParameters = new LinkedHashMap<String, String>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void addCallbackParameter(String key, String value) {
        // Null or empty keys and values are kept here; the Adjust SDK logs an error and skips
        // them.
        callbackParameters.put(key, value);
    }

    public String getEventToken() {
        return eventToken;
    }

    public Double getRevenue() {
        return revenue;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOrderId() {
        return orderId;
    }

    public Map<String, String> getCallbackParameters() {
        return callbackParameters;
    }

    @Override
    public String toString() {
        return "token=" + eventToken + " revenue=" + revenue + " currency=" + currency + " orderId=" + orderId
                + " callbackParameters=" + callbackParameters;
    }
}
