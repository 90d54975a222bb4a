/*
 * Builds and shows a full-screen translucent dialog that lists recommended apps. The constructor
 * stores the context and list, builds every view in code and calls show() itself, so constructing
 * the dialog displays it. A dimmed background holds a fixed-size panel with a header (title and
 * close icon), a divider, one clickable row per app, a thin line and a bottom bar with an
 * install-all button. Views are placed with RelativeLayout BELOW rules that refer to sibling ids,
 * so those ids tie the layout together.
 */
package app.store.list.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.notify.NotificationHelper;
import app.icons.ImageResources;
import app.core.model.AppItem;
import app.ui.widgets.AppListItem;

import java.util.ArrayList;
import java.util.List;

public final class RecommendationDialog extends Dialog
{
	/**
	 * The apps to list, each cast to AppItem; buildLayout reads it, so it must be set before that
	 * call.
	 */
	List	apps;
	/**
	 * Package-private so the click listeners can start downloads with it.
	 */
	Context	context;

	private	int	screenWidth;
	private	int	screenHeight;

	public RecommendationDialog(Context context, List apps)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.apps = new ArrayList();
		this.context = context;
		this.apps = apps;

		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		if (screenWidth <= 320)
		{
			screenWidth = (int)Math.ceil(screenWidth * density);
			screenHeight = (int)Math.ceil(screenHeight * density);
		}

		// buildLayout sets the content view, so it runs before show() and the dialog appears with
		// its content in place.
		this.buildLayout();
		this.show();
	}

	private void buildLayout()
	{
		// 最底层背景
		RelativeLayout background = new RelativeLayout(context);
		background.setId(1179649);
		// Alpha 60 of 255 dims whatever lies behind the dialog without hiding it.
		background.setBackgroundColor(Color.argb(60, 0, 0, 0));
		RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		background.setLayoutParams(backgroundParams);
		setContentView(background);

		RelativeLayout panel = new RelativeLayout(context);
		panel.setId(1179650);
		// The panel is 300×353 dp and centered; its background image comes from ImageResources.
		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
				NotificationHelper.dpToPx(context, 300), NotificationHelper.dpToPx(context, 353));
		panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		panel.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.thirdImage));
		panel.setLayoutParams(panelParams);
		background.addView(panel);

		RelativeLayout header = new RelativeLayout(context);
		header.setId(1179651);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, NotificationHelper.dpToPx(context, 52));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		header.setLayoutParams(params);
		panel.addView(header);

		TextView title = new TextView(context);
		title.setId(1179652);
		// The title reads "Today's recommendations".
		title.setText("今日推荐");
		title.setGravity(Gravity.CENTER);
		title.setTextSize(24.0F);
		title.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setLayoutParams(lp);
		header.addView(title);

		ImageView close = new ImageView(context);
		close.setId(1179653);
		// Tapping the 18 dp close icon at the top-right only dismisses the dialog.
		close.setOnClickListener(new RecommendDismissListener(this));
		close.setImageDrawable(NotificationHelper.loadDrawable(ImageResources.fifthImage));
		params = new RelativeLayout.LayoutParams(NotificationHelper.dpToPx(context, 18), NotificationHelper.dpToPx(context, 18));
		params.setMargins(0, NotificationHelper.dpToPx(context, 10), NotificationHelper.dpToPx(context, 10), 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		close.setLayoutParams(params);
		header.addView(close);

		ImageView divider = new ImageView(context);
		divider.setId(1179654);
		divider.setBackgroundColor(Color.parseColor("#a5a5a5"));
		RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, NotificationHelper.dpToPx(context, 4));
		// The 4 dp gray divider is placed directly under the header by the header's id.
		dividerParams.addRule(RelativeLayout.BELOW, 1179651);
		divider.setLayoutParams(dividerParams);
		panel.addView(divider);

		LinearLayout list = new LinearLayout(context);
		list.setId(1179655);
		// These params are replaced when the list is added with listBelowParams, so the 235 dp
		// height is not applied.
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, NotificationHelper.dpToPx(context, 235));
		list.setPadding(NotificationHelper.dpToPx(context, 9), 0, 0, 0);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setLayoutParams(listParams);

		// One row per app, each with a 10 dp top margin; an empty list adds no rows and leaves the
		// list empty.
		for (int i = 0; i < apps.size(); i++)
		{
			AppItem app = (AppItem)apps.get(i);
			LinearLayout row = new LinearLayout(context);
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			rowParams.setMargins(0, NotificationHelper.dpToPx(context, 10), 0, 0);
			AppListItem item = new AppListItem(context, app);
			row.addView(item);
			row.setLayoutParams(rowParams);
			list.addView(row);
			// The listener goes on the row wrapper, so a click anywhere in the row starts that
			// app's download.
			row.setOnClickListener(new RecommendInstallListener(this, app));
		}
		
		RelativeLayout.LayoutParams listBelowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// Places the list right under the divider by the divider's id; width and height follow the
		// rows.
		listBelowParams.addRule(RelativeLayout.BELOW, 1179654);
		panel.addView(list, listBelowParams);

		RelativeLayout bottomLine = new RelativeLayout(context);
		bottomLine.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.eleventhImage));
		// The line's height is 2 raw pixels, not converted from dp, and it sits 8 dp under the
		// list, found by the list's id.
		RelativeLayout.LayoutParams bottomLineParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 2);
		bottomLineParams.addRule(RelativeLayout.BELOW, 1179655);
		bottomLineParams.topMargin = NotificationHelper.dpToPx(context, 8);
		bottomLine.setLayoutParams(bottomLineParams);
		panel.addView(bottomLine);

		RelativeLayout buttonBar = new RelativeLayout(context);
		RelativeLayout.LayoutParams buttonBarParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, NotificationHelper.dpToPx(context, 62));
		// The 62 dp bar is pinned to the panel's bottom rather than placed below the list, so its
		// position does not depend on how many rows there are.
		buttonBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonBar.setLayoutParams(buttonBarParams);
		panel.addView(buttonBar);

		Button installAll = new Button(context);
		installAll.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.firstImage2));
		RelativeLayout.LayoutParams installAllParams = new RelativeLayout.LayoutParams(
				NotificationHelper.dpToPx(context, 140), NotificationHelper.dpToPx(context, 42));
		installAllParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// Label reads "one-tap install": white 24 sp text on a 140×42 dp button centered in the
		// bar.
		installAll.setText("一键安装");
		installAll.setTextColor(Color.WHITE);
		installAll.setTextSize(24.0F);
		installAll.setPadding(1, 1, 1, 1);
		installAll.setGravity(Gravity.CENTER);
		installAll.setLayoutParams(installAllParams);
		// The button's listener is given this dialog as its only argument.
		installAll.setOnClickListener(new DownloadClickListener(this));
		buttonBar.addView(installAll);

	}
}
