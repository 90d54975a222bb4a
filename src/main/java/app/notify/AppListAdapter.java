/*
 * Binds a list of AppItem objects to recycled rows built by ListItemView. Each row's child views
 * are cached in a ViewHolder2 stored as the row's tag. The icon is requested from the activity's
 * image cache with an AdapterIconCallback, which finds the row again by its icon URL tag. Click
 * listeners for the button and the icon are bound to the item currently shown.
 */
package app.notify;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.icons.ImageResources;
import app.core.model.AppItem;
import app.ui.widgets.ListItemView;

import java.util.List;

final class AppListAdapter extends BaseAdapter
{
	
	/**
	 * Raw list; every element must be an AppItem, because getView casts without checking.
	 */
	private List	items;
	final AppListActivity activity;
	View listView;

	public AppListAdapter(AppListActivity activity, List items, View listView)
	{
		super();
		this.activity=activity;
		this.listView=listView;
		this.items = items;
	}

	/**
	 * Only swaps the backing list; nothing here notifies the list view, so the rows change only
	 * when getView is next called.
	 */
	public final void setItems(List items)
	{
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
		// The id is just the position, so ids do not stay stable across setItems.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder2 holder;
		View itemView;
		
		if (convertView == null)
		{
			holder = new ViewHolder2(this);
			itemView = new ListItemView(activity.hostActivity);
			
			// Child views are looked up by numeric id inside the row; these must match the ids the
			// row view gives its children, or the holder fields are null and binding below fails.
			holder.iconView = (ImageView) itemView.findViewById(1);
			holder.badgeView = (ImageView) itemView.findViewById(5);
			holder.nameView = (TextView) itemView.findViewById(2);
			holder.descView = (TextView) itemView.findViewById(3);
			holder.actionButton = (Button) itemView.findViewById(4);
			
			itemView.setTag(holder);
		}
		else
		{
			itemView = convertView;
			holder =(ViewHolder2) convertView.getTag();
		}
		
		AppItem item = (AppItem)items.get(position);

		// The tag must be set before the load so the icon callback can find this row by its icon URL.
		holder.iconView.setTag(item.getIconUrl());
		
		
		// A non-null return is shown at once; on null the placeholder is shown until the callback
		// sets the bitmap.
		Bitmap icon =  activity.imageCache.loadAsync(item.getIconUrl(), new AdapterIconCallback(this,holder));
		
		
		if(icon==null){
			holder.iconView.setImageDrawable(activity.placeholderDrawable);
		}else{
			holder.iconView.setImageBitmap(icon);
		}
		
		
		// Every branch sets the badge, so a recycled row never keeps the previous item's badge;
		// flags other than 2 and 3 get an empty drawable.
		if (item.getFlag() == 2)
		{
			holder.badgeView.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.pngDataSeventh));
		}
		else if (item.getFlag() == 3)
		{
			holder.badgeView.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.seventhImage2));
		}
		else
		{
			holder.badgeView.setBackgroundDrawable(new ColorDrawable());
		}

		holder.nameView.setText(item.getTitle());

		holder.descView.setText(item.getSize());

		// Fresh listeners are made on each bind so that clicks on a recycled row act on the item
		// now shown.
		holder.actionButton.setOnClickListener(new InstallClickListener(this, item));

		holder.iconView.setOnClickListener(new DetailClickListener(this, item));

		// State 0 labels the button "download" and any other state "installed"; the label does not
		// change what a click does.
		if (item.getState() == 0)
		{
			holder.actionButton.setText("下载");
		}
		else
		{
			holder.actionButton.setText("已安装");
		}

		
		return itemView;
	}
}
