/*
 * Builds the pre-play item overlay: a dimming layer over the 800x480 view and a dialog listing
 * four shop items, each row offering Buy when out of stock and a Use toggle when stocked. Opening
 * the overlay pauses the scene and closing it resumes it. Toggling Use only marks an item and
 * tells the top bar's item display; stock is spent through DataShop, and saved, only when the
 * dialog is left through Start or back(), while close() on its own spends nothing. Buying
 * refreshes the item row and the gold and gem totals read from DataProfile.
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.data.DataProfile;
import com.draveno.music.game.data.DataShop;
import com.draveno.music.game.data.DataSound;
import com.draveno.music.game.doodle.Doodle;
import com.draveno.music.game.scenes.ScenePlay;
import com.draveno.music.game.scenes.widget.SceneButton1;
import com.draveno.music.game.scenes.widget.SceneButton3;
import com.draveno.util.graphics.SpriteActor;
import com.draveno.util.ui.NumberLabel;
import com.draveno.util.ui.VertexColorLabel;

public class TierItem extends Group {
	private ScenePlay scene;
	private TextureAtlas atlasTheme, atlasUi;
	private Dialog dialog;

	/**
	 * The atlases must be copied from the scene before the Dialog is built, since Dialog and Item
	 * read atlasUi from this outer object while constructing.
	 */
	public TierItem(ScenePlay scene) {
		this.scene = scene;
		this.atlasTheme = scene.atlasTheme;
		this.atlasUi = scene.atlasUi;
		setTransform(false);

		// Semi-transparent black covering the full 800x480 view, added first so it draws behind
		// the dialog.
		SpriteActor black = new SpriteActor(atlasTheme.createSprite("color"));
		black.setColor(new Color(0, 0, 0, 0.8f));
		black.setSize(800, 480);
		addActor(black);

		dialog = new Dialog();
		addActor(dialog);

		// Play stays paused while the overlay exists; close() makes the matching doResume call.
		scene.doPause();
	}

	public Actor getHelpItemButton() {
		return dialog.getHelpItemButton();
	}

	/**
	 * BACK starts the play as Start does, so the items chosen with Use are spent.
	 */
	public void back() {
		dialog.useItems();
		close();
	}

	public void close() {
		// Removal is queued as an action, so the actor leaves the stage on its next act rather
		// than at once, while the scene resumes immediately.
		addAction(Actions.removeActor());
		scene.doResume();
	}

	/**
	 * Centred panel holding the scrolling item list, the Start button and the player's gold and
	 * gem totals.
	 */
	public class Dialog extends Group {
		/**
		 * Four rows of 86 make 344 pixels of content, more than the 258-pixel pane, so the list
		 * has to scroll vertically.
		 */
		public static final int PANE_WIDTH = 440, PANE_HEIGHT = 258, ITEM_NUM = 4, ITEM_WIDTH = 440, ITEM_HEIGHT = 86;

		private Item[] items;
		private VertexColorLabel labelGold, labelGem;
		private SceneButton1 buttonStart;

		/**
		 * Descriptions are indexed by item index, in the same order as DataShop.ITEM_PIC_INDEX,
		 * ITEM_PRICE and the indices passed to DataShop.useItem.
		 */
		private final String[] ITEM_DES = new String[] { "Cut down 3 Miss ", "Invincible for 10s at 10%HP",
				"Turn 3 Great into Perfect", "Refill all HP at 20%HP" };

		public Dialog() {
			setTransform(false);
			// Placed at the centre of the 800x480 overlay, so child coordinates below are relative
			// to the screen centre.
			setPosition(400, 270);

			SpriteActor bg = new SpriteActor(atlasUi.createSprite("color"));
			bg.setColor(new Color(25.0f / 255, 9.0f / 255, 48.0f / 255, 1));
			bg.setBounds(-219, -165, 438, 292);
			addActor(bg);

			buttonStart = new SceneButton1(atlasUi.createSprite("buttonStart", 0), atlasUi.createSprite("buttonStart", 1),
					true) {
				@Override
				public void touchDown() {
					DataSound.getData().playSound("asset/sound/button1.ogg");
				}

				@Override
				public void clicked() {
					// Start spends the marked items and closes the overlay, which resumes play.
					scene.itemHelp.addHelp(7, null, 0, 0);
					useItems();
					close();
				}
			};
			buttonStart.setHitSize(250, 80);
			buttonStart.setPosition(0, -215);
			addActor(buttonStart);

			Group itemGroup = new Group();
			itemGroup.setTransform(false);
			itemGroup.setSize(PANE_WIDTH, ITEM_HEIGHT * ITEM_NUM);
			items = new Item[ITEM_NUM];
			for (int i = 0; i < ITEM_NUM; i++) {
				items[i] = new Item(i);
				// Rows stack from the top because scene2d y grows upward: item 0 sits at y 258 and
				// item 3 at y 0.
				items[i].setPosition(0, (ITEM_NUM - i - 1) * ITEM_HEIGHT);
				itemGroup.addActor(items[i]);
			}
			ScrollPane pane = new ScrollPane(itemGroup);
			pane.setSize(PANE_WIDTH, PANE_HEIGHT);
			// Horizontal scrolling is disabled; vertical scrolling stays on.
			pane.setScrollingDisabled(true, false);
			pane.setPosition(-221, -152);
			addActor(pane);

			// Border frames are added after the pane so they draw over it, and are untouchable so
			// touches reach the row buttons beneath.
			SpriteActor[] bords = new SpriteActor[ITEM_NUM];
			for (int i = 0; i < ITEM_NUM; i++) {
				bords[i] = new SpriteActor(atlasUi.createSprite("dialog2", i));
				bords[i].setAnchorPoint(0.5f, 0.5f);
				bords[i].setTouchable(Touchable.disabled);
				addActor(bords[i]);
			}

			SpriteActor itemTitle = new SpriteActor(atlasUi.createSprite("itemTitle"));
			itemTitle.setPosition(-210, 117);
			itemTitle.setTouchable(Touchable.disabled);
			addActor(itemTitle);

			SpriteActor itemCoin = new SpriteActor(atlasUi.createSprite("itemCoin"));
			// Offset by minus the dialog position, this sprite sits at the overlay's bottom-left
			// corner; the gem sprite below does the same.
			itemCoin.setPosition(-400, -270);
			itemCoin.setTouchable(Touchable.disabled);
			addActor(itemCoin);

			SpriteActor itemGem = new SpriteActor(atlasUi.createSprite("itemGem"));
			itemGem.setPosition(-400, -270);
			itemGem.setTouchable(Touchable.disabled);
			addActor(itemGem);

			Label.LabelStyle style_gold = new Label.LabelStyle(AssetFont.getAsset().font_a_24, null);
			Color labelGoldUp = new Color(190.0f / 255, 230.0f / 255, 255.0f / 255, 1);
			Color labelGoldDown = new Color(73.0f / 255, 158.0f / 255, 237.0f / 255, 1);
			Color[] labelGoldColors = new Color[] { labelGoldDown, labelGoldUp, labelGoldUp, labelGoldDown };
			labelGold = new VertexColorLabel("", style_gold);
			labelGold.setVertexColors(labelGoldColors);
			addActor(labelGold);

			Label.LabelStyle style_gem = new Label.LabelStyle(AssetFont.getAsset().font_a_24, null);
			Color labelGemUp = new Color(1, 1, 62.0f / 255, 1);
			Color labelGemDown = new Color(1, 212.0f / 255, 45.0f / 255, 1);
			Color[] labelGemColors = new Color[] { labelGemDown, labelGemUp, labelGemUp, labelGemDown };
			labelGem = new VertexColorLabel("", style_gem);
			labelGem.setVertexColors(labelGemColors);
			addActor(labelGem);

			update();
		}

		public Actor getHelpItemButton() {
			return items[0].getHelpButton();
		}

		private void update() {
			labelGold.setText("" + DataProfile.getData().getGold());
			// Right-aligns each total: subtracting the text width keeps the right edge at x 97 for
			// gold and 206 for gem, so a 40-pixel-wide number starts at x 57.
			labelGold.setPosition(97 - labelGold.getPrefWidth(), 132);
			labelGem.setText("" + DataProfile.getData().getGem());
			labelGem.setPosition(206 - labelGem.getPrefWidth(), 132);
		}

		/**
		 * Each item with its Use flag set is spent once through DataShop by its index, and the
		 * stock is saved a single time after the loop.
		 */
		private void useItems() {
			for (int i = 0; i < items.length; i++) {
				if (items[i].getUsing()) {
					Doodle.flurry("Item Used " + i);
					DataShop.getData().useItem(i);
				}
			}
			DataShop.getData().saveItems();
		}

		/**
		 * One row: icon, description, price, stock count, and either Buy or Use in the same spot.
		 */
		public class Item extends Group {
			private int index;
			/**
			 * True while the Use toggle is on; useItems reads it when the dialog is left.
			 */
			private boolean using;
			private NumberLabel itemNum;
			private SceneButton1 buttonBuy;
			private SceneButton3 buttonUse;
			private Image itemBorder;

			public Item(int index) {
				setTransform(false);
				setSize(ITEM_WIDTH, ITEM_HEIGHT);

				this.index = index;

				SpriteActor bg = new SpriteActor(atlasUi.createSprite("itemBg", 1));
				addActor(bg);

				SpriteActor icon = new SpriteActor(atlasUi.createSprite("item", DataShop.ITEM_PIC_INDEX[index]));
				icon.setPosition(15, 10);
				addActor(icon);

				Label des = new Label(ITEM_DES[index], AssetFont.getAsset().style_a_16_write);
				des.setPosition(114, 43);
				addActor(des);

				SpriteActor gold = new SpriteActor(atlasUi.createSprite("frameCoin"));
				gold.setPosition(130, 19);
				gold.setScale(0.3f);
				addActor(gold);
				Label price = new Label("" + DataShop.ITEM_PRICE[index], AssetFont.getAsset().style_a_16_write);
				price.setPosition(180, 18);
				addActor(price);

				// Highlight frame shown around the row while it is marked for use; hidden until
				// then.
				NinePatch nine = new NinePatch(atlasUi.createSprite("localMusic", 2), 32, 32, 46, 46);
				nine.setMiddleWidth(395);
				nine.setMiddleHeight(12);
				itemBorder = new Image(nine);
				itemBorder.setPosition(-10, -11);
				itemBorder.setTouchable(Touchable.disabled);
				itemBorder.setVisible(false);
				addActor(itemBorder);

				Sprite[] sprNums = new Sprite[10];
				for (int i = 0; i < sprNums.length; i++) {
					sprNums[i] = atlasUi.createSprite("numberLevel", i);
				}
				itemNum = new NumberLabel(sprNums, Align.center, 2, 12, false);
				itemNum.setPosition(16, 60);
				addActor(itemNum);

				buttonBuy = new SceneButton1(atlasUi.createSprite("buttonBuy", 0), atlasUi.createSprite("buttonBuy", 1),
						true) {
					@Override
					public void touchDown() {
						DataSound.getData().playSound("asset/sound/button2.ogg");
					}

					@Override
					public void clicked() {
						// After buying, the help step points at item 0's button, which may now be
						// Use instead of Buy.
						buyItem();
						scene.itemHelp.addHelp(5, getHelpItemButton(), 180, 291);
					}
				};
				buttonBuy.setHitSize(110, 60);
				// Buy and Use share one position; update() keeps exactly one of them visible.
				buttonBuy.setPosition(374, 40);
				addActor(buttonBuy);

				buttonUse = new SceneButton3(atlasUi.createSprite("buttonShop", 0), "USE",
						atlasUi.createSprite("buttonShop", 1)) {
					@Override
					public void touchDown() {
						DataSound.getData().playSound("asset/sound/button2.ogg");
					}

					@Override
					public void clicked() {
						// The help step is added before the toggle and points at Start.
						scene.itemHelp.addHelp(6, buttonStart, 400, 270);
						// Flips the mark only; the stock count is not touched here.
						useItem(!using);
					}
				};
				buttonUse.setHitSize(110, 60);
				buttonUse.setPosition(374, 40);
				buttonUse.setButtonScale(0.88f);
				addActor(buttonUse);

				update();
			}

			public Actor getHelpButton() {
				// Returns whichever of Buy or Use update() left visible.
				return buttonBuy.isVisible() ? buttonBuy : buttonUse;
			}

			private void update() {
				int number = DataShop.getData().getItemNum(index);
				// With stock, the count and Use are shown; at zero or below, only Buy.
				if (number > 0) {
					itemNum.setNumber(number);
					itemNum.setVisible(true);
					buttonBuy.setVisible(false);
					buttonUse.setVisible(true);
				} else {
					itemNum.setVisible(false);
					buttonBuy.setVisible(true);
					buttonUse.setVisible(false);
				}
			}

			private void buyItem() {
				DataShop.getData().buyItem(index);
				update();
				// Dialog.this is needed because Item's own update() shadows the dialog's; this
				// refreshes gold and gem after the purchase.
				Dialog.this.update();
			}

			/**
			 * Keeps the border, the flag, the top bar's item display and the button title in step
			 * with each other.
			 */
			private void useItem(boolean use) {
				itemBorder.setVisible(use);
				using = use;
				if (use) {
					scene.tierTopShow.getItemShow().setUse(index);
					buttonUse.setTitle("USED");
				} else {
					scene.tierTopShow.getItemShow().setUnuse(index);
					buttonUse.setTitle("USE");
				}
			}

			public boolean getUsing() {
				return using;
			}
		}
	}
}
