/*
 * Adapts the install manager's AppItems to rows, building a fresh DownloadStatusView on every
 * getView call. Each row is tagged with its package name so InstallProgressHandler can find it
 * with findViewWithTag and update its state line. The icon is read from disk only, and a tap on
 * the install label reaches the ListView as a click on the whole row.
 */
package app.list.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.core.model.AppItem;
import app.download.DownloadStarter;
import app.download.ImageCache;
import app.ui.widgets.DownloadStatusView;

import java.util.List;

/**
 * The install manager's rows, one DownloadStatusView an app, tagged with its package name; a row
 * whose APK is not there yet shows its download. The install label acts as a tap on the row.
 */
public final class AppGridAdapter extends BaseAdapter
{
	private Context context;
	private List items;
	private ListView listView;

	public AppGridAdapter(Context context, List items, ListView listView)
	{
		this.context = context;
		this.items = items;
		this.listView = listView;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		AppItem app = (AppItem) items.get(position);
		// convertView is never reused, so a row never keeps another app's text, icon or listener.
		final View row = new DownloadStatusView(context, app);
		row.setTag(app.getPackageName());
		if (!DownloadStarter.apkFile(context, app).exists())
		{
			((TextView) row.findViewById(74863684)).setText("下载中");
		}
		Bitmap icon = ImageCache.loadFromDisk(context, app.getIconUrl());
		if (icon != null)
		{
			((ImageView) row.findViewById(74863682)).setImageBitmap(icon);
		}
		row.findViewById(74863685).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The same position also serves as the id, matching getItemId, so
				// ApkInstallItemListener receives what a direct tap on the row would give.
				listView.performItemClick(row, position, position);
			}
		});
		return row;
	}
}
