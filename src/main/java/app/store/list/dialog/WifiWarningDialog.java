package app.store.list.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.notify.NotificationHelper;
import app.icons.ImageResources;
import app.core.model.AppItem;

/**
 * A full-screen translucent dialog shown on a non-wifi connection. It offers wifi settings or
 * continuing the download of app.
 */
public final class WifiWarningDialog extends Dialog
{
	Context context;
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
		// Small screens are scaled by density. For example, 320 × 1.5 gives 480 and 480 × 1.5
		// gives 720.
		if (screenWidth <= 320)
		{
			screenWidth = (int)Math.ceil(screenWidth * density);
			screenHeight = (int)Math.ceil(screenHeight * density);
		}

		// 外层背景
		RelativeLayout frameLayout6 = new RelativeLayout(context);
		frameLayout6.setId(1179649);
		// The full-window layer with alpha 60 of 255 dims the content behind the dialog.
		frameLayout6.setBackgroundColor(Color.argb(60, 0, 0, 0));
		
		RelativeLayout.LayoutParams relLayoutParams5 = new RelativeLayout.LayoutParams(-1, -1);
		frameLayout6.setLayoutParams(relLayoutParams5);
		setContentView(frameLayout6);
		
		// 中间的对话框
		RelativeLayout frameLayout = new RelativeLayout(context);
		frameLayout.setId(1179650);
		
