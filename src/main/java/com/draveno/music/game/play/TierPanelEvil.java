/*
 * Supplies the lane layout for another play-field theme, using tables with three rows chosen by
 * keyIndex for 4, 5 and 6 lanes. The overrides and getters return one row of these tables.
 * initTheme adds one TrackLine for boundaries 1 to keyNum-1. Each line is a single textured quad
 * tapering from bottom to top, with colors set per corner.
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draveno.music.game.scenes.ScenePlay;
import com.draveno.util.graphics.SpriteQuadActor;

public class TierPanelEvil extends TierPanel {

	/**
	 * Each top x is paired with the bottom x at the same index in TRACKLINE_B_X. Both ends use the
	 * same index of TRACKLINE_GRAY_T_W and TRACKLINE_GRAY_B_W for their half-widths.
	 */
	public static final int[][] TRACKLINE_T_X = {
		{370,385,400,415,430},
		{370,382,394,406,418,430},
		{370,380,390,400,410,420,430}};
	
	public static final int[][] TRACKLINE_T_Y={
		{475,475,475,475,475},
		{475,475,475,475,475,475},
		{475,475,475,475,475,475,475}};
	
	public static final int[][] TRACKLINE_B_X = {
		{-27,194,401,613,826},
		{-27,150,315,495,665,826},
		{-27,112,260,399,534,683,826}};
	
	public static final int[][] TRACKLINE_B_Y = {
		{0,0,0,0,0},
		{0,0,0,0,0,0},
		{0,0,0,0,0,0,0}};
	
	public static final int[][] TRACKLINE_GRAY_T_W = {
		{3,3,3,3,3},
		{3,3,3,3,3,3 },
		{3,3,3,3,3,3,3}};
	
	public static final int[][] TRACKLINE_GRAY_B_W = {
		{6,6,6,6,6},
		{6,6,6,6,6,6},
		{6,6,6,6,6,6,6}};

	/**
	 * The first value of each row is 0 and the last is 1. Inner values split the width into one
	 * part per lane.
	 */
	public static final float[][] KEY_PART_PERCENT = {
		{ 0, 0.26375f, 0.5f, 0.73f, 1 },
		{ 0, 0.20625f, 0.4025f, 0.59875f, 0.79125f, 1 },
		{ 0, 0.1875f, 0.34625f, 0.5f, 0.65375f, 0.81375f, 1} };
	
	/**
	 * The third value is 0.11 in row 0 and 0.1 in rows 1 and 2. It matches the first value of the
	 * last entry in the same PART_PARAMS row.
	 */
	public static final float[][] KEY_PARAMS = {
		{400, 460,0.11f}, 
		{400, 460,0.1f},
		{400, 460,0.1f} };
	
	/**
	 * Each row has one four-value entry per lane, closed by a two-value entry.
	 */
	public static float[][][] PART_PARAMS= {
		{{369,467,117,59},{390,467,312,59},{411,467,490,59},{432,467,686,59},{0.11f,1.0f}},
		{{369,466,89,59},{385,466,245,59},{400,466,398,59},{416,466,559,59},{432,466,715,59},{0.1f,1.0f}},
		{{369,466,86,61},{382,466,216,61},{394,466,340,61},{406,466,462,61},{419,466,587,61},{431,466,716,61},{0.1f,1.0f}}
	};
	
	public TierPanelEvil(ScenePlay scene) {
		super(scene);
	}
	
	@Override
	protected void trackLineTX(){
		// Hands out the shared static row, not a copy.
		trackline_t_x=TRACKLINE_T_X[keyIndex];
	}
	@Override
	protected void trackLineTY(){
		trackline_t_y=TRACKLINE_T_Y[keyIndex];
	}
	@Override
	protected void trackLineBX(){
		trackline_b_x=TRACKLINE_B_X[keyIndex];
	}
	@Override
	protected void trackLineBY(){
		trackline_b_y=TRACKLINE_B_Y[keyIndex];
	}

	@Override
	protected void initTheme(ScenePlay scene) {
		// Index 0 is skipped, so the leftmost boundary gets no line.
		for(int i=1;i<keyNum;i++){
			TrackLine line=new TrackLine(i);
			addActor(line);
		}
		
	}

	@Override
	public float[] getKeyPartPercent() {
		return KEY_PART_PERCENT[keyIndex];
	}

	@Override
	public float[] getKeyParams() {
		return KEY_PARAMS[keyIndex];
	}
	
	@Override
	public float[][] getPartParams() {
		return PART_PARAMS[keyIndex];
	}
	
	/**
	 * Unlike the other themes, each boundary is one quad rather than a group of two.
	 */
	public class TrackLine extends SpriteQuadActor{
		
		public TrackLine(int lineNum){
			// Turns transform off on the enclosing panel, not on this actor, and does so again for
			// every line built.
			TierPanelEvil.this.setTransform(false);
			setTouchable(Touchable.disabled);
			setSprite(atlasTheme.createSprite("line"));
			setVertexCoord(
				TRACKLINE_B_X[keyIndex][lineNum]-TRACKLINE_GRAY_B_W[keyIndex][lineNum], TRACKLINE_B_Y[keyIndex][lineNum], 
				TRACKLINE_T_X[keyIndex][lineNum]-TRACKLINE_GRAY_T_W[keyIndex][lineNum], TRACKLINE_T_Y[keyIndex][lineNum],
				TRACKLINE_T_X[keyIndex][lineNum]+TRACKLINE_GRAY_T_W[keyIndex][lineNum], TRACKLINE_T_Y[keyIndex][lineNum],
				TRACKLINE_B_X[keyIndex][lineNum]+TRACKLINE_GRAY_B_W[keyIndex][lineNum], TRACKLINE_B_Y[keyIndex][lineNum]);
			// Colors follow the vertex order. Both bottom corners share one color and both top
			// corners share the other, so the shade blends along the line's length.
			setVertexColor(
				new Color(0.45882353f, 0.47058824f, 0.6784314f, 1.0f),
				new Color(0.3019608f, 0.16470589f, 0.32941177f, 1.0f),
				new Color(0.3019608f, 0.16470589f, 0.32941177f, 1.0f),
				new Color(0.45882353f, 0.47058824f, 0.6784314f, 1.0f));
		}
	}
}
