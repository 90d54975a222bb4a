/*
 * Builds the play-field panel for one theme, with per-layout tables for each track divider: the
 * top and bottom endpoints and the half-widths of its band. The four trackLine hooks assign the
 * keyIndex row of each endpoint table to the inherited trackline fields. initTheme adds fixed
 * decorative line sprites chosen by keyNum, then one quad-shaped TrackLine per divider. The
 * getters return the matching percent, key and part rows.
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draveno.music.game.scenes.ScenePlay;
import com.draveno.util.graphics.SpriteActor;
import com.draveno.util.graphics.SpriteQuadActor;

public class TierPanelScience extends TierPanel
{
	//音轨端点
	//T1,数量,X,Y
	public static final int[][] TRACKLINE_T_X = { { 370, 384, 400, 418, 433 }, { 370, 381, 393, 407, 421,433 }, { 370, 380, 391, 401, 412, 422,433} };
	/**
	 * Rows hold 5, 6 and 7 endpoints, and every top point sits at y 475, so the dividers converge
	 * from the wide bottom x values to a narrow top span.
	 */
	public static final int[][] TRACKLINE_T_Y = { { 475, 475, 475, 475, 475 }, { 475, 475, 475, 475, 475,475 }, { 475, 475, 475, 475, 475, 475,475} };
	//TB2,数量,X
	public static final int[][] TRACKLINE_B_X = { { -47, 196, 399, 602, 846 }, { -45, 149, 320, 478, 648, 844 }, { -47, 112, 260, 399, 534, 683, 846 } };
	public static final int[][] TRACKLINE_B_Y = { { 0, 0, 0, 0, 0 }, { 0, 0, 0,0, 0,0 }, { 0, 0, 0, 0, 0, 0,0} };
	//G3,数量,W
	public static final int[][] TRACKLINE_GRAY_T_W = { { 7, 7, 7, 7, 7 }, { 7, 7, 7,7, 7, 7 }, { 7, 7, 7, 7, 7, 7, 7 } };
	/**
	 * The outer dividers get a bottom half-width of 13 and the inner ones 10; the top half-width
	 * is 7 everywhere.
	 */
	public static final int[][] TRACKLINE_GRAY_B_W = { { 13, 10, 10, 10,13 }, { 13, 10, 10, 10, 10, 13 }, { 13, 10, 10, 10, 10,10,13 } };	

	public static final float[][] KEY_PART_PERCENT = { { 0, 0.26375f, 0.5f, 0.73f, 1 }, { 0, 0.20375f, 0.4025f,0.59875f,0.7925f, 1 }, { 0, 0.175f, 0.34125f, 0.5f, 0.65375f,0.81875f, 1 } };
	//PadR,PadY,ScoreY
	public static final float[][] KEY_PARAMS = { { 400, 460, 0.11f }, { 400, 460, 0.1f }, { 400, 460, 0.1f } };

	//PadX,PadY,partW,partH
	//ScorePlane,ScoreBg
	public static float[][][] PART_PARAMS =
		new float[][][] { 
			{ 
				{ 367, 466, 109, 49 }, { 388, 466, 303, 49 }, { 410, 466, 496, 49 }, { 430, 466, 691, 49 },
					{ 0.11f, 1f } }, 
			{ { 368, 465, 79, 52 }, { 384, 465, 244, 52 }, { 400, 465, 400, 52 }, { 416, 465, 559, 52 }, { 432, 465, 722, 52 },
					{ 0.1f, 1f } }, 
			{ { 366, 465, 65, 52 }, { 379, 465, 208, 52 }, { 393, 465, 336, 52 }, { 404, 465, 463, 52 }, { 418, 465, 593, 52 }, { 432, 465, 727, 52},
					{ 0.1f, 1f } } };	
			//constuctor
	public TierPanelScience(ScenePlay scene)
	{
		super(scene);
	}

	//key info
	protected void trackLineTX()
	{
		trackline_t_x = TRACKLINE_T_X[keyIndex];
	}

	protected void trackLineTY()
	{
		trackline_t_y = TRACKLINE_T_Y[keyIndex];
	}	
	
	protected void trackLineBX()
	{
		trackline_b_x = TRACKLINE_B_X[keyIndex];
	}

	protected void trackLineBY()
	{
		trackline_b_y = TRACKLINE_B_Y[keyIndex];
	}	
	
	/**
	 * The first group draws line sprite 1 at y 80 and the second draws sprite 2 at y 411; any
	 * keyNum other than 4 or 5 takes the third layout.
	 */
	protected void initTheme(ScenePlay scene)
	{
		//index,X,Y
		if (keyNum == 4)
		{
			addLine(1, 29, 80, 730);
		}
		else if (keyNum == 5)
		{
			addLine(1, 29, 80, 157);
			addLine(1, 333, 80, 130);
			addLine(1, 603, 80, 161);
		}
		else
		{
			addLine(1, 29, 80, 137);
			addLine(1, 285, 80, 227);
			addLine(1, 634, 80, 135);
		}		
		//index,X,Y//BottomY
		if (keyNum == 4)
		{		
			addLine(2, 319, 411, 36);
			addLine(2, 440, 411, 38);		
		}
		else if(keyNum == 5)
		{
			addLine(2,319,411,30);
			addLine(2,446,411,33);
		}
		else
		{
			addLine(2,319,411,30);
			addLine(2,451,411,30);
		}
		
		// Runs from 0 through keyNum inclusive, so keyNum + 1 dividers are built, e.g. 5 for
		// keyNum 4, and the keyIndex row must have at least that many entries.
		for (int i = 0; i <= keyNum; i++)
		{
			TrackLine line = new TrackLine(i);
			addActor(line);
		}
	}

	private void addLine(int lineType,float x, float y, float scale)
	{
		SpriteActor line = new SpriteActor(atlasTheme.createSprite("line", lineType));
		// The last argument is divided by 4 before it becomes the x scale, so 730 gives 182.5.
		line.setScaleX(scale / 4);
		line.setPosition(x, y);
		addActor(line);
	}

	public float[] getKeyPartPercent()
	{
		return KEY_PART_PERCENT[keyIndex];
	}
	
	public float[] getKeyParams()
	{
		return KEY_PARAMS[keyIndex];
	}	
	
	/**
	 * Returns the shared static row itself, so callers must not write into it. Row 0 has four {x,
	 * y, w, h} entries and a final {0.11, 1} whose first value matches KEY_PARAMS row 0.
	 */
	public float[][] getPartParams()
	{
		return PART_PARAMS[keyIndex];
	}	
	
	public class TrackLine extends SpriteQuadActor
	{
		public TrackLine(int lineNum)
		{
			setTransform(false);
			setTouchable(Touchable.disabled);
			setSprite(atlasTheme.createSprite("line", 0));
			setVertexCoord(TRACKLINE_B_X[keyIndex][lineNum] - TRACKLINE_GRAY_B_W[keyIndex][lineNum], TRACKLINE_B_Y[keyIndex][lineNum], 
					TRACKLINE_T_X[keyIndex][lineNum] - TRACKLINE_GRAY_T_W[keyIndex][lineNum], TRACKLINE_T_Y[keyIndex][lineNum],
					TRACKLINE_T_X[keyIndex][lineNum] + TRACKLINE_GRAY_T_W[keyIndex][lineNum], TRACKLINE_T_Y[keyIndex][lineNum],
					TRACKLINE_B_X[keyIndex][lineNum] + TRACKLINE_GRAY_B_W[keyIndex][lineNum], TRACKLINE_B_Y[keyIndex][lineNum]);
		}
	}
}
