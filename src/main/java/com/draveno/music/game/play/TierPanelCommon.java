/*
 * Supplies the lane layout for one play-field theme as fixed tables, each with three rows chosen
 * by the inherited keyIndex. Rows 0, 1 and 2 hold 5, 6 and 7 boundary positions, splitting the
 * field into 4, 5 and 6 lanes. The trackLine* overrides and the getters hand out one row of these
 * tables. initTheme builds a TrackLine actor for boundaries 1 to keyNum-1 from the same row, so
 * every table must keep matching row lengths.
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draveno.music.game.scenes.ScenePlay;
import com.draveno.util.graphics.SpriteQuadActor;

public class TierPanelCommon extends TierPanel {

	/**
	 * Top x of each lane boundary. Each boundary is a segment from (TRACKLINE_B_X, TRACKLINE_B_Y)
	 * to (TRACKLINE_T_X, TRACKLINE_T_Y) at the same index.
	 */
	public static final int[][] TRACKLINE_T_X = {
		{361, 383, 400, 418, 437},
		{361, 379, 393, 407, 421, 437},
		{361, 377, 388, 400, 411, 423, 437}};
	
	public static final int[][] TRACKLINE_T_Y={
		{475, 475, 475, 475, 475},
		{475, 475, 475, 475, 475,475},
		{475, 475, 475, 475, 475, 475, 475}};
	
	public static final int[][] TRACKLINE_B_X = {
		{-58, 188, 401, 615, 858},
		{-58, 140, 317, 485, 661, 858},
		{-58, 116, 257, 399, 542, 683, 858}};
	
	public static final int[][] TRACKLINE_B_Y = {
		{0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0,0},
		{0, 0, 0, 0, 0,0,0}};
	
	/**
	 * Half-widths are added to and subtracted from the boundary x, so the gray quad spans x±3 at
	 * the top and x±6 at the bottom.
	 */
	public static final int[][] TRACKLINE_GRAY_T_W = {
		{3, 3, 3, 3, 3},
		{3, 3, 3, 3, 3, 3 },
		{3, 3, 3, 3, 3, 3, 3}};
	
	public static final int[][] TRACKLINE_GRAY_B_W = {
		{6, 6, 6, 6, 6},
		{6, 6, 6, 6, 6, 6},
		{6, 6, 6, 6, 6, 6, 6}};
	
	/**
	 * A top half-width of 0 puts both top corners of the blue quad on one point, so it narrows to
	 * a triangle.
	 */
	public static final int[][] TRACKLINE_BLUE_T_W = {
		{0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0}};
	
	public static final int[][] TRACKLINE_BLUE_B_W = {
		{2, 2, 2, 2, 2},
		{2, 2, 2, 2, 2, 2},
		{2, 2, 2, 2, 2, 2, 2}};
	
	private static final Color colorLineGray=new Color(0.12156863f, 0.11372549f, 0.1254902f, 1.0f);
	private static final Color colorLineBlue=new Color(0.22745098f, 0.20784314f, 0.30980393f, 1.0f);

	/**
	 * Fractions run from 0 to 1, with one more entry than there are lanes. Row 0 cuts the width at
	 * 0.2725, 0.5025 and 0.72375, giving four parts.
	 */
	public static final float[][] KEY_PART_PERCENT = {
		{ 0, 0.2725f, 0.5025f, 0.72375f, 1 },
		{ 0, 0.225f, 0.4175f, 0.60625f, 0.7925f, 1},
		{ 0, 0.1975f, 0.34625f, 0.515f, 0.67375f, 0.82125f, 1} };
	
	public static final float[][] KEY_PARAMS = {{400, 460,0.11f}, {400, 460,0.11f},{400, 460,0.11f} };
	
	/**
	 * Each row has one four-value entry per lane, then a two-value entry. Row 0 therefore has 4 +
	 * 1 entries.
	 */
	public static float[][][] PART_PARAMS= {
		{{368,468,118,73},{390,468,309,73},{410,468,501,73},{431,468,691,73},{0.11f,1.0f}},
		{{365,468,92,73},{383,468,248,73},{400,468,404,73},{417,468,557,73},{434,468,714,73},{0.11f,1.0f}},
		{{365,468,85,73},{379,468,215,73},{393,468,336,73},{407,468,464,73},{421,468,589,73},{435,468,719,73},{0.11f,1.0f}}
	};
	
	public TierPanelCommon(ScenePlay scene) {
		super(scene);
	}
	
	/**
	 * Assigns the shared static row itself, not a copy, so writes through trackline_t_x change the
	 * table for every panel of this type.
	 */
	@Override
	protected void trackLineTX(){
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
		// Starts at 1, so boundary 0 never gets a drawn line. The current row must contain index
		// keyNum-1.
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
	 * Draws one boundary as two stacked quads. The gray quad is added first and the narrower blue
	 * quad after it, so blue draws on top.
	 */
	public class TrackLine extends Group{
		
		public TrackLine(int lineNum){
			// The group draws its children without applying its own transform, and the lines
			// receive no input events.
			setTransform(false);
			setTouchable(Touchable.disabled);
			SpriteQuadActor line1=new SpriteQuadActor(atlasTheme.createSprite("color"));
			line1.setColor(colorLineGray);
			line1.setVertexCoord(
				TRACKLINE_B_X[keyIndex][lineNum]-TRACKLINE_GRAY_B_W[keyIndex][lineNum], TRACKLINE_B_Y[keyIndex][lineNum], 
				TRACKLINE_T_X[keyIndex][lineNum]-TRACKLINE_GRAY_T_W[keyIndex][lineNum], TRACKLINE_T_Y[keyIndex][lineNum],
				TRACKLINE_T_X[keyIndex][lineNum]+TRACKLINE_GRAY_T_W[keyIndex][lineNum], TRACKLINE_T_Y[keyIndex][lineNum],
				TRACKLINE_B_X[keyIndex][lineNum]+TRACKLINE_GRAY_B_W[keyIndex][lineNum], TRACKLINE_B_Y[keyIndex][lineNum]);
			addActor(line1);
			SpriteQuadActor line2=new SpriteQuadActor(atlasTheme.createSprite("color"));
			line2.setColor(colorLineBlue);
			line2.setVertexCoord(
				TRACKLINE_B_X[keyIndex][lineNum]-TRACKLINE_BLUE_B_W[keyIndex][lineNum], TRACKLINE_B_Y[keyIndex][lineNum], 
				TRACKLINE_T_X[keyIndex][lineNum]-TRACKLINE_BLUE_T_W[keyIndex][lineNum], TRACKLINE_T_Y[keyIndex][lineNum],
				TRACKLINE_T_X[keyIndex][lineNum]+TRACKLINE_BLUE_T_W[keyIndex][lineNum], TRACKLINE_T_Y[keyIndex][lineNum],
				TRACKLINE_B_X[keyIndex][lineNum]+TRACKLINE_BLUE_B_W[keyIndex][lineNum], TRACKLINE_B_Y[keyIndex][lineNum]);
			addActor(line2);
		}
	}
}
