/*
 * Caches one list row's child views, filled once when AppListAdapter creates the row and reused
 * whenever the row is recycled.
 */
package app.notify;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder2
{
	final AppListAdapter	adapter;
	ImageView	iconView;
	ImageView	badgeView;
	TextView	nameView;
	TextView	descView;
	Button actionButton;
	
	ViewHolder2(AppListAdapter adapter)
	{
		this.adapter = adapter;
	}
}
