package app.store.list.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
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

/**
 * A recommendation dialog listing apps, each row installable on its own or all at once.
 * Constructing it shows it immediately.
 */
public final class RecommendationDialog extends Dialog
{
	List	apps;
	Context	context;

	private	int	screenWidth;
	private	int	screenHeight;

	public RecommendationDialog(Context context, List apps)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		// This is replaced on the next line. A null apps argument makes buildLayout throw on
		// apps.size().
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

		// The layout must be built before show, or the dialog opens empty.
		this.buildLayout();
		this.show();
	}

	private void buildLayout()
	{
		// 最底层背景
		RelativeLayout localRelativeLayout = new RelativeLayout(context);
		localRelativeLayout.setId(1179649);
		localRelativeLayout.setBackgroundColor(Color.argb(60, 0, 0, 0));
		RelativeLayout.LayoutParams localLayoutParams7 = new RelativeLayout.LayoutParams(
				-1, -1);
		localRelativeLayout.setLayoutParams(localLayoutParams7);
		setContentView(localRelativeLayout);

		RelativeLayout localRelativeLayout2 = new RelativeLayout(context);
		localRelativeLayout2.setId(1179650);
		RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(
				NotificationHelper.dpToPx(context, 300), NotificationHelper.dpToPx(context, 353));
		localLayoutParams1.addRule(13);
		localRelativeLayout2.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.thirdImage));
		localRelativeLayout2.setLayoutParams(localLayoutParams1);
		localRelativeLayout.addView(localRelativeLayout2);

		RelativeLayout localRelativeLayout3 = new RelativeLayout(context);
		localRelativeLayout3.setId(1179651);
		RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(
				-1, NotificationHelper.dpToPx(context, 52));
		// The header is 52 dp tall and pinned to the top. A 4 dp gray line follows below it.
		localLayoutParams2.addRule(10);
		localRelativeLayout3.setLayoutParams(localLayoutParams2);
		localRelativeLayout2.addView(localRelativeLayout3);

		TextView localTextView = new TextView(context);
		localTextView.setId(1179652);
		localTextView.setText("今日推荐");
		localTextView.setGravity(17);
		localTextView.setTextSize(24.0F);
		localTextView.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
		lp.addRule(13);
		localTextView.setLayoutParams(lp);
		localRelativeLayout3.addView(localTextView);

		ImageView localImageView = new ImageView(context);
		localImageView.setId(1179653);
		localImageView.setOnClickListener(new RecommendDismissListener(this));
		localImageView.setImageDrawable(NotificationHelper.loadDrawable(ImageResources.fifthImage));
		localLayoutParams2 = new RelativeLayout.LayoutParams(NotificationHelper.dpToPx(context, 18), NotificationHelper.dpToPx(context, 18));
		localLayoutParams2.setMargins(0, NotificationHelper.dpToPx(context, 10), NotificationHelper.dpToPx(context, 10), 0);
		localLayoutParams2.addRule(11);
		localLayoutParams2.addRule(10);
		localImageView.setLayoutParams(localLayoutParams2);
		localRelativeLayout3.addView(localImageView);

		ImageView localImageView2 = new ImageView(context);
		localImageView2.setId(1179654);
		localImageView2.setBackgroundColor(Color.parseColor("#a5a5a5"));
		RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(
				-1, NotificationHelper.dpToPx(context, 4));
		localLayoutParams3.addRule(3, 1179651);
		localImageView2.setLayoutParams(localLayoutParams3);
		localRelativeLayout2.addView(localImageView2);

		LinearLayout localLinearLayout = new LinearLayout(context);
		localLinearLayout.setId(1179655);
		// These params are replaced when the list is added with localLayoutParams11, so the 235 dp
		// height is not applied.
		LinearLayout.LayoutParams localLayoutParams8 = new LinearLayout.LayoutParams(
				-1, NotificationHelper.dpToPx(context, 235));
		localLinearLayout.setPadding(NotificationHelper.dpToPx(context, 9), 0, 0, 0);
		localLinearLayout.setOrientation(LinearLayout.VERTICAL);
		localLinearLayout.setLayoutParams(localLayoutParams8);

		// Each app gets a row with a 10 dp top margin, and tapping the row downloads that one app.
		for (int i = 0; i < apps.size(); i++)
		{
			AppItem app = (AppItem)apps.get(i);
			LinearLayout localLinearLayout2 = new LinearLayout(context);
			LinearLayout.LayoutParams localLayoutParams10 = new LinearLayout.LayoutParams(-1, -2);
			localLayoutParams10.setMargins(0, NotificationHelper.dpToPx(context, 10), 0, 0);
			AppListItem localLinearLayout22 = new AppListItem(context, app);
			localLinearLayout2.addView(localLinearLayout22);
			localLinearLayout2.setLayoutParams(localLayoutParams10);
			localLinearLayout.addView(localLinearLayout2);
			localLinearLayout2.setOnClickListener(new RecommendInstallListener(this, app));
		}
		
		RelativeLayout.LayoutParams localLayoutParams11 = new RelativeLayout.LayoutParams(-2,
				-2);
		
		// The list wraps its content below the gray line, id 1179654.
		localLayoutParams11.addRule(3, 1179654);
		localRelativeLayout2.addView(localLinearLayout, localLayoutParams11);

		RelativeLayout localRelativeLayout7 = new RelativeLayout(context);
		localRelativeLayout7.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.eleventhImage));
		// This height is 2 raw pixels, not dp. The line sits 8 dp below the list.
		RelativeLayout.LayoutParams localLayoutParams13 = new RelativeLayout.LayoutParams(
				-1, 2);
		localLayoutParams13.addRule(3, 1179655);
		localLayoutParams13.topMargin = NotificationHelper.dpToPx(context, 8);
		localRelativeLayout7.setLayoutParams(localLayoutParams13);
		localRelativeLayout2.addView(localRelativeLayout7);

		RelativeLayout localRelativeLayout8 = new RelativeLayout(context);
		RelativeLayout.LayoutParams localLayoutParams14 = new RelativeLayout.LayoutParams(
				-1, NotificationHelper.dpToPx(context, 62));
		// The 62 dp button bar is pinned to the panel bottom, independent of the list height.
		localLayoutParams14.addRule(12);
		localRelativeLayout8.setLayoutParams(localLayoutParams14);
		localRelativeLayout2.addView(localRelativeLayout8);

		Button localButton = new Button(context);
		localButton.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.firstImage2));
		RelativeLayout.LayoutParams localLayoutParams15 = new RelativeLayout.LayoutParams(
				NotificationHelper.dpToPx(context, 140), NotificationHelper.dpToPx(context, 42));
		localLayoutParams15.addRule(13);

		localButton.setText("一键安装");
		// -1 is opaque white (0xFFFFFFFF).
		localButton.setTextColor(-1);
		localButton.setTextSize(24.0F);
		localButton.setPadding(1, 1, 1, 1);
		localButton.setGravity(17);
		localButton.setLayoutParams(localLayoutParams15);
		localButton.setOnClickListener(new DownloadClickListener(this));
		localRelativeLayout8.addView(localButton);

	}
}
