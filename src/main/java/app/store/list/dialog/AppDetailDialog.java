/*
 * Builds the whole promotion dialog in its constructor, in code and without a layout file. A
 * dimmed full-screen background holds a centred panel with the banner at the top, the close icon
 * in the panel's top right corner and the install button at its bottom. Every size goes through
 * NotificationHelper.dpToPx so it scales with screen density. Clicks are handed to
 * CloseDialogListener and InstallButtonListener, and each of them is given this dialog.
 */
package app.store.list.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.core.model.AppItem;
import app.download.ImageCache;
import app.icons.ImageResources;
import app.notify.NotificationHelper;

/**
 * A translucent dialog promoting one app: its banner, a close icon and an install button that
 * downloads it and leaves the dialog open.
 */
public final class AppDetailDialog extends Dialog
{
	Context context;
	AppItem app;

	public AppDetailDialog(Context context, AppItem app)
	{
		// The translucent, title-less theme lets the screen behind the dialog show through the
		// dimmed background.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.app = app;

		RelativeLayout background = new RelativeLayout(context);
		// An alpha of 60 out of 255 lays about 24 percent black over whatever lies beneath.
		background.setBackgroundColor(Color.argb(60, 0, 0, 0));
		setContentView(background);

		RelativeLayout panel = new RelativeLayout(context);
		panel.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.thirdImage));
		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(NotificationHelper.dpToPx(context, 300),
				NotificationHelper.dpToPx(context, 223));
		panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		background.addView(panel, panelParams);

		ImageView banner = new ImageView(context);
		banner.setScaleType(ImageView.ScaleType.FIT_XY);
		// loadAsync returns a bitmap at once or null. Only a non-null bitmap that has not been
		// recycled is set here, because drawing a recycled bitmap fails.
		Bitmap bitmap = new ImageCache(context).loadAsync(app.getBannerImage(), new DialogIconCallback(this, banner));
		if (bitmap != null && !bitmap.isRecycled())
		{
			banner.setImageBitmap(bitmap);
		}
		panel.addView(banner, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				NotificationHelper.dpToPx(context, 150)));

		ImageView close = new ImageView(context);
		close.setImageDrawable(NotificationHelper.loadDrawable(ImageResources.fifthImage));
		close.setOnClickListener(new CloseDialogListener(this));
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(NotificationHelper.dpToPx(context, 18),
				NotificationHelper.dpToPx(context, 18));
		// The 10dp top and right margins keep the 18dp icon inside the panel's corner.
		closeParams.setMargins(0, NotificationHelper.dpToPx(context, 10), NotificationHelper.dpToPx(context, 10), 0);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		panel.addView(close, closeParams);

		Button install = new Button(context);
		install.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.firstImage2));
		install.setText("安装");
		install.setTextColor(Color.WHITE);
		install.setTextSize(20.0F);
		install.setOnClickListener(new InstallButtonListener(this));
		RelativeLayout.LayoutParams installParams = new RelativeLayout.LayoutParams(NotificationHelper.dpToPx(context, 140),
				NotificationHelper.dpToPx(context, 42));
		// The panel is 223dp tall: the 150dp banner plus the 42dp button and its 10dp bottom
		// margin leaves a 21dp gap between banner and button.
		installParams.setMargins(0, 0, 0, NotificationHelper.dpToPx(context, 10));
		installParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		installParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		panel.addView(install, installParams);
	}
}
