/*
 * Builds on AndroidActivity by wiring in-app billing, the ad and analytics platform, Tapjoy,
 * Flurry and SponsorPay into the activity lifecycle. A fixed list of purchasable goods feeds a
 * Store. A purchase passes its amount and ad-free flag to Doodle's billing result. A server-time
 * listener converts the platform's reply and hands it to Doodle. Activity results go to the store
 * first.
 */
package com.draveno.music.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.cache.DGlobalPrefences;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.flurry.android.FlurryAgent;
import com.sponsorpay.SponsorPay;
import com.tapjoy.TapjoyConnect;
import com.draveno.music.game.data.DataDoodle;
import com.draveno.music.game.doodle.Doodle;

public class DoodleActivity extends AndroidActivity {

	private static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";

	private static String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	
	/**
	 * A purchasable item that, on success, reports its increment and whether it grants ad-free
	 * play to Doodle.getBillingResult().
	 */
	public static class HintGoods extends Goods {
		private int increment;
		private boolean adFree;

		public HintGoods(String sku, int increment, boolean adFree) {
			super(sku);
			this.increment = increment;
			this.adFree = adFree;
		}

		@Override
		public final void onPurchaseSuccess() {
			Gdx.app.error("HintGoods", "onPurchaseSuccess " + increment);
			Doodle.getBillingResult().setResult(increment, adFree);
		}

	}

	/**
	 * Indices 0 to 11 of DataDoodle.SKU_ID and SKU_NUM are read here, so both arrays need at least
	 * twelve entries or construction throws. Only entries 0 and 6 leave adFree false.
	 */
	private final Goods[] goodsArray = new Goods[] {
			new HintGoods(DataDoodle.SKU_ID[0], DataDoodle.SKU_NUM[0], false),
			new HintGoods(DataDoodle.SKU_ID[0 + 1], DataDoodle.SKU_NUM[0 + 1],
					true),

			new HintGoods(DataDoodle.SKU_ID[0 + 2], DataDoodle.SKU_NUM[0 + 2],
					true),
			new HintGoods(DataDoodle.SKU_ID[0 + 3], DataDoodle.SKU_NUM[0 + 3],
					true),
			new HintGoods(DataDoodle.SKU_ID[0 + 4], DataDoodle.SKU_NUM[0 + 4],
					true),
			new HintGoods(DataDoodle.SKU_ID[0 + 5], DataDoodle.SKU_NUM[0 + 5],
					true),
			new HintGoods(DataDoodle.SKU_ID[0 + 6], DataDoodle.SKU_NUM[0 + 6],
					false),
			new HintGoods(DataDoodle.SKU_ID[0 + 7], DataDoodle.SKU_NUM[0 + 7],
					true),
			new HintGoods(DataDoodle.SKU_ID[0 + 8], DataDoodle.SKU_NUM[0 + 8],
					true),
			new HintGoods(DataDoodle.SKU_ID[0 + 9], DataDoodle.SKU_NUM[0 + 9],
					true),
			new HintGoods(DataDoodle.SKU_ID[0 + 10], DataDoodle.SKU_NUM[0 + 10],
					true),
			new HintGoods(DataDoodle.SKU_ID[0 + 11], DataDoodle.SKU_NUM[0 + 11],
					true) };

	/**
	 * Field initializers run in declaration order, so goodsArray is already filled when the Store
	 * is built.
	 */
	private final Store store = new Store(base64EncodedPublicKey, goodsArray);

	public final Handler billHandler = store.getBillingHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Platform.setFull_Admob_ID("YOUR_ADMOB_AD_UNIT_ID");
		Platform.setGoogleAnalyticsID("YOUR_GOOGLE_ANALYTICS_ID");
		
		Platform.onCreate(this, true);

		// A non-negative time gets the time-zone offset added; for example, 1000 plus an offset of
		// 3600 gives 4600. Any negative value, such as -1, is passed on unchanged.
		Platform.setGetServerTimeListener(new Resources.GetServerTimeListener() {
			@Override
			public void onServerTimeRecived(long servertime) {
				if (servertime != -1l && servertime >= 0) {
					DGlobalPrefences.serverTime = servertime
							+ DGlobalPrefences.GetTimeZoneOffsetSecond();
					Doodle.setServerTime(DGlobalPrefences.serverTime);
				} else
					Doodle.setServerTime(servertime);
			}
		});
		// The request is sent only after the listener above is registered, so a reply always has a
		// receiver.
		Platform.getServerTime();

		store.onCreate(this);

		// A Tapjoy failure is printed and ignored, so the rest of startup still runs.
		try {
			TapjoyConnect
					.requestTapjoyConnect(this.getApplicationContext(),
							"YOUR_TAPJOY_APP_ID",
							"YOUR_TAPJOY_SECRET_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}

		Doodle.setAcitvity(this);
		// The bought ad-free state comes back from the preferences at every start.
		Doodle.getAdFree();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Each Flurry session started here is closed in onStop.
		FlurryAgent.onStartSession(this, FLURRY_ID);
		Platform.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();

		Platform.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Platform.onResume();
		try {
			// Starts SponsorPay again on every resume. String.valueOf logs "null" when the
			// exception has no message.
			SponsorPay.start("YOUR_SPONSORPAY_APP_ID", null, null,
					this);
		} catch (RuntimeException e) {
			Log.d("RockMania", String.valueOf(e.getLocalizedMessage()));
		}
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
		Platform.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Platform.onDestroy();
		store.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only results the store does not consume reach the superclass.
		if (!store.onActivityResult(requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
