/*
 * Builds the science-style top HUD layer. The HUD pieces are created and placed in initTopShow,
 * and the shared ones are kept in inherited fields. As in the road style, the progress bar scales
 * one sprite frame and moves another as a marker. The life bar snaps to steps from a table of 17
 * fractions.
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.scenes.ScenePlay;
import com.draveno.util.graphics.SpriteActor;
import com.draveno.util.graphics.SpritePartActor;

/**
 * 上方显示层-科技风格
 */
public class TierTopShowScience extends TierTopShow {


	/**
	 * Only forwards the scene; the actors are built in initTopShow.
	 */
	public TierTopShowScience(ScenePlay scene) {
		super(scene);
	}

	@Override
	protected void initTopShow() {

		SongName songName = new SongName(new Color(249 / 255f, 91 / 255f, 36 / 255f, 1), new Color(249 / 255f, 91 / 255f, 36 / 255f, 1));
		songName.setPosition(168, 411);
		songName.setMaxWidth(180);
		addActor(songName);

		//连击数
		numberCombo = new NumberCombo(Align.right, 17f);
		numberCombo.setPosition(145, 367 );
		addActor(numberCombo);

		//关卡目标
		if (DataUI.getInstance().getDataLevel() != null){
			// Created only when level data exists, so otherwise levelTarget is not set by this
			// method.
			levelTarget = new LevelTarget(scene, new Color(186 / 255f, 236 / 255f, 67 / 255f, 1), new Color(255 / 255f, 86 / 255f, 86 / 255f, 1));
			levelTarget.setPosition(793, 384);
			addActor(levelTarget);
		}

		//分数
		numberScore = new NumberScore(17);
		numberScore.setPosition(392, 441);
		addActor(numberScore);

		//音乐时间轴
		MusicProgressBarScience musicProgressBar = new MusicProgressBarScience();
		addActor(musicProgressBar);

		//能量条
		lifeBar = new LifeBarScience();
		addActor(lifeBar);

		//combo 进度条
		comboBar = new ComboBar();
		comboBar.setPosition(760, 169);
		comboBar.setAddHeight(3, 1);
		comboBar.setRot(45f);
		addActor(comboBar);

		//暂停按钮
		pauseButton = new PauseButton();
		pauseButton.setPosition(725, 446);
		pauseButton.setHitSize(150f, 150f);
		addActor(pauseButton);

		//道具显示
		itemShow = new ItemShow();
		itemShow.setPosition(10, 335);
		addActor(itemShow);
	}

	/**音乐时间轴*/
	public class MusicProgressBarScience extends MusicProgressBar {
		private final float totalLen = 786;
		private SpriteActor barFill;
		private SpriteActor barMarker;

		public MusicProgressBarScience() {
			setPosition(5, 473);

			barFill = new SpriteActor(atlasTheme.createSprite("bar", 0));
			addActor(barFill);

			barMarker = new SpriteActor(atlasTheme.createSprite("bar", 1));
			addActor(barMarker);
		}

		protected void setPercent(float percent) {
			// Fill scale is half the pixel length: percent 0.25 gives scaleX 98.25 and places the
			// marker at x 194.5.
			barFill.setScaleX(totalLen * percent / 2);
			barMarker.setPosition(totalLen * percent - 2, -3);
		}
	}

	/**生命值*/
	public class LifeBarScience extends LifeBar {
		/**
		 * Ascending thresholds from 0 to 1; life is shown at the largest one reached.
		 */
		private float[] parts = new float[]{
				0f,
				0.057613168f,
				0.11934157f,
				0.18106996f,
				0.24691358f,
				0.30864197f,
				0.37448558f,
				0.436214f,
				0.4979424f,
				0.5596708f,
				0.6255144f,
				0.69135803f,
				0.75308645f,
				0.8148148f,
				0.88065845f,
				0.9423868f,
				1f
		};
		private SpritePartActor spriteActor;

		public LifeBarScience() {
			setPosition(553, 382);

			spriteActor = new SpritePartActor(atlasTheme.createSprite("life"));
			addActor(spriteActor);
		}

		public void updataValue() {
			// Descending search: life 50 gives 0.5, which first matches 0.4979424, so the sprite
			// is cropped by 0.5020576. Life at or above 100 matches 1 and crops nothing. Negative
			// life matches nothing and leaves the sprite unchanged.
			for (int i = parts.length - 1; i >= 0; i--) {
				if (lifeValue / 100f >= parts[i]) {
					spriteActor.setRightPercent(1f - parts[i]);
					break;
				}
			}
		}
	}
}
