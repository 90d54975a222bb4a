package app.notify;

/**
 * Scrolls the detail popup back to its top.
 */
final class ScrollToTopRunnable implements Runnable
{
	final AppListActivity activity;

	ScrollToTopRunnable(AppListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.detailScroll.scrollTo(0, 0);
	}
}
