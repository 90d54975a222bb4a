package com.draveno.util.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * A Label whose glyphs can take a colour at each corner, in the order bottom-left, top-left,
 * top-right, bottom-right: {down, up, up, down} gives each glyph a vertical gradient. The corner
 * colours replace the label's colour; only its alpha still applies.
 */
public class VertexColorLabel extends Label
{
	private Color[] vertexColors;
	private boolean useVertexColor;
	private final Color cornerColor = new Color();

	public VertexColorLabel(CharSequence text, LabelStyle style)
	{
		super(text, style);
	}

	/**
	 * Also switches the corner colours on.
	 */
	public void setVertexColors(Color[] vertexColors)
	{
		this.vertexColors = vertexColors;
		useVertexColor = true;
	}

	public void setUseVertexColor(boolean useVertexColor)
	{
		this.useVertexColor = useVertexColor;
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		if (!useVertexColor)
		{
			super.draw(batch, parentAlpha);
			return;
		}
		// Lays the text out first, so the cache holds the current glyphs before their colours are
		// rewritten.
		validate();
		BitmapFontCache cache = getBitmapFontCache();
		float alpha = getColor().a * parentAlpha;
		// One vertex array per font page.
		for (int page = 0; page < cache.getFont().getRegions().size; page++)
		{
			// Each glyph is 4 vertices of 5 floats (x, y, colour, u, v), corners in the order above.
			float[] vertices = cache.getVertices(page);
			// Starts at Batch.C1, the colour float of the first vertex. i / 5 is the vertex and %
			// 4 its corner: i = 17 is vertex 3, bottom-right.
			for (int i = Batch.C1, n = cache.getVertexCount(page); i < n; i += 5)
				vertices[i] = cornerColor.set(vertexColors[i / 5 % 4]).mul(1, 1, 1, alpha).toFloatBits();
		}
		cache.setPosition(getX(), getY());
		cache.draw(batch);
		// The cache skips a tint equal to its last one, so a later plain draw must find another.
		cache.tint(Color.CLEAR);
	}
}
