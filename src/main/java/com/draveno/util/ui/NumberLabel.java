/*
 * Shows a non-negative integer as a row of digit sprites, where pictures holds the images for 0 to
 * 9 by index. The label has size fixed slots; setNumber clamps the value and updateNumber fills
 * slots from the right, hides leading slots unless showZero is set, and places them by align.
 * addToNum with act animates the value linearly over time.
 */
package com.draveno.util.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.draveno.util.graphics.SpriteActor;

public class NumberLabel extends Group
{
	private Sprite[] pictures;
	private int number;
	private boolean showZero;
	private int align;
	private int size;
	private float dis;

	// 最大值由位数决定，超过会变成这个
	private int maxValue;
	private SpriteActor[] numbers;
	private float scale = 1;

	// 增加到目标总值的累计计算参数
	private int sourceNum;
	private int targetNum;
	private float totalTime;
	private float nowTime;

	public NumberLabel(Sprite[] pictures)
	{
		// Defaults to 3 slots spaced by the width of the 0 sprite.
		this(pictures, Align.center, 3, pictures[0].getWidth());
	}

	public NumberLabel(Sprite[] pictures, int align)
	{
		this(pictures, align, 3, pictures[0].getWidth());
	}

	public NumberLabel(Sprite[] pictures, int align, int size)
	{
		this(pictures, align, size, pictures[0].getWidth());
	}

	public NumberLabel(Sprite[] pictures, int align, int size, float dis)
	{
		this(pictures, align, size, dis, false);
	}

	public NumberLabel(Sprite[] pictures, int align, int size, boolean showZero)
	{
		this(pictures, align, size, pictures[0].getWidth(), showZero);
	}

	public NumberLabel(Sprite[] pictures, int align, int size, float dis, boolean showZero)
	{
		this.pictures = pictures;
		this.align = align;
		this.size = size;
		this.dis = dis;
		this.showZero = showZero;

		// 不使用变换
		setTransform(false);

		numbers = new SpriteActor[size];
		for (int i = 0; i < size; i++) {
			numbers[i] = new SpriteActor(pictures[0]);

			addActor(numbers[i]);
		}

		// 用一个无效的初始值，保证第一次setNumber会更新
		number = -1;
		// The largest value the slots can hold: size 3 gives 999.
		maxValue = (int) Math.pow(10, size) - 1;
	}

	public void setPictures(Sprite[] pictures)
	{
		this.pictures = pictures;

		updateNumber();
	}

	public void setNumber(int value)
	{
		if (value != number)
		{
			// Values above maxValue are clamped; a negative value is stored but updateNumber
			// returns early and keeps the previous layout.
			number = value > maxValue ? maxValue : value;
			updateNumber();
		}
	}

	public int getNumber()
	{
		return number;
	}

	@Override
	public void setScale(float scale)
	{
		// 放大后相应的所有参数都要放大
		// The spacing goes from the current scale to the new one, so scales do not compound.
		dis *= scale / this.scale;

		for (int i = 0; i < size; i++)
			numbers[i].setScale(scale);

		this.scale = scale;
		updateNumber();
	}

	@Override
	public void setColor(Color color) {
		super.setColor(color);

		for (int i = 0; i < size; i++)
			numbers[i].setColor(color);
	}

	@Override
	public float getHeight()
	{
		// Height of one digit at the current scale.
		return pictures[0].getHeight() * scale;
	}

	public float getNowWidth()
	{
		// Digit count times the unscaled width of the 0 sprite; from 1000 up the count comes from
		// log10, so 12345 gives 4 + 1 = 5.
		if (number < 10)
			return pictures[0].getWidth();
		else if (number < 100)
			return pictures[0].getWidth() * 2;
		else if (number < 1000)
			return pictures[0].getWidth() * 3;
		else
			return pictures[0].getWidth() * (((int) Math.log10( number )) + 1);
	}

	private void updateNumber()
	{
		// Nothing to lay out before the first setNumber.
		if (number < 0)
			return;

		int temp = number;

		int start;
		for (start = size - 1; start >= 0; start--) {
			// Fills from the last slot: 47 in 3 slots puts 7 in slot 2 and 4 in slot 1, leaving
			// start at 1; 0 still fills slot 2 with the 0 sprite.
			numbers[start].setSprite(pictures[temp % 10]);
			temp /= 10;

			if (temp == 0)
				break;
		}

		if (showZero)
		{
			for (int i = 0; i < start; i++)
				numbers[i].setSprite(pictures[0]);

			start = 0;
		}

		// 8为左对齐，16为右对齐，其余居中
		if (align == Align.left)
		{
			// The first visible digit sits at x 0 and the rest go right.
			for (int i = start; i < size; i++)
				numbers[i].setPosition(dis * (i - start), 0);
		}
		else if (align == Align.right)
		{
			// The last slot sits at -dis, so the row ends at the group's origin.
			for (int i = start; i < size; i++)
				numbers[i].setPosition(-dis * (size - i), 0);
		}
		else
		{
			// With size 3, start 1 and dis 20, startX is -20, giving digits at -20 and 0.
			float startX = -dis * (size - start) / 2;
			for (int i = start; i < size; i++)
				numbers[i].setPosition(startX + dis * (i - start), 0);
		}

		for (int i = 0; i < start; i++)
			numbers[i].setVisible(false);

		for (int i = start; i < size; i++)
			numbers[i].setVisible(true);
	}

	// 在totalTime时间内从当前值慢慢变到目标值的动画
	public void addToNum( int targetNum, float totalTime )
	{
		// The start value is whatever is shown now, so a running animation continues from its
		// current value.
		this.sourceNum = number;
		this.targetNum = targetNum;
		this.totalTime = totalTime;
		nowTime = 0;
	}

	public void stop()
	{
		// Both zero, so act's check fails and the number stays where it stopped.
		totalTime = 0;
		nowTime = 0;
	}

	@Override
	public void act( float delta )
	{
		if (nowTime < totalTime)
		{
			nowTime += delta;

			// 不能超过
			if (nowTime > totalTime)
				nowTime = totalTime;

			// Linear and truncated: from 0 to 100 over 2 s, at 0.5 s this gives 25.
			int value = (int)(sourceNum + nowTime / totalTime * (targetNum - sourceNum));
			setNumber( value );
		}
		super.act( delta );
	}
}
