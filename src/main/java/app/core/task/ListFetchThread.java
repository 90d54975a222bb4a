package app.core.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.core.model.AppItem;
import app.notify.NotificationHelper;

import com.draveno.music.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches a category's lists from <store_url>list/<category> and posts them to the handler as a
 * Message with what = category and obj = a Map of each list's key to its AppItems (obj = null when
 * the fetch fails).
 */
public final class ListFetchThread extends Thread
{
	private Context context;
	private Handler handler;
	private int category;

	public ListFetchThread(Context context, Handler handler, int category)
	{
		this.context = context;
		this.handler = handler;
		this.category = category;
	}

	@Override
	public void run()
	{
		Map lists = null;
		try
		{
			// Each key of the response must hold an array of app objects; any other value fails
			// the whole fetch.
			JSONObject data = new JSONObject(NotificationHelper.readText(NotificationHelper.openUrl(context.getString(R.string.store_url) + "list/" + category)));
			lists = new HashMap();
			for (Iterator keys = data.keys(); keys.hasNext();)
			{
				String key = (String) keys.next();
				JSONArray array = data.getJSONArray(key);
				List apps = new ArrayList();
				for (int i = 0; i < array.length(); i++)
				{
					// Each object goes back to text, so AppItem keeps the JSON that toString and
					// ItemStore save.
					apps.add(new AppItem(array.getJSONObject(i).toString()));
				}
				lists.put(key, apps);
			}
		}
		catch (Exception e)
		{
			NotificationHelper.logDebug("zm", "list " + category + " failed: " + e);
			// Drops a partly built map, so the handler sees either every list or null.
			lists = null;
		}
		// Sent in every case, so the handler always learns that the fetch ended.
		handler.sendMessage(handler.obtainMessage(category, lists));
	}
}
