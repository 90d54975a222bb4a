/*
 * Binds a category's ItemList to AppCardView rows, reusing convertView when it is given. Each
 * row's icon view is tagged with the icon URL. A bitmap that is not ready at bind time arrives in
 * onImageLoaded, which looks the view up by that URL, so a row that has since been rebound to
 * another app is left alone.
 */
package app.notify;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.core.model.AppItem;
import app.download.ImageListener;
import app.ui.widgets.AppCardView;

/**
 * Binds a category's ItemList to AppCardView rows. The row button launches an installed app and
 * downloads any other (action 2); icons load by their URL, which tags the icon view.
 */
final class ItemAdapter extends BaseAdapter implements ImageListener
{
	final AppListActivity activity;
	final ListView listView;
	/**
	 * Starts empty so the list shows no rows before setItems is called.
	 */
	private ItemList items = new ItemList();

	ItemAdapter(AppListActivity activity, ListView listView)
	{
		this.activity = activity;
		this.listView = listView;
	}

	final void setItems(ItemList items)
	{
		// Shares the caller's list rather than copying it; the caller must call
		// notifyDataSetChanged afterwards.
		this.items = items;
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView == null ? new AppCardView(activity.hostActivity) : convertView;
		AppItem item = (AppItem) items.get(position);
		ImageView icon = (ImageView) row.findViewById(842290804);
		icon.setTag(item.getIconUrl());
		Bitmap bitmap = activity.imageCache.loadAsync(item.getIconUrl(), this);
		if (bitmap == null)
		{
			icon.setImageDrawable(activity.placeholderDrawable);
		}
		else
		{
			icon.setImageBitmap(bitmap);
		}
		((TextView) row.findViewById(842290800)).setText(item.getTitle());
		((TextView) row.findViewById(842290807)).setText(item.getSize());
		((TextView) row.findViewById(842290801)).setText(item.getBrief());
		Button button = (Button) row.findViewById(842290802);
		// State 0 (not installed) shows the download label; any other state shows the installed
		// label.
		button.setText(item.getState() == 0 ? "下载" : "已安装");
		button.setOnClickListener(new ActionClickListener(activity, item, 2));
		return row;
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap, String url)
	{
		// Null when no row currently shows this URL, for example after it has been scrolled away.
		ImageView view = (ImageView) listView.findViewWithTag(url);
		if (bitmap != null && view != null)
		{
			view.setImageBitmap(bitmap);
		}
	}
}
