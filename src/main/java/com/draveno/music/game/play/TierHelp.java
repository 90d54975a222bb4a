/*
 * Runs the first-play tutorial, with a finger sprite that demonstrates taps, slides and a long
 * hold on the key panel, plus a framed caption box of instructions. It is built only when DataUI
 * reports that help is needed; otherwise the group is hidden. Finger and Notice each poll
 * tierTimer.getTimeTempo() in act() and step to their next state once it reaches the next entry in
 * their time table. Finger sends helpDown, helpDragged and helpUp to the panel's receiver at the
 * positions it moves through.
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.draveno.music.game.asset.Asset;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.scenes.ScenePlay;
import com.draveno.util.graphics.SpriteActor;

/**
 * 游戏帮助提示：手指演示点击、连滑、超长点，并显示文字说明。
 */
public class TierHelp extends Group {

	public static final int HELP_TIME = 20000;

	// -------------------------------------------------------------------------------------------------------------------------

	private static final float[] FINGER_STATE_TIME = { -0.4f, 1.6f, 3.6f,
			5.6f, 8.92f, 10.92f, 14f, 1000 };
	private static final int[] FINGER_STATE_TYPE = { 1, 1, 1, 1, 2, 2, 3 };// 1点击
																			// 2连滑
																			// 3超长
	private static final int[][] FINGER_STATE_VAL = { { 0 }, { 1 }, { 2 },
			{ 3 }, { 1, 0 }, { 2, 3 }, { 3, 1, 2 } };
	/**
	 * Hold time on each key of the long state, indexed by the key's position in its list.
	 */
	private static final float[] FINGER_LONG_TIME = { 1, 0.5f, 0.5f };

	/**
	 * Entry k is when caption state k begins. The trailing 1000 keeps state 5, the empty caption
	 * that hides the box, as the last state.
	 */
	private static final float[] HELP_NOTICE_TIME = { -5, -2, 6, 11, 16, 21,
			1000 };
	private static final String[][] HELP_NOTICE_TEXT = {
			{ "Welcome!", "Here are some useful tricks for you." },
			{ "Tap the button", "when it falls down along the track." },
			{ "Now slide along the arrow", "when you see button like this." },
			{ "Hold your finger on the screen", "for the extremely long one." },
			{ "All right!", "You are ready for the first level now!" },
			new String[0] };

	/**
	 * Pairs of time and key index. The times divided by 1000 line up with the finger schedule:
	 * state 1 starts at 1.6, and its 0.4s approach lands at 2, matching {2000, 1}.
	 */
	public static final int[][][] HELP_TEMPO = {
			{ { 0, 0 } }, { { 2000, 1 } }, { { 4000, 2 } }, { { 6000, 3 } },
			{ { 9000, 1 }, { 9000, 0 } }, { { 11000, 2 }, { 11000, 3 } },
			{ { 14000, 3 }, { 15000, 3 }, { 15000, 1 }, { 15500, 1 },
					{ 15500, 2 }, { 16000, 2 } } };

	private TierHelp.Finger finger;
	private TierHelp.Notice notice;

	private ScenePlay scene;
	private TierTimer tierTimer;// 时机
	private TierPanel tierPanel;// 位置与操作
	private TextureAtlas atlas;

	public TierHelp(ScenePlay scene) {
		setTransform(false);

		this.scene = scene;
		tierTimer = scene.tierTimer;
		tierPanel = scene.tierPanel;
		atlas = Asset.getAssetManager().get("asset/tex/ui.pack");

		if (DataUI.getInstance().needHelpPlay()) {
			initHelp();
		} else {
			setVisible(false);
		}
	}

	private void initHelp() {
		// 关闭道具
		scene.tierItem.close();
		scene.tierTimer.setTimeDelta(20);
		// 手指
		finger = new Finger();
		addActor(finger);
		// 描述tip
		notice = new Notice();
		addActor(notice);
	}

	public class Finger extends Group {

		private int state = -1;

		private SpriteActor[] actor = new SpriteActor[2];

		public Finger() {
			setTransform(false);
			setTouchable(Touchable.disabled);

			for (int i = 0; i < actor.length; i++) {
				actor[i] = new SpriteActor(atlas.createSprite("help"));
				actor[i].setAnchorPoint(0.5f, 0.5f);
				actor[i].setVisible(false);
				addActor(actor[i]);
			}
		}

