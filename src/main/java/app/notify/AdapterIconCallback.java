/*
 * Delivers an asynchronously loaded icon to a list row: it looks up the ImageView whose tag equals
 * the icon URL inside the adapter's list view, and falls back to the holder's icon view captured
 * when the load was requested if no view carries that tag.
 */
package app.notify;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.download.ImageListener;

final class AdapterIconCallback implements ImageListener
{
	final AppListAdapter adapter;
	final ViewHolder2 holder;

	AdapterIconCallback(AppListAdapter adapter, ViewHolder2 holder)
	{
		this.adapter=adapter;
		this.holder=holder;
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap, String tag)
	{
		// A null bitmap changes nothing, so the row keeps its placeholder.
		if (bitmap != null)
		{
			// This matches against the icon URL tags set in getView.
			ImageView view = (ImageView)adapter.listView.findViewWithTag(tag);
			if (view != null)
			{
				view.setImageBitmap(bitmap);
			}
			else
			{
				holder.iconView.setImageBitmap(bitmap);
			}
			
		}
	}
}
