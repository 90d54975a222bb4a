/*
 * Builds the sea-style top HUD layer. initTopShow creates the song name with two different colors,
 * a center-aligned combo counter, the optional level target, score, progress bar, life bar, combo
 * bar, pause button and item display, then adds them as children. The progress bar pairs a 6-high
 * solid fill with a gradient tail up to 0.3 wide and places a marker at the tail's end. The life
 * bar snaps to steps from a table of 23 fractions, searched from the top.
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
 * 上方显示层-海洋风格
 */
public class TierTopShowSea extends TierTopShow {


	/**
	 * Only forwards the scene; the actors are created in initTopShow.
	 */
	public TierTopShowSea(ScenePlay scene) {
		super(scene);
	}

	@Override
	protected void initTopShow() {
		
		//歌名--歌手
		SongName songName = new SongName(new Color(232 / 255f, 246 / 255f, 1, 1), new Color(158 / 255f, 204 / 255f, 223 / 255f, 1));
		songName.setPosition(182, 431);
		songName.setMaxWidth(150);
		addActor(songName);

		//连击数
		numberCombo = new NumberCombo(Align.center, 17f);
		numberCombo.setPosition(44, 374);
		addActor(numberCombo);

		//关卡目标
		if (DataUI.getInstance().getDataLevel() != null){
			// Built only when level data exists; otherwise this method leaves levelTarget
			// unassigned.
			levelTarget = new LevelTarget(scene, new Color(186 / 255f, 236 / 255f, 67 / 255f, 1), new Color(255 / 255f, 86 / 255f, 86 / 255f, 1));
			levelTarget.setPosition(793, 362);
			addActor(levelTarget);
		}

		//分数
		numberScore = new NumberScore(18);
		numberScore.setPosition(380, 436);
		addActor(numberScore);

		//音乐时间轴
		MusicProgressBarSea musicProgressBar = new MusicProgressBarSea();
		addActor(musicProgressBar);

		//能量条
		lifeBar = new LifeBarSea();
		addActor(lifeBar);

		//combo 进度条
		comboBar = new ComboBar();
		comboBar.setPosition(776, 176);
		comboBar.setAddHeight(4, 2);
		comboBar.setRot(43.6f);
		addActor(comboBar);

		//暂停按钮
		pauseButton = new PauseButton();
		pauseButton.setPosition(745, 435);
		pauseButton.setHitSize(150f, 150f);
		addActor(pauseButton);

		//道具显示
		itemShow = new ItemShow();
		itemShow.setPosition(10, 332);
		addActor(itemShow);
	}
	
	/**音乐时间轴*/
	public class MusicProgressBarSea extends MusicProgressBar {
		private final float totalLen = 700;
		/**
		 * colors[1] colors the leading edge, colors[0] is the tail color at full 0.3 length, and
		 * colors[2] is scratch space rewritten by every setPercent call.
		 */
		private final Color[] colors = {new Color(135 / 255f, 90 / 255f, 227 / 255f, 1), new Color(252 / 255f, 25 / 255f, 242 / 255f, 1), new Color(0f / 255f, 0f / 255f, 0f / 255f, 1)};

		private SpriteActor barFill;
		private SpriteQuadActor barGradient;
		private SpriteActor barMarker;

		public MusicProgressBarSea() {
			setPosition(6, 470);
			barFill = new SpriteActor(atlasTheme.createSprite("color"));
			barFill.setScaleY(6);
			barFill.setColor(new Color(135 / 255f, 90 / 255f, 227 / 255f, 1));
			addActor(barFill);

			barGradient = new SpriteQuadActor(atlasTheme.createSprite("color"));
			addActor(barGradient);

			barMarker = new SpriteActor(atlasTheme.createSprite("bar"));
			addActor(barMarker);
		}

		protected void setPercent(float percent) {
			// Splits the bar into a solid part ending at p and a tail of length q. Percent 1 gives
			// p 0.7 and q 0.3, so the fill covers x 0 to 490 and the gradient runs from 490 to
			// 700, fading from colors[0] to colors[1].
			float p = (percent - 0.3f);
			if (p < 0) p = 0;
			float q = percent - p;

			// Linear blend from colors[1] toward colors[0] by q/0.3: q 0.15 gives the midpoint
			// color.
			colors[2].r = (colors[0].r - colors[1].r) * (q / 0.3f) + colors[1].r;
			colors[2].g = (colors[0].g - colors[1].g) * (q / 0.3f) + colors[1].g;
			colors[2].b = (colors[0].b - colors[1].b) * (q / 0.3f) + colors[1].b;

			// The height of 6 matches barFill's scaleY of 6, so both parts line up.
			barGradient.setVertexCoord(
					totalLen * p, 0,
					totalLen * p, 6,
					totalLen * percent, 6,
					totalLen * percent, 0
			);
			barGradient.setVertexColor(colors[2], colors[2], colors[1], colors[1]);

			// Unlike the other styles' markers, this one sits exactly at the end point with no
			// offset.
			barMarker.setPosition(totalLen * percent, 0);

			// For percent up to 0.3, p is 0 and the gradient alone starts at x 0, so the fill is
			// hidden.
			if (p > 0) {
				barFill.setScaleX(totalLen * p);
				barFill.setVisible(true);
			} else {
				barFill.setVisible(false);
			}

		}
	}

	/**生命值*/
	public class LifeBarSea extends LifeBar {
		/**
		 * Ascending life fractions from 0 to 1; the life sprite is cropped to the highest step
		 * reached.
		 */
		private float[] parts = new float[]{
				0f,
				0.05394191f,
				0.099585064f,
				0.14522822f,
				0.19087137f,
				0.23651452f,
				0.2821577f,
				0.32365146f,
				0.3692946f,
				0.41493776f,
				0.46058092f,
				0.5062241f,
				0.55186725f,
				0.5975104f,
				0.6390042f,
				0.6846473f,
				0.7302905f,
				0.7759336f,
				0.8215768f,
				0.8672199f,
				0.9128631f,
				0.95435685f,
				1f
		};
		private SpritePartActor spriteActor;

		public LifeBarSea() {
			setPosition(457, 428);

			spriteActor = new SpritePartActor(atlasTheme.createSprite("life"));
			addActor(spriteActor);
		}

		public void updataValue() {
			// The first match from the top is the largest step not above life: life 60 gives 0.6,
			// which matches 0.5975104 and passes 0.4024896. Negative life matches no entry and
			// keeps the previous crop.
			for (int i = parts.length - 1; i >= 0; i--) {
				if (lifeValue / 100f >= parts[i]) {
					spriteActor.setRightPercent(1f - parts[i]);
					break;
				}
			}
		}
	}


}
