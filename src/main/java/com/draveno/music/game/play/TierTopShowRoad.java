/*
 * Builds the road-style top HUD layer: initTopShow creates, places and adds the song name, combo
 * counter, optional level target, score, progress bar, life bar, combo bar, pause button and item
 * display. The progress bar scales one sprite frame and moves a second one as a marker. The life
 * bar moves in fixed steps picked from a table, not continuously.
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.scenes.ScenePlay;
import com.draveno.util.graphics.SpriteActor;
import com.draveno.util.graphics.SpritePartActor;

/**
 * 上方显示层-小路风格
 */
public class TierTopShowRoad extends TierTopShow {


	/**
	 * Only forwards the scene; the children are added in initTopShow.
	 */
	public TierTopShowRoad(ScenePlay scene) {
		super(scene);
	}

	@Override
	protected void initTopShow() {

		//歌名--歌手
		SongName songName = new SongName(new Color(1, 186 / 255f, 96 / 255f, 1), new Color(1, 186 / 255f, 96 / 255f, 1));
		songName.setPosition(150, 424);
		songName.setMaxWidth(266);
		addActor(songName);

		//连击数
		numberCombo = new NumberCombo(Align.right, 17f);
		numberCombo.setPosition(64, 343);
		addActor(numberCombo);

		//关卡目标
		if (DataUI.getInstance().getDataLevel() != null){
			// Added only when level data exists, so levelTarget is not assigned here otherwise.
			levelTarget = new LevelTarget(scene, new Color(90 / 255f, 137 / 255f, 0 / 255f, 1), new Color(204 / 255f, 36 / 255f, 36 / 255f, 1));
			levelTarget.setPosition(793, 370);
			addActor(levelTarget);
		}

		//分数
		numberScore = new NumberScore(18);
		numberScore.setPosition(400, 428);
		addActor(numberScore);

		//音乐时间轴
		MusicProgressBarRoad musicProgressBar = new MusicProgressBarRoad();
		addActor(musicProgressBar);

		//能量条
		lifeBar = new LifeBarRoad();
		addActor(lifeBar);

		//combo 进度条
		comboBar = new ComboBar();
		comboBar.setPosition(776, 168);
		comboBar.setAddHeight(3, 2);
		comboBar.setRot(44.3f);
		addActor(comboBar);

		//暂停按钮
		pauseButton = new PauseButton();
		pauseButton.setPosition(758, 424);
		pauseButton.setHitSize(70f, 70f);
		addActor(pauseButton);

		//道具显示
		itemShow = new ItemShow();
		itemShow.setPosition(100, 360);
		addActor(itemShow);
	}

	/**音乐时间轴*/
	public class MusicProgressBarRoad extends MusicProgressBar {
		private final float totalLen = 768;
		private SpriteActor barFill;
		private SpriteActor barMarker;

		public MusicProgressBarRoad() {
			setPosition(12, 469);

			barFill = new SpriteActor(atlasTheme.createSprite("bar", 0));
			addActor(barFill);

			barMarker = new SpriteActor(atlasTheme.createSprite("bar", 1));
			addActor(barMarker);
		}

		protected void setPercent(float percent) {
			// Scale is half of the pixel length: percent 0.5 gives scaleX 192 and puts the marker
			// at x 373, which is 384 - 11.
			barFill.setScaleX(totalLen * percent / 2);
			barMarker.setPosition(totalLen * percent - 11, -9);
		}
	}

	/**生命值*/
	public class LifeBarRoad extends LifeBar {
		/**
		 * Ascending life fractions from 0 to 1; the displayed fill snaps down to the highest entry
		 * that the current life reaches.
		 */
		private float[] parts = new float[]{
				0f,
				0.065f,
				0.14f,
				0.21f,
				0.28f,
				0.355f,
				0.425f,
				0.5f,
				0.57f,
				0.64f,
				0.715f,
				0.785f,
				0.86f,
				0.93f,
				1f
		};
		private SpritePartActor spriteActor;

		public LifeBarRoad() {
			setPosition(512, 431);

			spriteActor = new SpritePartActor(atlasTheme.createSprite("life"));
			addActor(spriteActor);
		}

		public void updataValue() {
			// Scans from the top, so the first match is the largest threshold not above life. Life
			// 49 gives 0.49, which matches 0.425 and passes 0.575. With negative life no entry
			// matches and the sprite keeps its last crop.
			for (int i = parts.length - 1; i >= 0; i--) {
				if (lifeValue / 100f >= parts[i]) {
					spriteActor.setRightPercent(1f - parts[i]);
					break;
				}
			}
		}
	}



}
