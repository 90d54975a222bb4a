/*
 * Judges each hit as a miss, great or perfect, keeping hit counts, the current and best combo and
 * a perfect streak that refills life, and pushes the results to the scene's top bar: score, combo,
 * combo bar and life. Before a miss or great is recorded, a role skill, a shop item or super mode
 * may upgrade it, and those upgrades go through greatUnSkill or perfect. Each judgment also pops a
 * notice sprite and a floating combo number. After play, doRate compares the score with the best
 * possible one to set a rating from 0 to 6.
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.draveno.music.game.data.DataShop;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.scenes.ScenePlay;
import com.draveno.util.graphics.SpriteActor;
import com.draveno.util.ui.NumberLabel;

public class TierNotice extends Group {
	private ScenePlay scene;

	private Sprite spritePerfect, spriteGreat, spriteMiss;
	private SpriteActor noticeShow;
	private Group noticeNumberGroup;
	private NumberLabel noticeNumber;
	private TierTopShow.ItemShow itemShow;
	private TierTopShow.RoleSkillShow roleSkillShow;

	public int numberMiss, numberPerfect, numberGreat;
	public int totalTempo, totalTempoPoint;
	public int numberMaxCombo;
	/**
	 * Current combo streak, reset only by an unrescued miss; numberMaxCombo holds the longest
	 * streak reached.
	 */
	private int numberContinuous;
	/**
	 * Per-hit combo bonus for each band of 50 streak hits, with the last value applying from hit
	 * 201 on.
	 */
	private final int[] comboScores = new int[] { 20, 30, 50, 80, 120 };

	/**
	 * Perfects since the last great, unrescued miss or refill.
	 */
	private int numberRefill;
	private final int numberRefillCombo;
	/**
	 * Rating from 0 to 6, set by doRate.
	 */
	public int rate;

	public TierNotice(ScenePlay scene) {
		setTransform(false);
		setTouchable(Touchable.disabled);
		this.scene = scene;

		// tierTopShow must already exist on the scene when this is built.
		itemShow = scene.tierTopShow.getItemShow();
		roleSkillShow = scene.tierTopShow.getRoleSkillShow();

		TextureAtlas atlasTheme = scene.atlasTheme;
		spritePerfect = atlasTheme.createSprite("noticePerfect");
		spriteGreat = atlasTheme.createSprite("noticeGreat");
		spriteMiss = atlasTheme.createSprite("noticeMiss");

		noticeShow = new SpriteActor();
		noticeShow.setAnchorPoint(0.5f, 0.5f);
		noticeShow.setVisible(false);
		addActor(noticeShow);

		noticeNumberGroup = new Group();
		noticeNumberGroup.setVisible(false);
		addActor(noticeNumberGroup);

		TextureAtlas atlasEffectOther = scene.atlasEffectOther;
		Sprite[] numbers = new Sprite[10];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = atlasEffectOther.createSprite("numberNotice", i);
		}
		noticeNumber = new NumberLabel(numbers, Align.center, 5);
		noticeNumber.setPosition(0, -27);
		noticeNumberGroup.addActor(noticeNumber);

		totalTempo = DataUI.getInstance().getTempoBeats().getTotalTempo();
		totalTempoPoint = DataUI.getInstance().getTempoBeats().getTotalTempoPoint();

		// Perfects needed per refill, one fewer for each level of role skill 2.
		numberRefillCombo = DataUI.REFILL_COMBO_BASE - DataShop.getData().getRoleSkill(2);
	}

	public void miss() {
		// The role skill is checked first and turns a miss into a great, not a perfect. The miss
		// item is only consulted when the skill does not apply.
		if (roleSkillShow.useMiss()) {
			greatUnSkill();
		} else if (itemShow.useItem(DataShop.ITEM_TYPE_MISS)) {
			perfect();
		} else {
			numberMiss++;
			// An unrescued miss breaks both the combo and the refill streak and costs 4 life.
			numberRefill = 0;
			numberContinuous = 0;
			noticeShow.setSprite(spriteMiss);
			noticeShow.setPosition(400, 270);
			show();
			noticeNumberGroup.setVisible(false);
			scene.tierTopShow.getLifeBar().reduceLifeValue(4);
		}
	}

	/**
	 * Super mode takes precedence and consumes neither the skill nor the perfect item.
	 */
	public void great() {
		if (scene.tierSuper.isSupering()) {
			perfect();
		} else if (roleSkillShow.useGreat()) {
			perfect();
		} else if (itemShow.useItem(DataShop.ITEM_TYPE_PERFECT)) {
			perfect();
		} else {
			greatUnSkill();
		}
	}

	/**
	 * Records a great without trying any upgrade, so miss() can use it for a rescued miss without
	 * the skill or items being asked again.
	 */
	public void greatUnSkill() {
		numberGreat++;
		numberContinuous++;
		// A great keeps the combo but breaks the perfect streak toward a refill.
		numberRefill = 0;
		if (numberContinuous > numberMaxCombo) {
			numberMaxCombo = numberContinuous;
		}
		noticeShow.setSprite(spriteGreat);
		noticeShow.setPosition(400, 320);
		show();
		noticeNumber.setNumber(numberContinuous);
		showNumber();
		// The combo display is given the best streak so far, not the current one.
		scene.tierTopShow.getNumberCombo().setCombo(numberMaxCombo);
		scene.tierTopShow.getNumberScore().addScore(getComboScore() + 100);
	}

	public void perfect() {
		numberPerfect++;
		numberContinuous++;
		if (numberContinuous > numberMaxCombo) {
			numberMaxCombo = numberContinuous;
		}
		noticeShow.setSprite(spritePerfect);
		noticeShow.setPosition(400, 320);
		show();
		noticeNumber.setNumber(numberContinuous);
		showNumber();
		// The combo bar grows by 0.01 per perfect, but only outside super mode.
		if (!scene.tierSuper.isSupering()) {
			scene.tierTopShow.getComboBar().addPercent(0.01f);
		}
		scene.tierTopShow.getNumberCombo().setCombo(numberMaxCombo);
		scene.tierTopShow.getNumberScore().addScore(getComboScore() + 300);

		refillLife();
	}

	private void refillLife() {
		numberRefill++;
		// Equality check: with a refill combo of 10, the 10th straight perfect adds REFILL_VALUE
		// life and the count restarts from 0.
		if (numberRefill == numberRefillCombo) {
			numberRefill = 0;
			scene.tierTopShow.getLifeBar().addLifeValue(DataUI.REFILL_VALUE);
		}
	}

	private int getComboScore() {
		// Called after the streak is incremented, so it is at least 1: streaks 1 to 50 give 20,
		// 120 gives index 2 and a bonus of 50, and 201 on stays at 120.
		int index = (numberContinuous - 1) / 50;
		if (index >= comboScores.length) {
			index = comboScores.length - 1;
		}
		return comboScores[index];
	}

	private int getMaxScore() {
		// Best case is every point perfect in one unbroken combo: 300 per point plus the bonus
		// band of each streak position, so 120 points give 36000 + 50*20 + 50*30 + 20*50 = 39500.
		int res = totalTempoPoint * 300;

		if (totalTempoPoint <= 50) {
			res += (totalTempoPoint + 0) * comboScores[0];
		} else {
			res += comboScores[0] * 50;
			if (totalTempoPoint <= 100) {
				res += (totalTempoPoint - 50) * comboScores[1];
			} else {
				res += comboScores[1] * 50;
				if (totalTempoPoint <= 150) {
					res += (totalTempoPoint - 100) * comboScores[2];
				} else {
					res += comboScores[2] * 50;
					if (totalTempoPoint <= 200) {
						res += (totalTempoPoint - 150) * comboScores[3];
					} else {
						res += comboScores[3] * 50;
						res += (totalTempoPoint - 200) * comboScores[4];
					}
				}
			}
		}

		return res;
	}

	public void doRate() {
		int numberTotalScore = scene.tierTopShow.getNumberScore().getOrgScore();
		int numberMaxScore = getMaxScore();
		// Float division keeps the fraction; 35000 of 39500 is about 0.886, which gives rate 4.
		float percent = ((float) numberTotalScore) / numberMaxScore;

		Gdx.app.debug("TierNotice", "numberTotalScore=" + numberTotalScore + ", numberMaxScore=" + numberMaxScore);
		if (percent > 0.95f) {
			rate = 6;
		} else if (percent > 0.9f) {
			rate = 5;
		} else if (percent > 0.85f) {
			rate = 4;
		} else if (percent > 0.75f) {
			rate = 3;
		} else if (percent > 0.60f) {
			rate = 2;
		} else if (percent > 0.4f) {
			rate = 1;
		} else {
			rate = 0;
		}
	}

	private void show() {
		// A notice that has faded (alpha below 0.1) pops from 0.3 scale to full size over 0.15s,
		// while one still showing restarts at full size so rapid hits do not shrink it again; both
		// hold 0.1s, fade over 0.3s and hide.
		if (noticeShow.getColor().a < 0.1f) {
			// Clearing the running sequence stops an earlier fade from hiding the new notice.
			noticeShow.clearActions();
			noticeShow.setVisible(true);
			noticeShow.setScale(0.3f);
			noticeShow.getColor().a = 1;
			noticeShow.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.15f), Actions.delay(0.1f),
					Actions.alpha(0, 0.3f), Actions.visible(false)));
		} else {
			noticeShow.clearActions();
			noticeShow.setVisible(true);
			noticeShow.setScale(1);
			noticeShow.getColor().a = 1;
			noticeShow.addAction(
					Actions.sequence(Actions.delay(0.1f), Actions.alpha(0, 0.3f), Actions.visible(false)));
		}
	}

	private void showNumber() {
		// Restarts the combo number: it rises from y 207 to 272 while fading in over 0.15s, then
		// fades out while growing to triple size over 0.2s and hides; scale is reset to 1 first
		// because the previous run ends at 3.
		noticeNumberGroup.clearActions();
		noticeNumberGroup.setVisible(true);
		noticeNumberGroup.getColor().a = 0;
		noticeNumberGroup.setPosition(400, 207);
		noticeNumberGroup.setScale(1);
		noticeNumberGroup.addAction(Actions.sequence(
				Actions.parallel(Actions.moveTo(400, 272, 0.15f), Actions.alpha(1, 0.15f)), Actions.parallel(
						Actions.alpha(0, 0.20f), Actions.scaleTo(3, 3, 0.20f)), Actions.visible(false)));
	}
}
