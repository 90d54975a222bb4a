/*
 * Uses the same table-driven structure as the other theme panel, but with narrower bands and no
 * decorative sprites. The hooks assign the keyIndex row of each endpoint table to the inherited
 * fields, and initTheme adds only the inner dividers as TrackLines. Dividers in the left half get
 * a horizontally flipped sprite, so the two halves use mirrored copies of one image.
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draveno.music.game.scenes.ScenePlay;
import com.draveno.util.graphics.SpriteQuadActor;

public class TierPanelSea extends TierPanel
{	
	//音轨端点
	//T1,X,Y
	public static final int[][] TRACKLINE_T_X = { { 359, 380, 402, 420, 440 }, { 359, 378, 392, 408, 422, 440 }, { 359, 374, 387, 400, 414, 427, 440} };
	public static final int[][] TRACKLINE_T_Y = { { 475, 475, 475, 475, 475 }, { 475, 475, 475, 475, 475,475 }, { 475, 475, 475, 475, 475, 475,475} };
	//TB2,数量,X
	public static final int[][] TRACKLINE_B_X = { { -43, 176, 401, 623, 851 }, { -43, 135, 308, 490, 667, 851 }, { -43, 107, 250, 404, 553, 699, 851 } };
	public static final int[][] TRACKLINE_B_Y = { { 0, 0, 0, 0, 0 }, { 0, 0, 0,0, 0,0 }, { 0, 0, 0, 0, 0, 0,0} };
	//G3,数量,W
	public static final int[][] TRACKLINE_GRAY_T_W = { { 3, 3, 3, 3, 3 }, { 3, 3, 3,3, 3, 3 }, { 3, 3, 3, 3, 3, 3, 3 } };
	/**
	 * The outer dividers use a bottom half-width of 3 and the inner ones 7; the top half-width is
	 * 3 everywhere.
	 */
	public static final int[][] TRACKLINE_GRAY_B_W = { { 3, 7, 7, 7,3 }, { 3, 7, 7, 7, 7, 3 }, { 3, 7, 7, 7, 7,7,3 } };	

	public static final float[][] KEY_PART_PERCENT = { { 0, 0.26625f, 0.5f, 0.73f, 1 }, { 0, 0.215f, 0.4025f,0.59875f,0.7875f, 1 }, { 0, 0.1775f, 0.34125f, 0.50375f, 0.665f,0.82375f, 1 } };
	//PadR,PadY,ScoreY
	public static final float[][] KEY_PARAMS = { { 400, 460, 0.12f }, { 400, 460, 0.1f }, { 400, 460, 0.12f } };

	//PadX,PadY,partW,partH
	//ScorePlane,ScoreBg
	public static float[][][] PART_PARAMS =
		new float[][][] 
		{ 
			{ 
				{ 366, 470, 108, 78 }, { 389, 470, 305, 78 }, { 412, 470, 499, 78 }, { 434, 470, 690, 78 }, { 0.12f, 1f } }, 
		  	{ 
				{ 363, 469, 86, 65 }, { 382, 469, 245, 65 }, { 400, 469, 403, 65 }, { 419, 469,562, 65 }, { 438, 469,716, 65 }, { 0.1f, 1f } }, 
			  { 
				{ 361, 468, 73, 65 }, { 377, 468, 206, 65 }, { 393, 468, 340, 65 }, { 408, 468, 467, 65 }, { 423, 468, 599, 65 }, { 439, 468,732, 65 }, { 0.12f, 1f } }	};	  
	
		
	//constuctor
	public TierPanelSea(ScenePlay scene)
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
	
	//无特效层
	protected void initTheme(ScenePlay scene)
	{		
			//lineNum
		for (int i = 1; i < keyNum; i++)
		{
			TrackLine line = new TrackLine(i);
			addActor(line);
		}
	}

	public float[] getKeyPartPercent()
	{
		return KEY_PART_PERCENT[keyIndex];
	}
	
	public float[] getKeyParams()
	{
		return KEY_PARAMS[keyIndex];
	}	
	
	public float[][] getPartParams()
	{
		return PART_PARAMS[keyIndex];
	}	
	
	//region invert
	public class TrackLine extends SpriteQuadActor
	{
		public TrackLine(int lineNum)
		{
			setTransform(false);
			setTouchable(Touchable.disabled);
			// A new sprite is created per divider, so flipping it affects only this line.
			Sprite spr = atlasTheme.createSprite("line");
			if (lineNum < (keyNum + 1) / 2)
			{
				spr.flip(true, false);
			}
			setSprite(spr);
			setVertexCoord(TRACKLINE_B_X[keyIndex][lineNum] - TRACKLINE_GRAY_B_W[keyIndex][lineNum], TRACKLINE_B_Y[keyIndex][lineNum], 
					TRACKLINE_T_X[keyIndex][lineNum] - TRACKLINE_GRAY_T_W[keyIndex][lineNum], TRACKLINE_T_Y[keyIndex][lineNum],
					TRACKLINE_T_X[keyIndex][lineNum] + TRACKLINE_GRAY_T_W[keyIndex][lineNum], TRACKLINE_T_Y[keyIndex][lineNum],
					TRACKLINE_B_X[keyIndex][lineNum] + TRACKLINE_GRAY_B_W[keyIndex][lineNum], TRACKLINE_B_Y[keyIndex][lineNum]);
		}
	}
	
}
