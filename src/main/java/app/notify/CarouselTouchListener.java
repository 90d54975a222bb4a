/*
 * Tells a swipe from a tap on a carousel banner, using the point where the touch went down, which
 * is stored on the activity.
 */
package app.notify;

import android.view.MotionEvent;
import android.view.View;

import app.core.model.AppItem;

/**
 * On a banner: a sideways swipe shows the next banner, a tap selects the banner's app.
 */
final class CarouselTouchListener implements View.OnTouchListener
{
	final AppListActivity activity;
	final AppItem ad;

	CarouselTouchListener(AppListActivity activity, AppItem ad)
	{
		this.activity = activity;
		this.ad = ad;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			activity.touchStartX = event.getX();
			activity.touchStartY = event.getY();
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// A 20 dp threshold rounded to pixels; at density 2.0 that is 20 * 2 + 0.5 = 40.5, so
			// 40 px.
			int slop = NotificationHelper.dpToPx(activity, 20.0f);
			float dx = Math.abs(event.getX() - activity.touchStartX);
			if (dx > slop)
			{
				AppListActivity.flipToNextAd(activity);
			}
			else if (Math.abs(event.getY() - activity.touchStartY) <= slop)
			{
				activity.onAppItemSelected(ad, view);
			}
		}
		// Consuming every event, including ACTION_DOWN, is what lets ACTION_UP reach this
		// listener.
		return true;
	}
}
