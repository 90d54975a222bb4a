// Stand-in for the Doodle Mobile billing SDK. There is no store here: a billing message (the
// goods index) buys nothing. Only a test's own call to completePurchase makes a purchase succeed.
package com.doodlemobile.gamecenter.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Store {
	private static Store current;
	private final Goods[] goods;
	private final Handler billingHandler = new Handler(Looper.getMainLooper());

	public Store(String base64Key, Goods[] goods) {
		this.goods = goods;
	}

	public Handler getBillingHandler() {
		return billingHandler;
	}

	public void onCreate(Activity activity) {
		current = this;
	}

	public void onDestroy() {
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** For tests only: the purchase of goods[index] on the running store goes through. */
	public static void completePurchase(int index) {
		current.goods[index].onPurchaseSuccess();
	}
}