		private void setState(int state) {
			this.state = state;
			final int type = FINGER_STATE_TYPE[state];
			switch (type) {
			case 1: {
				final int keyIndex = FINGER_STATE_VAL[state][0];
				float[][] params = scene.tierPanel.getPartParams();
				final float x = params[keyIndex][2];
				final float y = params[keyIndex][3];

				actor[0].setVisible(true);
				// The finger starts 70px above the key and slides down for 0.4s, then presses and
				// releases on arrival. State 0 starts at -0.4, so its tap lands at 0.
				actor[0].setPosition(x, 70 + y);
				actor[0].addAction(Actions.sequence(Actions.moveTo(x, y, 0.4f),
						Actions.run(new Runnable() {
							public void run() {
								tierPanel.getReceiver().helpDown(x, y);
								tierPanel.getReceiver().helpUp();
							}
						}), Actions.visible(false)));
				break;
			}
			case 2: {
				int keyIndex1 = FINGER_STATE_VAL[state][0];
				int keyIndex2 = FINGER_STATE_VAL[state][1];

				float[][] params = scene.tierPanel.getPartParams();
				final float x1 = params[keyIndex1][2];
				final float y1 = params[keyIndex1][3];
				final float x2 = params[keyIndex2][2];
				final float y2 = params[keyIndex2][3];
				actor[0].setVisible(true);
				actor[0].setPosition(x1, y1);
				// Presses the first key at once, slides to the second in 0.16s, then drags there
				// and releases. State 4 presses at 8.92 and releases at 9.08.
				tierPanel.getReceiver().helpDown(x1, y1);
				actor[0].addAction(Actions.sequence(Actions.moveTo(x2, y2,
						0.16f), Actions.run(new Runnable() {
					public void run() {
						tierPanel.getReceiver().helpDragged(x2, y2);
						tierPanel.getReceiver().helpUp();
					}
				}), Actions.visible(false)));

				break;
			}
			case 3: {
				int[] keyIndexs = new int[FINGER_STATE_VAL[state].length];
				for (int i = 0; i < keyIndexs.length; i++) {
					keyIndexs[i] = FINGER_STATE_VAL[state][i];
				}
				float[][] params = scene.tierPanel.getPartParams();
				final float[][] coords = new float[keyIndexs.length][2];
				for (int i = 0; i < keyIndexs.length; i++) {
					coords[i][0] = params[keyIndexs[i]][2];
					coords[i][1] = params[keyIndexs[i]][3];
				}
				actor[0].setVisible(true);
				actor[0].setPosition(coords[0][0], coords[0][1]);
				tierPanel.getReceiver().helpDown(coords[0][0], coords[0][1]);
				// Each after() waits for every action added before it, so the delays and moves run
				// in order. For keys 3, 1, 2 the press is at 14.0, the drags land at 15.08 and
				// 15.54, and the release comes at 15.84.
				actor[0].addAction(Actions.delay(FINGER_LONG_TIME[0] - 0.08f));
				for (int i = 1; i < keyIndexs.length; i++) {
					final float x = coords[i][0];
					final float y = coords[i][1];

					actor[0].addAction(Actions.after(Actions.sequence(Actions
							.moveTo(x, y, 0.16f), Actions
							.run(new Runnable() {
								public void run() {
									tierPanel.getReceiver().helpDragged(x, y);
								}
							}), Actions.delay(FINGER_LONG_TIME[i] - 0.2f))));
				}
				actor[0].addAction(Actions
						.after(Actions.sequence(Actions.run(new Runnable() {
							public void run() {
								tierPanel.getReceiver().helpUp();
							}
						}), Actions.visible(false))));
				break;
			}
			}
		}

		public void act(float delta) {
			super.act(delta);

			float realTime = tierTimer.getTimeTempo();
			// Advances at most one state per frame. Once the clock passes 20, the finger removes
			// itself from the group.
			if (realTime >= FINGER_STATE_TIME[state + 1]) {
				setState(state + 1);
			}
			if (realTime > 20) {
				addAction(Actions.removeActor());
			}
		}
	}

	/** 按行显示提示文字 */
	public class Notice extends Group {
		private int state = -1;
		private NinePatch borderNine;
		private NinePatchDrawable borderDrawable;
		private Image border;
		private Label[] labels;

		public Notice() {
			setTransform(false);
			setTouchable(Touchable.disabled);

			// The frame is built from the second help region with 11px fixed edges, and its middle
			// is stretched later to fit the text.
			borderNine = new NinePatch(
					atlas.createSprite("help", 1), 11, 11,
					11, 11);
			borderDrawable = new NinePatchDrawable(borderNine);
			border = new Image(borderDrawable);
			border.setTouchable(Touchable.disabled);
			border.setVisible(false);
			addActor(border);
			labels = new Label[3];
			for (int i = 0; i < labels.length; i++) {
				labels[i] = new Label("Aa", AssetFont.getAsset().style_a_20_write);
				labels[i].setVisible(false);
				addActor(labels[i]);
			}
		}

		private void setState(int state) {
			this.state = state;
			String[] texts = HELP_NOTICE_TEXT[state];
			if (texts == null || texts.length == 0) {
				for (int i = 0; i < labels.length; i++) {
					labels[i].setVisible(false);
				}
				border.setVisible(false);
			} else {
				border.setVisible(true);
				int labelWidth = 0;
				int labelHeight = 0;
				int lineHeight = 0;
				// Walks the lines from last to first, tracking the widest line and summing line
				// heights to get the block height.
				for (int i = texts.length - 1; i >= 0; i--) {
					labels[i].setText(texts[i]);
					labels[i].setVisible(true);
					if (labels[i].getPrefWidth() > labelWidth) {
						labelWidth = (int) labels[i].getPrefWidth();
					}
					lineHeight = (int) labels[i].getStyle().font
							.getLineHeight();
					labelHeight += lineHeight;
				}

				for (int i = texts.length; i < labels.length; i++) {
					labels[i].setVisible(false);
				}

				for (int i = texts.length - 1; i >= 0; i--) {
					labels[i]
							.setPosition(
									400 - labels[i].getPrefWidth() / 2,
									380
											- labelHeight
											/ 2
											+ (((texts.length - 1) - i) * lineHeight));
				}

				// The middle is sized to the text, so the border is 22px larger each way and sits
				// 11px outside the text block.
				borderNine.setMiddleWidth(labelWidth);
				borderNine.setMiddleHeight(labelHeight);
				borderDrawable.setPatch(borderNine);
				border.setWidth(border.getPrefWidth());
				border.setHeight(border.getPrefHeight());
				border.setPosition(400 - labelWidth / 2 - 11, 380
						- labelHeight / 2 - 11);
			}
		}

		public void act(float delta) {
			super.act(delta);

			float realTime = tierTimer.getTimeTempo();
			if (realTime >= HELP_NOTICE_TIME[state + 1]) {
				setState(state + 1);
			}
		}
	}
}
