package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.data.DataMusicFile;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.doodle.Doodle;
import com.draveno.util.graphics.SpriteActor;

/**
 * Credits dialog for the current track: title, "by" artist, and "is licensed under CC BY
 * <suffix>". Tapping the title opens url1; tapping the licence text or either cc icon opens url2.
 */
public class SceneDialogNoticeCopyright extends SceneDialogNotice {

	private SpriteActor line1;
	private SpriteActor line2;

	private Label label1;
	private Label label2;
	private Label label3;
	private Label label4;

	private String url1;
	private String url2;

	public SceneDialogNoticeCopyright(TextureAtlas atlas) {
		super(atlas);
	}

	@Override
	protected void initContent(Group mainDialog) {
		Color color = new Color(0, 21.0f / 255.0f, 167.0f / 255.0f, 1);

		label1 = new Label("", AssetFont.getAsset().style_a_32_write);
		label1.setColor(color);
		mainDialog.addActor(label1);
		label2 = new Label("", AssetFont.getAsset().style_a_20_write);
		mainDialog.addActor(label2);
		label3 = new Label("", AssetFont.getAsset().style_a_20_write);
		mainDialog.addActor(label3);
		label4 = new Label("", AssetFont.getAsset().style_a_20_write);
		label4.setColor(color);
		mainDialog.addActor(label4);

		SpriteActor cc1 = new SpriteActor(
				atlas.createSprite("cc", 0));
		cc1.setAnchorPoint(0.5f, 0.5f);
		cc1.setPosition(-35, -100);
		cc1.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Only the first pointer opens the link. Returning false for other fingers leaves
				// the event unhandled, so multi-touch cannot open it twice.
				if (pointer > 0)
					return false;
				// Both cc icons open url2, the same link as the licence text.
				Doodle.showLink(url2);
				return true;
			}
		});
		mainDialog.addActor(cc1);
		SpriteActor cc2 = new SpriteActor(
				atlas.createSprite("cc", 1));
		cc2.setAnchorPoint(0.5f, 0.5f);
		cc2.setPosition(35, -100);
		cc2.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0)
					return false;
				Doodle.showLink(url2);
				return true;
			}
		});
		mainDialog.addActor(cc2);

		line1 = new SpriteActor(atlas.createSprite("color"));
		line1.setColor(color);
		mainDialog.addActor(line1);
		line2 = new SpriteActor(atlas.createSprite("color"));
		line2.setColor(color);
		mainDialog.addActor(line2);

		touchActor1 = new Actor();
		touchActor1.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0)
					return false;
				Doodle.showLink(url1);
				return true;
			}
		});
		mainDialog.addActor(touchActor1);
		touchActor2 = new Actor();
		touchActor2.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0)
					return false;
				Doodle.showLink(url2);
				return true;
			}
		});
		mainDialog.addActor(touchActor2);
	}

	private Actor touchActor1;
	private Actor touchActor2;

	/**
	 * Must run after initContent, because every actor it positions is created there. It rereads
	 * the current DataMusicFile, so call it again whenever the track changes.
	 */
	public void reset() {
		DataMusicFile dataMusicFile = DataUI.getInstance().getDataMusicFile();
		url1 = dataMusicFile.ccUrl1;
		url2 = dataMusicFile.ccUrl2;

		// The licence suffix is the last '/' segment of url2, so url2 must not be null.
		// String.split drops trailing empty segments, so a trailing slash still yields the last
		// non-empty segment.
		String[] tmp = url2.split("/");

		label1.setText(dataMusicFile.musicName);
		label2.setText("by " + dataMusicFile.musicArtist);
		label3.setText("is licensed under ");
		label4.setText("CC BY " + tmp[tmp.length - 1]);

		// label3 and label4 form one line; w is their combined width, so the pair is centred as a
		// unit.
		float w = label3.getPrefWidth() + label4.getPrefWidth();
		label1.setPosition(-label1.getPrefWidth() / 2, 55);
		label2.setPosition(-label2.getPrefWidth() / 2, 10);
		label3.setPosition(-w / 2, -35);
		label4.setPosition(-w / 2 + label3.getPrefWidth(), -35);

		// The underlines sit just below the title and below the licence part of the second line;
		// their x scale follows the label widths.
		line1.setPosition(-label1.getPrefWidth() / 2, 42);
		line1.setScale(label1.getPrefWidth() / 2, 0.5f);
		line2.setPosition(-w / 2 + label3.getPrefWidth(), -43);
		line2.setScale(label4.getPrefWidth() / 2, 0.5f);

		// The touch areas cover each label's bounds shifted down 8 so they reach toward the
		// underline.
		touchActor1.setBounds(label1.getX(), label1.getY() - 8,
				label1.getPrefWidth(), label1.getPrefHeight());
		touchActor2.setBounds(label4.getX(), label4.getY() - 8,
				label4.getPrefWidth(), label4.getPrefHeight());
	}
}
