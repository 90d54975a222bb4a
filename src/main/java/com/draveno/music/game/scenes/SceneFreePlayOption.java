/*
 * Builds the free-play setup screen: a background, decorative effects, three toggle options, a
 * start button, a song-info header held inside a frame, and two dialogs added last so they draw
 * above everything else. Tapping an option cycles its choice and writes it to DataUI at once. The
 * start button spends one life if any remain, then calls frame.showLight and pauseInput; the
 * frame's start callback sets free mode and moves to the load scene. reset must run on each entry
 * so the header reflects the current song. The back key and the frame's back callback both go
 * through sceneBack, which closes the topmost overlay first.
 */
package com.draveno.music.game.scenes;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draveno.music.game.asset.Asset;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.data.DataMusicFile;
import com.draveno.music.game.data.DataProfile;
import com.draveno.music.game.data.DataSound;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.doodle.Doodle;
import com.draveno.music.game.effect.EffectA;
import com.draveno.music.game.effect.EffectB;
import com.draveno.music.game.scenes.widget.SceneButton1;
import com.draveno.music.game.scenes.widget.SceneDialogNoticeCopyright;
import com.draveno.music.game.scenes.widget.SceneDialogRate;
import com.draveno.music.game.scenes.widget.SceneFrame;
import com.draveno.util.graphics.SpriteActor;
import com.draveno.util.ui.EdgeLabel;

public class SceneFreePlayOption extends Scene {
	
	private TextureAtlas atlasBg;
	private TextureAtlas atlasUi;
	
	private SceneFrame frame;
	private MusicInfo musicInfo;
	
	private SceneDialogNoticeCopyright dialogNoticeCopyright;
	
	private SceneDialogRate dialogRate;
	
	/**
	 * Atlases must be fetched before initStage, because every sprite in the stage is cut from
	 * them.
	 */
	SceneFreePlayOption () {
		initAtlas();
		initStage();
	}
	

	private void initAtlas() {
		AssetManager assetManager = Asset.getAssetManager();
		atlasBg = assetManager.get(Asset.TEX_BACKGROUND[3]);
		atlasUi = assetManager.get("asset/tex/ui.pack");
	}

	private void initStage() {
		
		///////////////////////////////////////////////////////////////////////////////
		SpriteActor bg = new SpriteActor(atlasBg.createSprite("background"));
		bg.setTouchable(Touchable.disabled);
		stage.addActor(bg);
		
		SpriteActor onBg = new SpriteActor(atlasUi.createSprite("background"));
		// Anchored at its left edge and vertical middle, so y=240 centres the sprite vertically on
		// the screen.
		onBg.setAnchorPoint(0, 0.5F);
		onBg.setPosition(0, 240);
		onBg.setTouchable(Touchable.disabled);
		stage.addActor(onBg);
		
		///////////////////////////////////////////////////////////////////////////////
		initEffect();
		
		///////////////////////////////////////////////////////////////////////////////
		OptionGroup option = new OptionGroup();
		stage.addActor(option);

		///////////////////////////////////////////////////////////////////////////////
		SceneButton1 buttonStart = new SceneButton1(atlasUi.createSprite("buttonStart", 0), atlasUi.createSprite("buttonStart", 1), true){

			@Override
			public void touchDown() {
				DataSound.getData().playSound("asset/sound/button1.ogg");
			}

			@Override
			public void clicked() {
				// With no lives left nothing is spent and the frame's life dialog is shown
				// instead.
				if (DataProfile.getData().getLife() > 0) {
					DataProfile.getData().subLifeSave(1);
					// frame is read when the button is clicked, not when it is built, so assigning
					// it later in initStage still works.
					frame.showLight(401, 48);
					pauseInput();
				} else {
					frame.showDialogLife();
				}
			}
			
		};
		buttonStart.setHitSize(250, 80);
		buttonStart.setPosition(400, 50);
		stage.addActor(buttonStart);
		
		///////////////////////////////////////////////////////////////////////////////
		frame = new SceneFrame(){

			@Override
			protected void back() {
				sceneBack();
			}

			@Override
			protected void start() {
				DataUI.getInstance().setPlayMode(DataUI.PlayMode.FreeMode);
				SceneManager.TransferUIToLoad();
			}
			
		};
		stage.addActor(frame);
		
		musicInfo = new MusicInfo();
		// Index 1 places the header above the frame's first child but below any later ones.
		frame.addActorAt(1, musicInfo);
		
		///////////////////////////////////////////////////////////////////////////////
		dialogNoticeCopyright = new SceneDialogNoticeCopyright(atlasUi);
		stage.addActor(dialogNoticeCopyright);
		
		dialogRate = new SceneDialogRate(atlasUi);
		stage.addActor(dialogRate);
		
		// backListener is a field initializer, which runs before the constructor body, so it is
		// already set here.
		setBackListener(backListener);
		setBackable(true);
	}
	