		// The panel is 323×223 dp, centered (rule 13 is CENTER_IN_PARENT).
		RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
				NotificationHelper.dpToPx(context, 323), NotificationHelper.dpToPx(context, 223));
		relLayoutParams.addRule(13);

		frameLayout.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.thirdImage));
		frameLayout.setLayoutParams(relLayoutParams);
		frameLayout6.addView(frameLayout);
		
		// 头部区域（关闭和文字显示区域）
		RelativeLayout headerView = new RelativeLayout(context);
		headerView.setId(1179651);
		// The header is 52 dp tall and pinned to the top (rule 10).
		relLayoutParams = new RelativeLayout.LayoutParams(-1, NotificationHelper.dpToPx(context, 52));
		relLayoutParams.addRule(10);
		headerView.setLayoutParams(relLayoutParams);
		frameLayout.addView(headerView);

		// 显示的文字View
		TextView textView = new TextView(context);
		textView.setId(1179652);
		textView.setText("温馨提示");
		textView.setGravity(17);
		textView.setTextSize(22);
		textView.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
		lp.addRule(13);
		textView.setLayoutParams(lp);
		headerView.addView(textView);

		// 关闭图标
		ImageView imageView4 = new ImageView(context);
		imageView4.setId(1179653);
		imageView4.setOnClickListener(new DismissClickListener(this));
		imageView4.setImageDrawable(NotificationHelper.loadDrawable(ImageResources.fifthImage));
		// The close icon is 18 dp square, inset 10 dp from the top-right corner (rules 11 and 10).
		relLayoutParams = new RelativeLayout.LayoutParams(NotificationHelper.dpToPx(context, 18), NotificationHelper.dpToPx(context, 18));
		relLayoutParams.setMargins(0, NotificationHelper.dpToPx(context, 10), NotificationHelper.dpToPx(context, 10), 0);
		relLayoutParams.addRule(11);
		relLayoutParams.addRule(10);
		imageView4.setLayoutParams(relLayoutParams);
		headerView.addView(imageView4);

		// 分割线
		ImageView imageView5 = new ImageView(context);
		imageView5.setId(1179654);
		imageView5.setBackgroundColor(Color.rgb(2, 200, 173));
		relLayoutParams = new RelativeLayout.LayoutParams(-1, NotificationHelper.dpToPx(context, 4));
		// Rule 3 is BELOW, which resolves siblings by id. The ids referenced here must stay unique
		// within the panel.
		relLayoutParams.addRule(3, 1179651);
		imageView5.setLayoutParams(relLayoutParams);
		frameLayout.addView(imageView5);

		// 提示区域
		RelativeLayout localRelativeLayout3 = new RelativeLayout(context);
		
		localRelativeLayout3.setId(1179665);
		// The panel stacks 52 + 4 + 107 + 1 = 164 dp of content, leaving 59 dp for the buttons.
		RelativeLayout.LayoutParams localLayoutParams5 = new RelativeLayout.LayoutParams(-1,
				NotificationHelper.dpToPx(context, 107));
		localLayoutParams5.addRule(3, 1179654);
		
		// With 25 dp of padding at top and bottom, the two lines share the middle 57 dp.
		localRelativeLayout3.setPadding(0, NotificationHelper.dpToPx(context, 25),
				0, NotificationHelper.dpToPx(context, 25));
		localRelativeLayout3.setLayoutParams(localLayoutParams5);
		
		//两行提示文字
		TextView textView3 = new TextView(context);
		textView3.setId(1179657);
		textView3.setText("当前为非wifi状态");
		textView3.setTextColor(Color.argb(200, 0, 0, 0));
		textView3.setTextSize(18);
		textView3.setGravity(17);
		RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(-1, -2);
		// The first line sits at the top of the message area and the second at the bottom (rule
		// 12).
		localLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(-1, -2);
		textView3.setLayoutParams(localLayoutParams3);
		
		TextView textView4 = new TextView(context);
		textView4.setId(1179664);
		textView4.setText("建议使用wifi进行下载");
		textView4.setTextSize(18);
		textView4.setTextColor(Color.argb(200, 0, 0, 0));
		textView4.setGravity(17);
		localLayoutParams2.addRule(12);
		textView4.setLayoutParams(localLayoutParams2);
		
		
		//将两个view添加到提示区域
		localRelativeLayout3.addView(textView3);
		localRelativeLayout3.addView(textView4);
		
		//将提示区域添加到对话框
		frameLayout.addView(localRelativeLayout3);
		
		//底部水平分割
		ImageView localImageView = new ImageView(context);
		localImageView.setId(1179655);
		localImageView.setBackgroundColor(Color.GRAY);
		RelativeLayout.LayoutParams localLayoutParams7 = new RelativeLayout.LayoutParams(-1,
				NotificationHelper.dpToPx(context, 1));
		// The gray line sits below the message area by id 1179665.
		localLayoutParams7.addRule(3, 1179665);
		localImageView.setLayoutParams(localLayoutParams7);
		frameLayout.addView(localImageView);
		
		//放置底部两个按钮的容器
		RelativeLayout localRelativeLayout4 = new RelativeLayout(context);
		RelativeLayout.LayoutParams localLayoutParams9 = new RelativeLayout.LayoutParams(-1, -1);
		localLayoutParams9.addRule(3, 1179655);
		localRelativeLayout4.setLayoutParams(localLayoutParams9);
		frameLayout.addView(localRelativeLayout4);
		
		//wifi设置
		RelativeLayout localRelativeLayout5 = new RelativeLayout(context);
		// Each half is 162 dp wide, so the two halves total 324 dp, one more than the panel width.
		RelativeLayout.LayoutParams localRelativeLayout = new RelativeLayout.LayoutParams(NotificationHelper.dpToPx(context, 162), -1);
		TextView localTextView3 = new TextView(context);
		RelativeLayout.LayoutParams localLayoutParams10 = new RelativeLayout.LayoutParams(-2, -2);
		localLayoutParams10.addRule(13);
		localTextView3.setLayoutParams(localLayoutParams10);
		localTextView3.setText("使用wifi");
		localTextView3.setGravity(17);
		localTextView3.setTextSize(18);
		localTextView3.setTextColor(Color.argb(200, 0, 0, 0));
		//添加进去
		localRelativeLayout5.addView(localTextView3);
		//设置大小
		localRelativeLayout5.setLayoutParams(localRelativeLayout);
		//添加进去
		localRelativeLayout4.addView(localRelativeLayout5);
		
		//继续下载     右边
		RelativeLayout localRelativeLayout6 = new RelativeLayout(context);
		RelativeLayout.LayoutParams localLayoutParams11 = new RelativeLayout.LayoutParams(NotificationHelper.dpToPx(context, 162), -1);
		// The right half is pinned to the right edge, so it overlaps the left half by 1 dp.
		localLayoutParams11.addRule(11);
		TextView localTextView4 = new TextView(context);
		RelativeLayout.LayoutParams localLayoutParams12 = new RelativeLayout.LayoutParams(-2, -2);
		localLayoutParams12.addRule(13);
		localTextView4.setText("继续下载");
		localTextView4.setLayoutParams(localLayoutParams12);
		localTextView4.setGravity(17);
		localTextView4.setTextSize(18);
		localTextView4.setTextColor(Color.parseColor("#017aff"));
		localRelativeLayout6.addView(localTextView4);
		localRelativeLayout6.setLayoutParams(localLayoutParams11);
		
		//监听事件
		localRelativeLayout5.setOnClickListener(new WifiSettingsClickListener(this));
		localRelativeLayout6.setOnClickListener(new ContinueDownloadListener(this));
		
		localRelativeLayout4.addView(localRelativeLayout6);
		
		//垂直分割线
		RelativeLayout localRelativeLayout7 = new RelativeLayout(context);
		localRelativeLayout7.setBackgroundColor(Color.GRAY);
		RelativeLayout.LayoutParams localLayoutParams13 = new RelativeLayout.LayoutParams(NotificationHelper.dpToPx(context, 1), -1);
		localLayoutParams13.addRule(13);
		localRelativeLayout7.setLayoutParams(localLayoutParams13);
		localRelativeLayout4.addView(localRelativeLayout7);
		
	
	}
}
