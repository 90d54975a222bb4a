/*
 * Builds the evil-style top HUD layer with the same set of pieces and the same inherited fields as
 * the other styles, but with its own colors, positions, sizes and combo alignment. Its progress
 * bar blends a solid fill with a gradient tail up to 0.3 wide and has no position marker. Its life
 * bar crops the life sprite continuously in proportion to life.
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.scenes.ScenePlay;
import com.draveno.util.graphics.SpriteActor;
import com.draveno.util.graphics.SpritePartActor;
import com.draveno.util.graphics.SpriteQuadActor;

/**
 * 上方显示层-邪恶风格
 */
public class TierTopShowEvil extends TierTopShow {


	/**
	 * Only hands the scene to the base class; the actors are created in initTopShow.
	 */
	public TierTopShowEvil(ScenePlay scene) {
		super(scene);
	}

	@Override
	protected void initTopShow() {

		//歌名--歌手
		SongName songName = new SongName(new Color(149 / 255f, 20 / 255f, 59 / 255f, 1), new Color(149 / 255f, 20 / 255f, 59 / 255f, 1));
		songName.setPosition(102, 447);
		songName.setMaxWidth(120);
		addActor(songName);

		//连击数
		numberCombo = new NumberCombo(Align.right, 13f);
		numberCombo.setPosition(240, 414);
		addActor(numberCombo);

		//关卡目标
		if (DataUI.getInstance().getDataLevel() != null){
			// Created only when level data exists; otherwise levelTarget is left unassigned by
			// this method.
			levelTarget = new LevelTarget(scene, new Color(186 / 255f, 236 / 255f, 67 / 255f, 1), new Color(255 / 255f, 86 / 255f, 86 / 255f, 1));
			levelTarget.setPosition(793, 389);
			addActor(levelTarget);
		}

		//分数
		numberScore = new NumberScore(13);
		numberScore.setPosition(396, 375);
		addActor(numberScore);

		//音乐时间轴
		MusicProgressBarEvil musicProgressBar = new MusicProgressBarEvil();
		addActor(musicProgressBar);

		//能量条
		lifeBar = new LifeBarEvil();
		addActor(lifeBar);

		//combo 进度条
		comboBar = new ComboBar();
		comboBar.setPosition(775, 170);
		comboBar.setAddHeight(3, 1);
		comboBar.setRot(42.5f);
		addActor(comboBar);

		//暂停按钮
		pauseButton = new PauseButton();
		pauseButton.setPosition(753, 439);
		pauseButton.setHitSize(90f, 90f);
		addActor(pauseButton);

		//道具显示
		itemShow = new ItemShow();
		itemShow.setPosition(10, 358);
		addActor(itemShow);
	}

	/**音乐时间轴*/
	public class MusicProgressBarEvil extends MusicProgressBar {
		private final float totalLen = 788;
		/**
		 * Index 1 is the color at the current position, index 0 is the fully faded tail color, and
		 * index 2 is overwritten on each setPercent call with the interpolated tail color.
		 */
		private final Color[] colors = {new Color(146 / 255f, 22 / 255f, 86 / 255f, 1), new Color(253 / 255f, 39 / 255f, 61 / 255f, 1), new Color(0f / 255f, 0f / 255f, 0f / 255f, 1)};
		private SpriteActor barFill;
		private SpriteQuadActor barGradient;

		public MusicProgressBarEvil() {
			setPosition(6, 476);
			barFill = new SpriteActor(atlasTheme.createSprite("color"));
			barFill.setScaleY(2);
			barFill.setColor(new Color(146 / 255f, 22 / 255f, 86 / 255f, 1));
			addActor(barFill);

			barGradient = new SpriteQuadActor(atlasTheme.createSprite("color"));
			addActor(barGradient);
		}

		protected void setPercent(float percent) {
			// p is where the solid part ends and q is the tail length, capped at 0.3. For example,
			// percent 0.8 gives p 0.5 and q 0.3, so the tail is fully faded to colors[0] and runs
			// from x 394 to 630.4.
			float p = percent - 0.3f;
			if (p < 0) p = 0;
			float q = percent - p;

			colors[2].r = (colors[0].r - colors[1].r) * (q / 0.3f) + colors[1].r;
			colors[2].g = (colors[0].g - colors[1].g) * (q / 0.3f) + colors[1].g;
			colors[2].b = (colors[0].b - colors[1].b) * (q / 0.3f) + colors[1].b;

			// The quad is 2 high, matching barFill's scaleY of 2.
			barGradient.setVertexCoord(
					totalLen * p, 0,
					totalLen * p, 2,
					totalLen * percent, 2,
					totalLen * percent, 0
			);
			barGradient.setVertexColor(colors[2], colors[2], colors[1], colors[1]);

			// While percent is at most 0.3 the gradient starts at 0, so the solid fill would have
			// zero width and is hidden instead.
			if (p > 0) {
				barFill.setScaleX(totalLen * p);
				barFill.setVisible(true);
			} else {
				barFill.setVisible(false);
			}
		}
	}

	/**生命值*/
	public class LifeBarEvil extends LifeBar {
		private SpritePartActor spriteActor;

		public LifeBarEvil() {
			setPosition(492, 436);

			spriteActor = new SpritePartActor(atlasTheme.createSprite("life"));
			addActor(spriteActor);
		}

		public void updataValue() {
			// Life 40 on the 0–100 scale passes 0.6.
			spriteActor.setRightPercent(1f - lifeValue / 100f);
		}
	}

}
