// Stand-in for the Doodle Mobile billing SDK's goods: a SKU and its purchase callback.
package com.doodlemobile.gamecenter.billing;

public abstract class Goods {
	public final String sku;

	public Goods(String sku) {
		this.sku = sku;
	}

	public abstract void onPurchaseSuccess();
}
