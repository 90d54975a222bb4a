package app.icons;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The carousel's page change: the new banner slides and fades in from the right while the old one
 * leaves to the left.
 */
public final class AnimationFactory
{
	public static Animation slideIn()
	{
		return slide(1.0f, 0.0f);
	}

	public static Animation slideOut()
	{
		return slide(0.0f, -1.0f);
	}

	public static Animation fadeIn()
	{
		return fade(0.0f, 1.0f);
	}

	public static Animation fadeOut()
	{
		return fade(1.0f, 0.0f);
	}

	private static Animation slide(float from, float to)
	{
		// Offsets are fractions of the parent's width: 1 starts one full width to the right, -1
		// ends one width to the left. There is no vertical movement.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, from, Animation.RELATIVE_TO_PARENT, to,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		// Slides and fades share 500 ms, so paired animations end together.
		animation.setDuration(500);
		return animation;
	}

	private static Animation fade(float from, float to)
	{
		Animation animation = new AlphaAnimation(from, to);
		animation.setDuration(500);
		return animation;
	}
}
