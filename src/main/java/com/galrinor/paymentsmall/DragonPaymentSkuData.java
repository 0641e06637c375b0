/*
 * Holds one product's four fields for the game; the manager sends any null field as an empty
 * string.
 */
package com.galrinor.paymentsmall;

public class DragonPaymentSkuData {
	public String sku;
	public String title;
	public String price;
	public String description;

	public DragonPaymentSkuData(String sku, String title, String price, String description) {
		this.sku = sku;
		this.title = title;
		this.price = price;
		this.description = description;
	}
}
