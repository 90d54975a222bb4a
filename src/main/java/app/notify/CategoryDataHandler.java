package app.notify;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

/**
 * Shows a category: 18 the home page (renderCategoryData), 14 to 17 the list under "l_ist1" to
 * "l_ist4" of the data. Its messages come from a tab (arg2 = 1, obj = the cached home data) or
 * from a ListFetchThread (obj = the fetched data, or null when the fetch failed).
 */
final class CategoryDataHandler extends Handler
{
	final AppListActivity activity;

	CategoryDataHandler(AppListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		int category = msg.what;
		Map data = (Map) msg.obj;
		// Tab messages skip the fetch bookkeeping; their data is the cached home page.
		if (msg.arg2 != 1)
		{
			activity.runningLoaders.remove(category);
			AppListActivity.hideLoadingProgress(activity);
			if (data == null)
			{
				activity.refreshText.setText("网络异常,点击刷新");
				return;
			}
			if (category == 18)
			{
				// Home data is cached even when another tab is showing now.
				activity.cachedData = data;
			}
			// A fetch for a category the user has since left stops here, after caching.
			if (category != activity.currentCategory)
			{
				return;
			}
		}
		ListView list = activity.appAdapter.listView;
		if (category == 18)
		{
			activity.scrollContainer.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
			if (activity.cachedData == null)
			{
				// No home data yet: a fetch starts while what exists is rendered.
				activity.startLoading();
			}
			AppListActivity.renderCategoryData(activity);
			return;
		}
		activity.scrollContainer.setVisibility(View.GONE);
		list.setVisibility(View.VISIBLE);
		ItemList items = category == 14 ? activity.sortNewest : category == 15 ? activity.sortPopular
				: category == 16 ? activity.sortDownloads : activity.sortRating;
		// 14 maps to "l_ist1" and 17 to "l_ist4".
		List apps = data == null ? null : (List) data.get("l_ist" + (category - 13));
		// A list that is already filled keeps its items; new data only fills an empty one.
		if (items.isEmpty() && apps != null)
		{
			items.addAll(apps);
		}
		activity.appAdapter.setItems(items);
		activity.appAdapter.notifyDataSetChanged();
		// A list that is still empty, such as a tab opened before any fetch, starts a fetch.
		if (items.isEmpty())
		{
			activity.startLoading();
		}
	}
}
