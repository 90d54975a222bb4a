/*
 * Builds, entirely in code, a translucent dialog that warns the user they are not on Wi-Fi before
 * downloading the given app. The constructor builds the whole view tree but does not call show(),
 * so the caller must show it. The panel stacks a header, a divider, a two-line message, a thin
 * line and a two-button bar, using RelativeLayout BELOW rules keyed on sibling ids. The left
 * button opens settings and the right one continues the download; both listeners read the
 * package-private fields and dismiss the dialog.
 */
package app.store.list.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.notify.NotificationHelper;
import app.icons.ImageResources;
import app.core.model.AppItem;

public final class WifiWarningDialog extends Dialog
{
	/**
	 * Read by the button listeners: WifiSettingsClickListener starts settings with it, and
	 * ContinueDownloadListener takes its application context.
	 */
	Context context;
	/**
	 * The app whose download starts if the user chooses to continue.
	 */
	AppItem app;

	private	int	screenWidth;
	private	int	screenHeight;

	public WifiWarningDialog(Context context, AppItem app)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.app = app;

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

		// 外层背景
		RelativeLayout background = new RelativeLayout(context);
		background.setId(1179649);
		// Alpha 60 of 255 dims the screen behind the panel.
		background.setBackgroundColor(Color.argb(60, 0, 0, 0));
		
		RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		background.setLayoutParams(backgroundParams);
		setContentView(background);
		
		// 中间的对话框
		RelativeLayout panel = new RelativeLayout(context);
		panel.setId(1179650);
		
