package app.notify;

import android.os.Looper;

import java.util.TimerTask;

/**
 * The carousel's timer: shows the next banner, on the UI thread.
 */
final class CarouselTimerTask extends TimerTask
{
	final AppListActivity activity;

	CarouselTimerTask(AppListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// Timer threads post this same task to the UI thread, which then does the flip.
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			AppListActivity.flipToNextAd(activity);
		}
		else
		{
			activity.runOnUiThread(this);
		}
	}
}
