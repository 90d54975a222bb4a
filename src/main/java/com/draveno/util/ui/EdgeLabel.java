/*
 * Draws a label with an outline: the text is first drawn in colorEdge at every offset within
 * edgeWidth, then once on top at its own position. The top pass uses plain colorFont, or a
 * vertex-color gradient of colorFont and colorFont2 when the second color is given.
 */
package com.draveno.util.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

public class EdgeLabel extends VertexColorLabel
{
	private Color colorFont;
	private Color colorFont2;
	private Color colorEdge;
	private int edgeWidth;

	public EdgeLabel(String text, LabelStyle style, Color colorFont, Color colorEdge, int edgeWidth)
	{
		super(text, style);

		this.colorFont = colorFont;
		this.colorEdge = colorEdge;
		this.edgeWidth = edgeWidth;
	}

	public EdgeLabel(String text, LabelStyle style, Color colorFont, Color colorFont2, Color colorEdge, int edgeWidth)
	{
		super(text, style);

		this.colorFont = colorFont;
		this.colorFont2 = colorFont2;
		this.colorEdge = colorEdge;
		this.edgeWidth = edgeWidth;

		Color[] colors = new Color[4];
		colors[0] = colorFont2;
		colors[1] = colorFont;
		colors[2] = colorFont;
		colors[3] = colorFont2;
		setVertexColors(colors);
		// The gradient is kept off here; draw turns it on only for the final pass.
		setUseVertexColor(false);
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// The position is cut to whole pixels and restored to that value at the end of draw.
		int orgx = (int) getX();
		int orgy = (int) getY();

		// 描边的情况下不使用渐变颜色
		setUseVertexColor(false);
		setColor(colorEdge);

		for (int x = -edgeWidth; x <= edgeWidth; x++)
		{
			// Covers offsets with |x| + |y| <= edgeWidth, a diamond without its centre: 4 copies
			// for edgeWidth 1, 12 for edgeWidth 2.
			for (int y = Math.abs(x) - edgeWidth; y <= edgeWidth - Math.abs(x); y++)
			{
				if (x != 0 || y != 0)
				{
					setPosition(orgx + x, orgy + y);
					super.draw(batch, parentAlpha);
				}
			}
		}

		// 渐变
		if (colorFont2 != null)
			setUseVertexColor(true);
		else
			setColor(colorFont);

		setPosition(orgx, orgy);
		super.draw(batch, parentAlpha);
	}
}
