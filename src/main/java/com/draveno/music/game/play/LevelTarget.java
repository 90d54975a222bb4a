/*
 * Shows the level's goal as two right-aligned lines of text and tracks whether the goal is
 * currently met. The constructor reads the goal kind and its threshold from the level data. It
 * sets the starting colour and success flag, and writes fixed text for survive and rank goals.
 * Each act() then calls update(), which reads live counters from the play scene's tierNotice or
 * life bar. update() rewrites the text only when the value it reads changes, and flips colour and
 * success when the threshold is crossed. getSuccess() gives the result, reading the rank live
 * instead of using the flag.
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.data.DataMusicIdol;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.scenes.ScenePlay;

public class LevelTarget extends Group {

	private ScenePlay scene;
	private Color colorGreen;
	private Color colorRed;
	
	//special value
	private int nowVal = -1;
	/**
	 * success and the two label colours are always set together; green means the goal is met at
	 * that moment.
	 */
	private boolean success;
	/**
	 * target holds the goal kind as the enum's ordinal, so it can be compared with the int
	 * constants in the switch. targetVal is the threshold: a count, a percent or a rank index,
	 * depending on the kind.
	 */
	private int target;
	private int targetVal;
	
	//font value
	private Label label1;
	private Label label2;
	/**
	 * Vertical step between the two lines: line one sits at y = -25 and line two at y = -50 below
	 * the group's origin.
	 */
	private static final int FONT_HEIGHT = 25;
	
	public LevelTarget(ScenePlay scene, Color colorGreen, Color colorRed) {
		super();
		// With transform off, children are drawn offset by the group's position only; the group's
		// rotation and scale are not applied to them.
		super.setTransform(false);
		
		this.scene = scene;
		this.colorGreen = colorGreen;
		this.colorRed = colorRed;
		
		DataMusicIdol.DataLevel dataLevel = DataUI.getInstance().getDataLevel();
		target = dataLevel.target.ordinal();
		targetVal = dataLevel.targetVal;
		
		label1 = new Label("", AssetFont.getAsset().style_a_20_write);
		addActor(label1);
		label2 = new Label("", AssetFont.getAsset().style_a_20_write);
		addActor(label2);
		//perfect, perfect%, combo and rank targets start out unreached
		if (target != DataMusicIdol.TARGET_PERFECT_NUM
				&& target != DataMusicIdol.TARGET_PERFECT_PER
				&& target != DataMusicIdol.TARGET_COMBO
				&& target != DataMusicIdol.TARGET_RATE) {
			label1.setColor(colorGreen);
			label2.setColor(colorGreen);
			success = true;
		} else {
			label1.setColor(colorRed);
			label2.setColor(colorRed);
			success = false;
		}
		// Survive and rank goals get fixed text here; update() has no case for them, so these
		// labels never change afterwards.
		if (target == DataMusicIdol.TARGET_NODEAD) {//survive
			label1.setText("Finish before");
			// x is minus the preferred width, so each line ends at the group's origin and the text
			// is right-aligned.
			label1.setPosition(-label1.getPrefWidth(), -FONT_HEIGHT);
			label2.setText("health runs out");
			label2.setPosition(-label2.getPrefWidth(), -FONT_HEIGHT*2);
		}
		else if (target == DataMusicIdol.TARGET_RATE) {//rate
			// targetVal indexes RATE_STRING here, so for rank goals it must be a valid index into
			// that array.
			label1.setText("Get rank " + DataMusicIdol.RATE_STRING[targetVal]);
			label1.setPosition(-label1.getPrefWidth(), -FONT_HEIGHT);
			label2.setText("");
		}
	}
	
	private void update() {
		switch (target) {
		case DataMusicIdol.TARGET_MISS_NUM://miss
		{
			// nowVal starts at -1, so the first update rewrites the labels unless the counter
			// itself reads -1. After that the labels change only when the value does.
			int val = scene.tierNotice.numberMiss;
			if (val == nowVal) {
				break;
			}
			nowVal = val;
			label1.setText("Get at most");
			label1.setPosition(-label1.getPrefWidth(), -FONT_HEIGHT);
			label2.setText("" + nowVal + "/" + targetVal + " MISSes");
			label2.setPosition(-label2.getPrefWidth(), -FONT_HEIGHT*2);
			// The miss and great cases only ever turn red. No branch in them turns green again, so
			// once the limit is passed the goal stays failed.
			if (nowVal > targetVal) {
				label1.setColor(colorRed);
				label2.setColor(colorRed);
				success = false;
			}
		}
			break;
		case DataMusicIdol.TARGET_MISS_PER://miss%
		{
			// This is an integer percent, truncated: 3 misses out of 40 gives 300/40 = 7, and the
			// goal fails only when that is above targetVal. It divides by totalTempo, while the
			// great and perfect percents divide by totalTempoPoint.
			int val = scene.tierNotice.numberMiss*100/scene.tierNotice.totalTempo;
			if (val == nowVal) {
				break;
			}
			nowVal = val;
			label1.setText("Get at most");
			label1.setPosition(-label1.getPrefWidth(), -FONT_HEIGHT);
			label2.setText("" + nowVal + "%/" + targetVal + "% MISSes");
			label2.setPosition(-label2.getPrefWidth(), -FONT_HEIGHT*2);
			if (nowVal > targetVal) {
				label1.setColor(colorRed);
				label2.setColor(colorRed);
				success = false;
			}
		}
			break;
		case DataMusicIdol.TARGET_GREAT_NUM://great
		{
			int val = scene.tierNotice.numberGreat;
			if (val == nowVal) {
				break;
			}
			nowVal = val;
			label1.setText("Get at most");
			label1.setPosition(-label1.getPrefWidth(), -FONT_HEIGHT);
			label2.setText("" + nowVal + "/" + targetVal + " GREATs");
			label2.setPosition(-label2.getPrefWidth(), -FONT_HEIGHT*2);
			if (nowVal > targetVal) {
				label1.setColor(colorRed);
				label2.setColor(colorRed);
				success = false;
			}
		}
			break;
		case DataMusicIdol.TARGET_GREAT_PER://great%
		{
			int val = scene.tierNotice.numberGreat*100/scene.tierNotice.totalTempoPoint;
			if (val == nowVal) {
				break;
			}
			nowVal = val;
			label1.setText("Get at most");
			label1.setPosition(-label1.getPrefWidth(), -FONT_HEIGHT);
			label2.setText("" + nowVal + "%/" + targetVal + "% GREATs");
			label2.setPosition(-label2.getPrefWidth(), -FONT_HEIGHT*2);
			if (nowVal > targetVal) {
				label1.setColor(colorRed);
				label2.setColor(colorRed);
				success = false;
			}
		}
			break;
		case DataMusicIdol.TARGET_PERFECT_NUM://perfect
		{
			int val = scene.tierNotice.numberPerfect;
			if (val == nowVal) {
				break;
			}
			nowVal = val;
			label1.setText("Get at least");
			label1.setPosition(-label1.getPrefWidth(), -FONT_HEIGHT);
			label2.setText("" + nowVal + "/" + targetVal + " PERFECTs");
			label2.setPosition(-label2.getPrefWidth(), -FONT_HEIGHT*2);
			// This is the reverse of the miss cases: reaching the threshold turns green for good,
			// since no branch here sets red again.
			if (nowVal >= targetVal) {
				label1.setColor(colorGreen);
				label2.setColor(colorGreen);
				success = true;
			}
		}
			break;
		case DataMusicIdol.TARGET_PERFECT_PER://perfect%
		{
			int val = scene.tierNotice.numberPerfect*100/scene.tierNotice.totalTempoPoint;
			if (val == nowVal) {
				break;
			}	
			nowVal = val;
			label1.setText("Get at least");
			label1.setPosition(-label1.getPrefWidth(), -FONT_HEIGHT);
			label2.setText("" + nowVal + "%/" + targetVal + "% PERFECTs");
			label2.setPosition(-label2.getPrefWidth(), -FONT_HEIGHT*2);
			if (nowVal >= targetVal) {
				label1.setColor(colorGreen);
				label2.setColor(colorGreen);
				success = true;
			}
		}
			break;
		case DataMusicIdol.TARGET_COMBO://combo
		{
			int val = scene.tierNotice.numberMaxCombo;
			if (val == nowVal) {
				break;
			}
			nowVal = val;
			label1.setText("Get at least");
			label1.setPosition(-label1.getPrefWidth(), -FONT_HEIGHT);
			label2.setText("" + nowVal + "/" + targetVal + " COMBOs");
			label2.setPosition(-label2.getPrefWidth(), -FONT_HEIGHT*2);
			if (nowVal >= targetVal) {
				label1.setColor(colorGreen);
				label2.setColor(colorGreen);
				success = true;
			}
		}
			break;
		case DataMusicIdol.TARGET_LIFE://life
		{
			int val = scene.tierTopShow.lifeBar.getLifeVal();
			if (val == nowVal) {
				break;
			}
			nowVal = val;
			label1.setText("Finish with at least");
			label1.setPosition(-label1.getPrefWidth(), -FONT_HEIGHT);
			label2.setText("" + nowVal + "%/" + targetVal + "% health");
			label2.setPosition(-label2.getPrefWidth(), -FONT_HEIGHT*2);
			// Health is the only goal judged both ways on every change, so it can go from green to
			// red and back as life rises and falls.
			if (nowVal >= targetVal) {
				label1.setColor(colorGreen);
				label2.setColor(colorGreen);
				success = true;
			} else {
				label1.setColor(colorRed);
				label2.setColor(colorRed);
				success = false;
			}
		}
			break;
		}
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		update();
	}

	public boolean getSuccess() {
		// Rank goals ignore the success flag and compare tierNotice.rate with targetVal at call
		// time, so the result reflects the rank when asked.
		if (target == DataMusicIdol.TARGET_RATE) {
			return scene.tierNotice.rate >= targetVal;
		}
		return success;
	}
}