	// 每次进入该界面需要重置
	@Override
	public void reset () {
		frame.update();
		musicInfo.reset();
		dialogRate.reset();
	}
	
	private void initEffect() {
		EffectA effecta1 = new EffectA(atlasUi, 0, 0, 1.6F);
		effecta1.setPosition(459, 389);
		stage.addActor(effecta1);
		
		EffectA effecta2 = new EffectA(atlasUi, 0, 0, 0.8F);
		effecta2.setPosition(31, 33);
		effecta2.brightness(0.9F);
		stage.addActor(effecta2);
		
		EffectA effecta3 = new EffectA(atlasUi, 1, 0.5F, 0.8F);
		effecta3.setPosition(793, 330);
		effecta3.brightness(0.9F);
		stage.addActor(effecta3);
		
		EffectA effecta4 = new EffectA(atlasUi, 1, 0.25F, 0.8F);
		effecta4.setPosition(390, 113);
		stage.addActor(effecta4);
		
		EffectA effecta5 = new EffectA(atlasUi, 2, 0.75F, 0.8F);
		effecta5.setPosition(700, 200);
		stage.addActor(effecta5);
		
		EffectB effectb1 = new EffectB(atlasUi, 0, 0);
		effectb1.setPosition(0, 400);
		stage.addActor(effectb1);
		
		EffectB effectb2 = new EffectB(atlasUi, 1, 0.6F);
		effectb2.setPosition(800, 0);
		stage.addActor(effectb2);
	}
	
	private InputListener backListener = new InputListener(){
		@Override
		public boolean keyDown(InputEvent event, int keycode) {
			// Keys.DEL covers the backspace key on desktop, alongside the Android back key; true
			// is returned for every key, so all key events stop here.
			if (keycode == Keys.BACK || keycode == Keys.DEL) {
				// Drops any touch still in progress so no actor receives its touchUp after the
				// scene is left.
				stage.cancelTouchFocus();
				sceneBack();
			}
			return true;
		}
	};
	
	private void sceneBack () {
		if (Doodle.isFullScreenSmallShowing()) {
			Doodle.closeFullScreenSmall();
		} else if (dialogRate.isVisible()) {
			dialogRate.back();
		} else if (dialogNoticeCopyright.isVisible()) {
			dialogNoticeCopyright.back();
		} else if (!frame.turnBack()) {
			SceneManager.TransferBack();
		}
	}
	
	public class MusicInfo extends Group {

		private Label labelName;
		private Label labelTime;
		private Label labelKeyNum;
		private Label labelNormal;

		private SpriteActor cc;

