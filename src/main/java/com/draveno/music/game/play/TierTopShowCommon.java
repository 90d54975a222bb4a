/*
 * Builds the common-style top HUD layer of the play scene. initTopShow creates each display piece,
 * gives it a fixed position and adds it as a child. The combo counter, optional level target,
 * score, life bar, combo bar, pause button and item display are stored in inherited fields, while
 * the title, song name and progress bar stay local. The inner progress bar draws a solid fill
 * behind a gradient tail up to 0.3 wide that ends at the current position. The inner life bar
 * crops its sprite in proportion to life.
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
 * 上方显示层-普通风格
 */
public class TierTopShowCommon extends TierTopShow {

	/**
	 * The actors of this layer are built in initTopShow, not in the constructor.
	 */
	public TierTopShowCommon(ScenePlay scene) {
		super(scene);
	}
	
	@Override
	protected void initTopShow() {
		
		SpriteActor comboTitle = new SpriteActor(atlasTheme.createSprite("titleCombo"));
		comboTitle.setPosition(17f, 371f);
		addActor(comboTitle);

		//歌名
		SongName songName = new SongName(new Color(1, 1, 1, 1), new Color(1, 1, 1, 1));
		songName.setPosition(151, 444);
		songName.setMaxWidth(200);
		addActor(songName);

		//连击数
		numberCombo = new NumberCombo(Align.left, 15f);
		numberCombo.setPosition(109, 371);
		addActor(numberCombo);

		//关卡目标
		if (DataUI.getInstance().getDataLevel() != null){
			// Built only when level data exists, so in play without a level this method leaves
			// levelTarget unassigned.
			levelTarget = new LevelTarget(scene, new Color(196 / 255f, 252 / 255f, 77 / 255f, 1), new Color(184 / 255f, 13 / 255f, 12 / 255f, 1));
			levelTarget.setPosition(793, 402);
			addActor(levelTarget);
		}

		//分数
		numberScore = new NumberScore(14);
		numberScore.setPosition(584, 423);
		addActor(numberScore);

		//音乐时间轴
		MusicProgressBarCommon musicProgressBar = new MusicProgressBarCommon();
		addActor(musicProgressBar);

		//能量条
		lifeBar = new LifeBarCommon();
		addActor(lifeBar);

		//combo 进度条
		comboBar = new ComboBar();
		comboBar.setPosition(782, 159);
		comboBar.setAddHeight(5, 5);
		comboBar.setRot(45.7f);
		addActor(comboBar);

		//暂停按钮
		pauseButton = new PauseButton();
		pauseButton.setPosition(738, 440);
		pauseButton.setHitSize(130f, 130f);
		addActor(pauseButton);

		//道具显示
		itemShow = new ItemShow();
		itemShow.setPosition(14, 348);
		addActor(itemShow);
		
	}

	/**音乐时间轴*/
	public class MusicProgressBarCommon extends MusicProgressBar {
		private final float totalLen = 778;
		/**
		 * colors[1] is the color at the leading edge, colors[0] is the tail color once the tail is
		 * a full 0.3 long, and colors[2] is scratch space that every setPercent call overwrites.
		 */
		private final Color[] colors = {new Color(255f / 255f, 105f / 255f, 88f / 255f, 1), new Color(255f / 255f, 17f / 255f, 45f / 255f, 1), new Color(0f / 255f, 0f / 255f, 0f / 255f, 1)};

		private SpriteActor barFill;
		private SpriteQuadActor barGradient;
		private SpriteActor barMarker;

		public MusicProgressBarCommon() {
			setPosition(9, 475);

			barFill = new SpriteActor(atlasTheme.createSprite("color"));
			barFill.setScaleY(2);
			barFill.setColor(255f / 255f, 105f / 255f, 88f / 255f, 1);
			addActor(barFill);

			barGradient = new SpriteQuadActor(atlasTheme.createSprite("color"));
			addActor(barGradient);

			barMarker = new SpriteActor(atlasTheme.createSprite("bar"));
			addActor(barMarker);
		}

		protected void setPercent(float percent) {
			// The tail runs from p to percent and is at most 0.3 long: percent 0.5 gives p 0.2 and
			// q 0.3, so colors[2] equals colors[0] and the gradient spans x 155.6 to 389. Percent
			// 0.1 gives p 0 and q 0.1, so the left edge is a third of the way from colors[1]
			// toward colors[0].
			float p = percent - 0.3f;
			if (p < 0) p = 0;
			float q = percent - p;

			colors[2].r = (colors[0].r - colors[1].r) * (q / 0.3f) + colors[1].r;
			colors[2].g = (colors[0].g - colors[1].g) * (q / 0.3f) + colors[1].g;
			colors[2].b = (colors[0].b - colors[1].b) * (q / 0.3f) + colors[1].b;

			barGradient.setVertexCoord(
					totalLen * p, 0,
					totalLen * p, 2,
					totalLen * percent, 2,
					totalLen * percent, 0
			);
			barGradient.setVertexColor(colors[2], colors[2], colors[1], colors[1]);

			// Below 0.3 the gradient alone covers the bar from 0, so the fill is hidden; above it
			// the fill stretches from 0 to totalLen*p and meets the gradient's left edge.
			if (p > 0) {
				barFill.setScaleX(totalLen * p);
				barFill.setVisible(true);
			} else {
				barFill.setVisible(false);
			}

			// The -5 offsets shift the marker sprite relative to the bar's end point.
			barMarker.setPosition(totalLen * percent - 5, -5);
		}
	}

	/**生命值*/
	public class LifeBarCommon extends LifeBar {
		private SpritePartActor spriteActor;

		public LifeBarCommon() {
			setPosition(10, 408);

			spriteActor = new SpritePartActor(atlasTheme.createSprite("life"));
			addActor(spriteActor);
		}

		public void updataValue() {
			// Passes the missing share of life, so life 75 on the 0–100 scale gives 0.25.
			spriteActor.setRightPercent(1f - lifeValue / 100f);
		}
	}


}
