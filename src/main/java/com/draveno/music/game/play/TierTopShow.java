/*
 * Builds the top HUD of the play scene and hosts its widgets as inner classes that share the scene
 * and its atlases. The constructor adds the background and calls the initTopShow hook, which does
 * nothing here, so a subclass must create lifeBar and any other widgets it uses. It then adds the
 * role skill counter and refreshes the life bar. Widgets call back into the scene: the combo bar
 * starts super mode through tierSuper, the life and music bars end the game, and the pause button
 * switches the scene.
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Align;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.data.DataConfig;
import com.draveno.music.game.data.DataMusicFile;
import com.draveno.music.game.data.DataShop;
import com.draveno.music.game.data.DataSound;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.scenes.ScenePlay;
import com.draveno.util.graphics.SpriteActor;
import com.draveno.util.ui.ClickListener;
import com.draveno.util.ui.NumberLabel;
import com.draveno.util.ui.VertexColorLabel;

public class TierTopShow extends Group {
	protected ScenePlay scene;
	protected TextureAtlas atlasTheme;
	protected TextureAtlas atlasUi;

	protected LifeBar lifeBar;
	protected ComboBar comboBar;
	protected ItemShow itemShow;
	protected RoleSkillShow roleSkillShow;
	protected NumberCombo numberCombo;
	protected NumberScore numberScore;
	protected PauseButton pauseButton;
	protected TierTimer tierTimer;
	protected LevelTarget levelTarget;

	public TierTopShow(ScenePlay scene) {
		this.scene = scene;
		this.atlasTheme = scene.atlasTheme;
		this.atlasUi = scene.atlasUi;
		this.tierTimer = scene.tierTimer;
		setTransform(false);

		SpriteActor bg = new SpriteActor(scene.atlasTheme.createSprite("topshow"));
		bg.setAnchorPoint(0, 1);
		bg.setPosition(0, 480);
		bg.setTouchable(Touchable.disabled);
		addActor(bg);

		// Runs before roleSkillShow exists, so an override must not use it; lifeBar must be
		// assigned here because the constructor calls it right after.
		initTopShow();

		// topShow层
		roleSkillShow = new RoleSkillShow();
		addActor(roleSkillShow);

		lifeBar.updataValue();
	}

	protected void initTopShow() {

	}

	public ItemShow getItemShow() {
		return itemShow;
	}

	public RoleSkillShow getRoleSkillShow() {
		return roleSkillShow;
	}

	public NumberCombo getNumberCombo() {
		return numberCombo;
	}

	public NumberScore getNumberScore() {
		return numberScore;
	}

	public LifeBar getLifeBar() {
		return lifeBar;
	}

	public ComboBar getComboBar() {
		return comboBar;
	}

	public boolean getTargetReach() {
		// levelTarget is never set in this class, so a subclass must assign it before this is
		// called.
		return levelTarget.getSuccess();
	}

	public class PauseButton extends Group {
		private SpriteActor pressed;

		public PauseButton() {
			setTransform(false);

			pressed = new SpriteActor(atlasTheme.createSprite("pause"));
			pressed.setAnchorPoint(0.5f, 0.5f);
			pressed.setTouchable(Touchable.disabled);
			pressed.setVisible(false);
			addActor(pressed);

			// The pressed sprite shows while a touch is over the button and hides when the touch
			// leaves.
			addListener(new ClickListener() {
				@Override
				public void touchIn() {
					pressed.setVisible(true);
				}

				@Override
				public void touchOut() {
					pressed.setVisible(false);
				}

				@Override
				public void clicked() {
					PauseButton.this.clicked();
				}
			});
		}

		/**
		 * Both start at 0, so until setHitSize is called only the exact origin point hits.
		 */
		private float hitWidth, hitHeight;

		public void setHitSize(float width, float height) {
			hitWidth = width;
			hitHeight = height;
		}

		@Override
		public Actor hit(float x, float y, boolean touchable) {
			if (!isVisible() || touchable && getTouchable() != Touchable.enabled)
				return null;
			// The hit area is centred on the group's origin, not sized from the group: with a 40
			// by 40 area, local points from -20 to 20 on each axis hit.
			if (x >= -hitWidth / 2 && x <= hitWidth / 2 && y >= -hitHeight / 2 && y <= hitHeight / 2)
				return this;
			else
				return null;
		}

		public void clicked() {
			DataSound.getData().playSound("asset/sound/button2.ogg");
			scene.doSwitch();
		}
	}

	/** 计算能量总量 */
	public class ComboBar extends Group {
		private Rectangle rectFull = new Rectangle();
		private Rectangle rectArea = new Rectangle();
		private Rectangle rectScissor = new Rectangle();

		private float percent = 0;
		private SpriteActor spriteActor;
		/**
		 * Extra heights added below (hd) and above (hu) the clip area; setAddHeight only stores
		 * them, so call it before setRot for them to take effect.
		 */
		private float hd, hu;

		public ComboBar() {
			setTouchable(Touchable.disabled);
			spriteActor = new SpriteActor(atlasTheme.createSprite("combo"));
			spriteActor.setAnchorPoint(1, 0);
			addActor(spriteActor);
			setRot(0);
		}

		public void setRot(float degrees) {
			spriteActor.setRotation(degrees);
			setRect();
		}

		public void setAddHeight(float hd, float hu) {
			this.hd = hd;
			this.hu = hu;
		}

		private void setRect() {
			float degrees = spriteActor.getRotation();
			double c = Math.cos(degrees * Math.PI / 180);
			double s = Math.sin(degrees * Math.PI / 180);
			// These give the extent of the rotated sprite; at 0 degrees they are just its width
			// and height, and the full area then spans x from -w to 0.
			float w = (float) (spriteActor.getHeight() * s + spriteActor.getWidth() * c);
			float h = (float) (spriteActor.getHeight() * c - spriteActor.getWidth() * s);
			rectFull.set(-w, 0 - hd, w, h + hd + hu);
			updatePercent();
		}

		public void addPercent(float p) {
			percent += p;
			if (percent >= 1.0f) {
				percent = 1;
				// Every call that reaches or passes 1 calls setSuper again, with percent capped at
				// 1.
				scene.tierSuper.setSuper();
			}
			updatePercent();
		}

		public void setPercent(float p) {
			percent = p;
			updatePercent();
		}

		@Override
		public void clear() {
			percent = 0;
			updatePercent();
		}

		private void updatePercent() {
			// The fill grows upward at full width: with a full height of 200 and percent 0.5 the
			// clipped area is 100 high.
			rectArea.set(rectFull.x, rectFull.y, rectFull.width, rectFull.height * percent);
		}

		@Override
		protected void drawChildren(Batch batch, float parentAlpha) {
			// Draw children clipped to the filled part of the bar.
			if (percent > 0.01f) {
				getStage().calculateScissors(rectArea, rectScissor);
				// Push and pop must stay paired around the child drawing; an area under a pixel
				// pushes nothing and draws nothing.
				if (ScissorStack.pushScissors(rectScissor)) {
					super.drawChildren(batch, parentAlpha);
					// Flush before popping so the buffered sprite is drawn while the clip is still
					// active.
					batch.flush();
					ScissorStack.popScissors();
				}
			}
		}
	}

	/** number显示score */
	public class NumberScore extends Group {
		private int score;
		private float multiply;
		private NumberLabel number;

		public NumberScore(int dis) {
			setTransform(false);
			setTouchable(Touchable.disabled);
			Sprite[] numSprs = new Sprite[10];
			for (int i = 0; i < numSprs.length; i++) {
				numSprs[i] = atlasTheme.createSprite("numberScore", i);
			}
			number = new NumberLabel(numSprs, Align.center, 7, dis, false);
			number.setNumber(0);
			addActor(number);

			// HIDE_UP gives x1.5 and HIDE_DOWN x2, and the opposite option at 1 gives x3. Example:
			// 1000 raw points with HIDE_DOWN and the opposite option show 6000.
			multiply = 1;
			// Both checks read the same option, so at most one of the two hide factors applies.
			if (DataUI.getInstance().getOptionPlay(DataUI.OPTION_HIDE) == DataUI.HIDE_UP) {
				multiply *= 1.5f;
			}
			if (DataUI.getInstance().getOptionPlay(DataUI.OPTION_HIDE) == DataUI.HIDE_DOWN) {
				multiply *= 2.0f;
			}
			if (DataUI.getInstance().getOptionPlay(DataUI.OPTION_OPP) == 1) {
				multiply *= 3.0f;
			}
		}

		public void addScore(int num) {
			score += num;
			// The cast truncates: 1001 points at x1.5 show 1501, not 1501.5.
			number.setNumber((int) (score * multiply));
		}

		public int getOrgScore() {
			return score;
		}

		public int getFinalScore() {
			// Returns the shown, multiplied score; getOrgScore gives the raw sum.
			return number.getNumber();
		}
	}

	/** number显示连击combo */
	public class NumberCombo extends Group {
		private NumberLabel number;

		public NumberCombo(int align, float dis) {
			setTransform(false);
			setTouchable(Touchable.disabled);

			Sprite[] numSprs = new Sprite[10];
			for (int i = 0; i < numSprs.length; i++) {
				numSprs[i] = atlasTheme.createSprite("numberCombo", i);
			}
			number = new NumberLabel(numSprs, align, 4, dis, false);
			number.setNumber(0);
			addActor(number);
		}

		public void setCombo(int num) {
			number.setNumber(num);
		}
	}

	/** 血量ProgressBar */
	public class LifeBar extends Group {
		protected float lifeValue;
		private boolean finished;
		private boolean pro;
		private long proTime;

		public LifeBar() {
			setTransform(false);
			setTouchable(Touchable.disabled);

			lifeValue = 100;
		}

		public int getLifeVal() {
			return (int) lifeValue;
		}

		public void addLifeValue(float value) {
			lifeValue += value;
			if (lifeValue > 100) {
				lifeValue = 100;
			}
			updataValue();
		}

		public void reduceLifeValue(float value) {
			// Nothing is taken while the no-death flag is on or invincibility is still active.
			if (DataConfig.NODEAD_ON || updatePro())
				return;
			// Example: life 15 hit for 8 with no health item drops to 7, which uses an invincible
			// item if one is left; a hit for 8 from life 5 reaches -3, ends the game and shows 0.
			lifeValue -= value;
			// Order matters: the health item refills to 100 first, so the invincible item is not
			// used on the same hit. The invincible item only shields later hits, not this one.
			if (lifeValue <= 20 && itemShow.useItem(DataShop.ITEM_TYPE_HEALTH)) {
				lifeValue = 100;
			}
			if (lifeValue <= 10 && itemShow.useItem(DataShop.ITEM_TYPE_INVINCIBLE)) {
				pro = true;
				proTime = System.nanoTime();
			}
			if (lifeValue <= 0) {
				noLife();
				lifeValue = 0;
			}
			updataValue();
		}

		/**
		 * Empty hook a subclass overrides to redraw the bar from lifeValue.
		 */
		public void updataValue() {

		}

		private void noLife() {
			// finished makes scene.gameEnd run at most once, however many hits follow.
			if (!finished) {
				finished = true;
				scene.gameEnd();
			}
		}

		private boolean updatePro() {
			// Integer division counts whole seconds, so protection ends only once 11 s have passed
			// since proTime.
			if ((System.nanoTime() - proTime) / 1000000000 > 10) {
				pro = false;
			}
			return pro;
		}
	}

	/* 音乐进度条 */
	public class MusicProgressBar extends Group {
		private final float musicTotalTime;
		private boolean finished = false;

		public MusicProgressBar() {
			setTransform(false);
			setTouchable(Touchable.disabled);

			musicTotalTime = DataUI.getInstance().getTempoBeats().getTotalTime();
		}

		@Override
		public void act(float delta) {
			if (finished)
				return;
			// The lead-in gives a negative time, clamped to 0 below; at 60 s of a 120 s song this
			// is 0.5.
			float percent = tierTimer.getTimeTempo() / musicTotalTime;
			if (percent < 0) {
				percent = 0;
			}
			if (percent > 1) {
				percent = 1;
				finish();
				// After the end the bar stops updating, so finish and gameEnd run once.
				finished = true;
			}
			setPercent(percent);
		}

		protected void setPercent(float percent) {

		}

		private void finish() {
			Gdx.app.debug("MusicProgressBar", "game play finish at " + System.currentTimeMillis());
			scene.gameEnd();
		}
	}

	/** 歌曲道具形象显示 */
	public class ItemShow extends Group {
		private SpriteActor[] itemIcons;
		private int[] itemNums;
		private NumberLabel[] itemNumLabels;

		public ItemShow() {
			setTransform(false);
			// One slot per item type, indexed like DataShop's item arrays.
			itemIcons = new SpriteActor[DataShop.ITEM_PRICE.length];
			itemNums = new int[itemIcons.length];
			itemNumLabels = new NumberLabel[itemIcons.length];

			for (int i = 0; i < itemIcons.length; i++) {
				itemIcons[i] = new SpriteActor(atlasUi.createSprite("item", DataShop.ITEM_PIC_INDEX[i]));
				itemIcons[i].setScale(0.3f);
				addActor(itemIcons[i]);
			}

			Sprite[] sprNums = new Sprite[10];
			for (int i = 0; i < 10; i++) {
				sprNums[i] = atlasUi.createSprite("numberLevel", i);
			}
			for (int i = 0; i < itemNumLabels.length; i++) {
				itemNumLabels[i] = new NumberLabel(sprNums, Align.center, 2, 12, false);
				itemNumLabels[i].setScale(0.4f);
				addActor(itemNumLabels[i]);
			}

			update();
		}

		public void setUse(int index) {
			// The count is reset to the item's ITEM_TIME value, not added to it.
			itemNums[index] = DataShop.ITEM_TIME[index];
			update();
		}

		public void setUnuse(int index) {
			itemNums[index] = 0;
			update();
		}

		public void update() {
			int j = 0;
			// Only items with a count are laid out, 32 px apart with no gaps: counts {0, 2, 1} put
			// item 1 at x 0 and item 2 at x 32.
			for (int i = 0; i < itemNums.length; i++) {
				if (itemNums[i] > 0) {
					itemIcons[i].setPosition(j * 32, 0);
					itemNumLabels[i].setPosition(j * 32 + 1, 15);
					itemNumLabels[i].setNumber(itemNums[i]);
					itemIcons[i].setVisible(true);
					itemNumLabels[i].setVisible(true);
					j++;
				} else {
					itemIcons[i].setVisible(false);
					itemNumLabels[i].setVisible(false);
				}
			}
		}

		public boolean useItem(int index) {
			// Returns false without change when none are left, so callers test and spend in one
			// call.
			if (itemNums[index] == 0)
				return false;
			itemNums[index]--;
			update();
			return true;
		}
	}

	public class RoleSkillShow extends Group {
		private int numberSkillMiss;
		private int numberSkillGreat;

		public RoleSkillShow() {
			setTransform(false);

			// Charges come from the role's two skill values at creation; each use spends one and
			// reports whether one was left.
			numberSkillMiss = DataShop.getData().getRoleSkill(0);
			numberSkillGreat = DataShop.getData().getRoleSkill(1);
		}

		public boolean useMiss() {
			if (numberSkillMiss > 0) {
				numberSkillMiss--;
				return true;
			}
			return false;
		}

		public boolean useGreat() {
			if (numberSkillGreat > 0) {
				numberSkillGreat--;
				return true;
			}
			return false;
		}
	}

	/** Label显示歌曲名称 */
	public class SongName extends Group {
		private VertexColorLabel label;

		private boolean needCut = false;
		private Rectangle rectArea = new Rectangle();
		private Rectangle rectScissor = new Rectangle();

		public SongName(Color colorUp, Color colorDown) {

			DataMusicFile musicFile = DataUI.getInstance().getDataMusicFile();
			// A set absolute path marks a local file, shown with a fixed name instead of
			// musicName.
			String musicShowName = musicFile.pathAbsoluteMusic == null ? musicFile.musicName : "Local Music";

			int indexRole = DataShop.getData().getRoleId();
			label = new VertexColorLabel(musicShowName, new Label.LabelStyle(AssetFont.getAsset().fontThemes[indexRole], null));
			label.setPosition(-label.getPrefWidth() / 2, 0);
			addActor(label);
			// colorDown goes to the first and last vertices and colorUp to the middle two.
			Color[] labelColors = { colorDown, colorUp, colorUp, colorDown };
			label.setVertexColors(labelColors);
		}

		public void setMaxWidth(int w) {
			// Only a name wider than w is clipped and scrolled. Example: with w 200 and a name 300
			// wide, the clip spans x -100 to 100 and the label slides between -100 and -200,
			// taking 3 s each way, to reveal its right end.
			if (w < label.getPrefWidth()) {
				rectArea.set(-w / 2, 0, w, 100);
				label.setPosition(-w / 2, 0);
				// -1 repeats forever
				label.addAction(Actions.repeat(-1, Actions.sequence(Actions.moveTo(w / 2 - label.getPrefWidth(), 0, 3f), Actions.moveTo(-w / 2, 0, 3f))));
				needCut = true;
			}
		}

		@Override
		protected void drawChildren(Batch batch, float parentAlpha) {
			// Clip the scrolling name when it is wider than the max width.
			if (needCut) {
				getStage().calculateScissors(rectArea, rectScissor);
				ScissorStack.pushScissors(rectScissor);
				super.drawChildren(batch, parentAlpha);
				batch.flush();
				ScissorStack.popScissors();
			} else {
				super.drawChildren(batch, parentAlpha);
			}
		}
	}
}
