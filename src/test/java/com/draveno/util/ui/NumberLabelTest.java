/*
 * Checks that NumberLabel places its digits by the scale set last, whether that scale is set
 * before the number or after it.
 */
package com.draveno.util.ui;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Align;

public class NumberLabelTest {
	@Test
	public void picturesAndScaleSetBeforeTheNumberAndAfterIt() {
		Sprite[] digits = new Sprite[10];
		for (int i = 0; i < 10; i++)
			digits[i] = new Sprite();
		// left aligned, 3 digits 20 apart
		NumberLabel label = new NumberLabel(digits, Align.left, 3, 20, false);
		label.setPictures(digits);
		label.setScale(2);
		label.setScale(1);
		label.setNumber(42);
		assertEquals(20, label.getChildren().get(2).getX(), 0);
		label.setScale(2);
		// Doubling the scale doubles child 2's x from 20 to 40; the earlier 2 and then 1 left no
		// trace.
		assertEquals(40, label.getChildren().get(2).getX(), 0);
	}
}