		// The panel is 323×223 dp, centered.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				NotificationHelper.dpToPx(context, 323), NotificationHelper.dpToPx(context, 223));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		// The panel background is ImageResources.thirdImage, the same image the recommendation
		// dialog's panel uses.
		panel.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.thirdImage));
		panel.setLayoutParams(params);
		background.addView(panel);
		
		// 头部区域（关闭和文字显示区域）
		RelativeLayout headerView = new RelativeLayout(context);
		headerView.setId(1179651);
		// The header is 52 dp tall and pinned to the top.
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				NotificationHelper.dpToPx(context, 52));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		headerView.setLayoutParams(params);
		panel.addView(headerView);

		// 显示的文字View
		TextView title = new TextView(context);
		title.setId(1179652);
		// Title reads "Friendly reminder".
		title.setText("温馨提示");
		title.setGravity(Gravity.CENTER);
		title.setTextSize(22);
		title.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setLayoutParams(lp);
		headerView.addView(title);

		// 关闭图标
		ImageView close = new ImageView(context);
		close.setId(1179653);
		// Tapping the close icon only dismisses; no download starts.
		close.setOnClickListener(new DismissClickListener(this));
		close.setImageDrawable(NotificationHelper.loadDrawable(ImageResources.fifthImage));
		// The close icon is 18 dp square, inset 10 dp from the top-right corner.
		params = new RelativeLayout.LayoutParams(NotificationHelper.dpToPx(context, 18), NotificationHelper.dpToPx(context, 18));
		params.setMargins(0, NotificationHelper.dpToPx(context, 10), NotificationHelper.dpToPx(context, 10), 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		close.setLayoutParams(params);
		headerView.addView(close);

		// 分割线
		ImageView divider = new ImageView(context);
		divider.setId(1179654);
		// A 4 dp bar in rgb(2, 200, 173) sits under the header.
		divider.setBackgroundColor(Color.rgb(2, 200, 173));
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				NotificationHelper.dpToPx(context, 4));
		// BELOW resolves siblings by id, so the ids referenced here must stay unique within the
		// panel.
		params.addRule(RelativeLayout.BELOW, 1179651);
		divider.setLayoutParams(params);
		panel.addView(divider);

		// 提示区域
		RelativeLayout messageArea = new RelativeLayout(context);
		
		messageArea.setId(1179665);
		RelativeLayout.LayoutParams messageAreaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				
				NotificationHelper.dpToPx(context, 107));
		// The message area is 107 dp tall under the divider; with 25 dp padding above and below,
		// 107 − 25 − 25 = 57 dp remain for the two lines.
		messageAreaParams.addRule(RelativeLayout.BELOW, 1179654);
		
		messageArea.setPadding(0, NotificationHelper.dpToPx(context, 25),
				0, NotificationHelper.dpToPx(context, 25));
		messageArea.setLayoutParams(messageAreaParams);
		
		//两行提示文字
		TextView firstLine = new TextView(context);
		firstLine.setId(1179657);
		// First line reads "Currently not on Wi-Fi".
		firstLine.setText("当前为非wifi状态");
		firstLine.setTextColor(Color.argb(200, 0, 0, 0));
		// Both message lines use 18 sp centered text in black at alpha 200.
		firstLine.setTextSize(18);
		firstLine.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams firstLineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The first line sits at the top of the message area and the second at the bottom.
		firstLineParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		RelativeLayout.LayoutParams secondLineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		firstLine.setLayoutParams(firstLineParams);
		
		TextView secondLine = new TextView(context);
		secondLine.setId(1179664);
		// Second line reads "Downloading over Wi-Fi is recommended".
		secondLine.setText("建议使用wifi进行下载");
		secondLine.setTextSize(18);
		secondLine.setTextColor(Color.argb(200, 0, 0, 0));
		secondLine.setGravity(Gravity.CENTER);
		secondLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		secondLine.setLayoutParams(secondLineParams);
		
		
		//将两个view添加到提示区域
		messageArea.addView(firstLine);
		messageArea.addView(secondLine);
		
		//将提示区域添加到对话框
		panel.addView(messageArea);
		
		//底部水平分割
		ImageView bottomLine = new ImageView(context);
		bottomLine.setId(1179655);
		bottomLine.setBackgroundColor(Color.GRAY);
		RelativeLayout.LayoutParams bottomLineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				
				NotificationHelper.dpToPx(context, 1));
		// A 1 dp gray line under the message area, found by that area's id.
		bottomLineParams.addRule(RelativeLayout.BELOW, 1179665);
		bottomLine.setLayoutParams(bottomLineParams);
		panel.addView(bottomLine);
		
		//放置底部两个按钮的容器
		RelativeLayout buttonBar = new RelativeLayout(context);
		RelativeLayout.LayoutParams buttonBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// A MATCH_PARENT height below the line fills the rest of the panel: 223 − (52 + 4 + 107 +
		// 1) = 59 dp for the buttons.
		buttonBarParams.addRule(RelativeLayout.BELOW, 1179655);
		buttonBar.setLayoutParams(buttonBarParams);
		panel.addView(buttonBar);
		
		//wifi设置
		RelativeLayout wifiButton = new RelativeLayout(context);
		// The left button has no alignment rule, so it sits at the bar's top-left, 162 dp wide and
		// as tall as the bar.
		RelativeLayout.LayoutParams wifiButtonParams = new RelativeLayout.LayoutParams(NotificationHelper.dpToPx(context, 162),
				RelativeLayout.LayoutParams.MATCH_PARENT);
		TextView wifiText = new TextView(context);
		RelativeLayout.LayoutParams wifiTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		wifiTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		wifiText.setLayoutParams(wifiTextParams);
		// Left button label reads "Use Wi-Fi".
		wifiText.setText("使用wifi");
		wifiText.setGravity(Gravity.CENTER);
		wifiText.setTextSize(18);
		wifiText.setTextColor(Color.argb(200, 0, 0, 0));
		//添加进去
		wifiButton.addView(wifiText);
		//设置大小
		wifiButton.setLayoutParams(wifiButtonParams);
		//添加进去
		buttonBar.addView(wifiButton);
		
		//继续下载     右边
		RelativeLayout continueButton = new RelativeLayout(context);
		RelativeLayout.LayoutParams continueButtonParams = new RelativeLayout.LayoutParams(NotificationHelper.dpToPx(context, 162),
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The right button is pinned to the bar's right edge.
		continueButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		TextView continueText = new TextView(context);
		RelativeLayout.LayoutParams continueTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		continueTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Right button label reads "Continue download", in blue.
		continueText.setText("继续下载");
		continueText.setLayoutParams(continueTextParams);
		continueText.setGravity(Gravity.CENTER);
		continueText.setTextSize(18);
		continueText.setTextColor(Color.parseColor("#017aff"));
		continueButton.addView(continueText);
		continueButton.setLayoutParams(continueButtonParams);
		
		//监听事件
		wifiButton.setOnClickListener(new WifiSettingsClickListener(this));
		// Listeners go on the 162 dp containers rather than the text, so each whole half of the
		// bar is clickable.
		continueButton.setOnClickListener(new ContinueDownloadListener(this));
		
		buttonBar.addView(continueButton);
		
		//垂直分割线
		RelativeLayout verticalLine = new RelativeLayout(context);
		verticalLine.setBackgroundColor(Color.GRAY);
		RelativeLayout.LayoutParams verticalLineParams = new RelativeLayout.LayoutParams(NotificationHelper.dpToPx(context, 1),
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// A 1 dp gray line centered in the bar separates the two buttons; it is added last, so it
		// is drawn over them.
		verticalLineParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		verticalLine.setLayoutParams(verticalLineParams);
		buttonBar.addView(verticalLine);
		
	
	}
}