		public MusicInfo() {
			
			setTransform(false);
			
			SpriteActor bg = new SpriteActor(atlasUi.createSprite("topFreePlay"));
			bg.setPosition(0, 308);
			addActor(bg);

			// name
			labelName = new Label("", new Label.LabelStyle(AssetFont.getAsset().font_a_24, Color.WHITE));
			addActor(labelName);

			// time
			labelTime = new Label("", AssetFont.getAsset().style_a_20_write);
			labelTime.setColor(new Color(0.36078432F, 0.9882353F, 0.95686275F, 1));
			addActor(labelTime);

			// key num
			labelKeyNum = new EdgeLabel("", AssetFont.getAsset().style_a_24_write, new Color(1, 1, 1, 1), new Color(0.30980393F, 0.007843138F, 0.7058824F, 1), 2);
			addActor(labelKeyNum);

			// normal
			labelNormal = new EdgeLabel("", AssetFont.getAsset().style_a_24_write, new Color(1, 1, 1, 1), new Color(0.30980393F, 0.007843138F, 0.7058824F, 1), 2);
			addActor(labelNormal);

			// CC
			cc = new SpriteActor(atlasUi.createSprite("exclamation", 1));
			cc.setPosition(19, 362);
			cc.setScale(0.8F);
			cc.addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Only the first finger opens the dialog; other pointers return false and are
					// not handled.
					if (pointer > 0)
						return false;
					
					dialogNoticeCopyright.reset();
					dialogNoticeCopyright.show();
					return true;
				}
				
			});
			addActor(cc);
		}

		public void reset() {
			DataMusicFile dataMusicFile = DataUI.getInstance().getDataMusicFile();
			labelName.setText(dataMusicFile.musicName);
			// Centres the name on x=200 by subtracting half its preferred width; this must follow
			// setText, since the width depends on the text.
			labelName.setPosition(200 - labelName.getPrefWidth() / 2, 368);
			// Splits the total into minutes and remainder; a totalTime of 135 gives "2' 15''".
			labelTime.setText((dataMusicFile.totalTime / 60) + "' " + (dataMusicFile.totalTime % 60) + "''");
			// Right-aligns the time so that it ends at x=610.
			labelTime.setPosition(610 - labelTime.getPrefWidth(), 365);
			labelKeyNum.setText(DataUI.getInstance().getKeyNumSet() + "key");
			labelKeyNum.setPosition(698 - labelKeyNum.getPrefWidth() / 2, 382);
			labelNormal.setText(DataUI.getInstance().getNormalStr());
			labelNormal.setPosition(698 - labelNormal.getPrefWidth() / 2, 345);

			cc.setVisible(dataMusicFile.ccUrl1 != null);
		}
	}
	
	public class OptionGroup extends Group {
		
		/**
		 * Rows are indexed by option and columns by choice, so each row's length must equal that
		 * option's maxChoose; the third row repeats its title, and only the description tells the
		 * two choices apart.
		 */
		private final String[][] titles = {
				{"NO FADE", "FADE-IN", "FADE-OUT"},
				{"NO MIRROR", "MIRROR"},
				{"SUPER TIME", "SUPER TIME"}
		};
		
		private final String[][] describes = {
				{"", "Multiply your score by 1.5X", "Multiply your score by 2X"},
				{"", "Multiply your score by 3X"},
				{"Auto-Cast", "Cast manually"}
		};
	
		private final Color colorTitleIn = new Color(0.0627451F, 0.78431374F, 0.99607843F, 1);
		private final Color colorTitleOut = new Color(0.14117648F, 0.17254902F, 0.6F, 1);
		private final Color colorDescribe = new Color(0.043137256F, 0.5372549F, 0.8784314F, 1);
		
		private Option[] options = new Option[3];
		
		public OptionGroup () {
			
			setTransform(false);
			
			for (int i=0;i<options.length;i++) {
				// Option 0 gets three choices and the others two, matching the row lengths in
				// titles and describes.
				options[i] = new Option(i, i == 0 ? 3 : 2);
				// Gives x = 150, 400 and 650 for i = 0, 1 and 2, spacing the options 250 apart
				// around the screen centre.
				options[i].setPosition((i - 1)*250 + 400, 228);
				// Restores the saved choice; the stored value must fall inside that option's row,
				// or setChoose indexes past the array.
				options[i].setChoose(DataUI.getInstance().getOptionData(i));
				addActor(options[i]);
			}
			
		}
		
		public class Option extends Group {
			
			private int index;				// 选项的下标 0-1-2
			private int choose;				// 当前的选择
			private int maxChoose;			// 最大可选择
			
			private SpriteActor light;
			
			private Label labelTitle;
			private Label labelDescribe;
			
			public Option (int index, int maxChoose) {
				
				this.index = index;
				this.maxChoose = maxChoose;	
				
				setTransform(false);
				
				SpriteActor icon = new SpriteActor(atlasUi.createSprite("buttonIcon", index));
				icon.setAnchorPoint(0.5F, 0.5F);
				icon.addSize(50, 50);
				icon.addListener(listener);
				addActor(icon);
				
				light = new SpriteActor(atlasUi.createSprite("buttonIcon", 3));
				light.setAnchorPoint(0.5F, 0.5F);
				light.setPosition(-2, -1);
				light.setTouchable(Touchable.disabled);
				addActor(light);
				
				labelTitle = new EdgeLabel("", AssetFont.getAsset().style_a_32_write, colorTitleIn, colorTitleOut, 3);
				addActor(labelTitle);
				
				labelDescribe = new Label("", AssetFont.getAsset().style_a_20_write);
				labelDescribe.setColor(colorDescribe);
				addActor(labelDescribe);
			}
			
			public void setChoose (int num) {
				choose = num;
				
				// The highlight shows for any non-default choice, that is, any choice other than
				// 0.
				if (choose > 0)
					light.setVisible(true);
				else
					light.setVisible(false);
				
				labelTitle.setText(titles[index][choose]);
				labelDescribe.setText(describes[index][choose]);
				
				// Each label is centred under the icon, so it is positioned after setText because
				// the widths depend on the new text.
				labelTitle.setPosition(-labelTitle.getPrefWidth()/2, -100);
				labelDescribe.setPosition(-labelDescribe.getPrefWidth()/2, -130);
			}

			/**
			 * Initialized before the Option constructor body runs, so the icon receives a non-null
			 * listener.
			 */
			private InputListener listener = new InputListener () {

				@Override
				public boolean touchDown(InputEvent event, float x,
						float y, int pointer, int button) {
					
					// Only the first pointer changes the choice, but true is returned for every
					// pointer, so extra fingers are swallowed.
					if (pointer <= 0) {
						DataSound.getData().playSound("asset/sound/button3.ogg");
						
						// Wraps around: with maxChoose 3 the choice goes 0, 1, 2, 0; with 2 it
						// alternates 0, 1.
						setChoose((choose + 1) % maxChoose);
						
						DataUI.getInstance().setOption(index, choose);
					}
					
					return true;
				}
				
			};
		}
		
	}
	
}
