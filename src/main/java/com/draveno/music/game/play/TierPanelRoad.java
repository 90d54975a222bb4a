/*
 * Supplies the lane layout for a road-style theme, using tables with three rows chosen by keyIndex
 * for 4, 5 and 6 lanes. The overrides and getters return one row of these tables. initTheme draws
 * no quads from the boundary tables. Instead it places pre-drawn road line sprites listed in
 * ROAD_LINE for the current row.
 */
package com.draveno.music.game.play;

import com.draveno.music.game.scenes.ScenePlay;
import com.draveno.util.graphics.SpriteActor;

public class TierPanelRoad extends TierPanel {

	public static final int[][] TRACKLINE_T_X = {
		{370,385,400,415,430},
		{370,382,394,406,418,430},
		{370,380,390,400,410,420,430}};
	
	public static final int[][] TRACKLINE_T_Y={
		{475,475,475,475,475},
		{475,475,475,475,475,475},
		{475,475,475,475,475,475,475}};
	
	/**
	 * Here the bottom ends are not mirrored exactly. Row 0 runs from -25 to 820 and row 1 from -45
	 * to 844.
	 */
	public static final int[][] TRACKLINE_B_X = {
		{-25,196,405,602,820},
		{-45,149,320,478,648,844},
		{-47,112,260,399,534,683,846}};
	
	public static final int[][] TRACKLINE_B_Y = {
		{0,0,0,0,0},
		{0,0,0,0,0,0},
		{0,0,0,0,0,0,0}};
	
	public static final int[][] TRACKLINE_GRAY_T_W = {
		{7,7,42,7,7},
		{7,7,7,7,7,7},
		{7,7,7,7,7,7,7}};
	
	public static final int[][] TRACKLINE_GRAY_B_W = {
		{13,10,42,10,13},
		{13,10,10,10,10,13},
		{13,10,10,10,10,10,13}};
	
	public static final float[][] KEY_PART_PERCENT = {
		{ 0, 0.25f, 0.5f, 0.7425f, 1 },
		{ 0, 0.20625f, 0.4025f, 0.59875f, 0.79125f, 1 },
		{ 0, 0.1875f, 0.34625f, 0.5f, 0.65375f, 0.81375f, 1} };
	
	/**
	 * The third value, 0.1, matches the first value of the last entry in every PART_PARAMS row.
	 */
	public static final float[][] KEY_PARAMS = {{400, 460,0.1f}, {400, 460,0.1f},{400, 460,0.1f} };
	
	/**
	 * Each row has one four-value entry per lane, then a two-value entry. Unlike the other themes,
	 * the y and last values vary across lanes within a row.
	 */
	public static float[][][] PART_PARAMS= {
		{{370,466,104,51},{390,468,301,76},{410,468,502,76},{429,466,704,51},{0.1f,1.0f}},
		{{367,466,94,41},{384,468,251,79},{400,469,400,80},{416,468,555,79},{433,466,707,41},{0.1f,1.0f}},
		{{364,465,73,44},{378,468,202,68},{392,469,331,77},{407,469,469,77},{421,468,599,68},{436,465,728,44},{0.1f,1.0f}}
	};
	
	// each entry: sprite index, x, y, rotation in tenths of a degree, horizontal scale
	private static final int[][][] ROAD_LINE = {
		{{0,228,130,-220,1},{1,385,104,0,1},{0,568,128,215,-1}},
		{{2,192,116,-250,1},{3,327,133,-100,1},{3,470,132,100,-1},{2,606,115,250,-1}},
		{{6,161,108,-270,1},{4,275,128,-150,1},{5,386,128,0,1},{4,516,130,150,-1},{6,635,111,270,-1}}};
	
	public TierPanelRoad(ScenePlay scene) {
		super(scene);
	}
	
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
		// Iterates over whatever ROAD_LINE lists for this row, not over keyNum.
		int[][] lines=ROAD_LINE[keyIndex];
		for(int i=0;i<lines.length;i++){
			int[] line=lines[i];
			// line[0] selects the numbered "line" region in atlasTheme.
			SpriteActor l=new SpriteActor(atlasTheme.createSprite("line",line[0]));
			l.setPosition(line[1], line[2]);
			// Dividing by a float keeps fractional degrees. For example, -220 becomes -22.0
			// degrees and 215 becomes 21.5.
			l.setRotation(line[3]/10f);
			// A value of -1 flips the sprite horizontally, so the right-hand lines reuse the
			// left-hand images.
			l.setScaleX(line[4]);
			addActor(l);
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

}
