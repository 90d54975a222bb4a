/*
 * Shows a credit dialog for the current music file: its title, artist and a Creative Commons
 * licence line, with the title and licence text underlined and tappable. initContent builds all
 * labels, two licence icons, the underline sprites and invisible touch actors once, with empty
 * text. reset then fills the text from DataUI's current DataMusicFile and lays everything out, so
 * reset has to follow initContent and be called again whenever the music file changes. The title's
 * touch area opens ccUrl1, while the licence text and both icons open ccUrl2.
 */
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

public class SceneDialogNoticeCopyright extends SceneDialogNotice {

	private SpriteActor lineTitle;
	private SpriteActor lineLicence;

	private Label labelTitle;
	private Label labelArtist;
	private Label labelLicensed;
	private Label labelLicence;

	/**
	 * Link targets copied from the music file in reset; the listeners read these fields at tap
	 * time, so they follow the latest reset without being registered again.
	 */
	private String url1;
	private String url2;

	public SceneDialogNoticeCopyright(TextureAtlas atlas) {
		super(atlas);
	}

	@Override
	protected void initContent(Group mainDialog) {
		// Shared link colour for the title, the licence text and both underlines.
		Color color = new Color(0, 21.0f / 255.0f, 167.0f / 255.0f, 1);

		labelTitle = new Label("", AssetFont.getAsset().style_a_32_write);
		labelTitle.setColor(color);
		mainDialog.addActor(labelTitle);
		labelArtist = new Label("", AssetFont.getAsset().style_a_20_write);
		mainDialog.addActor(labelArtist);
		labelLicensed = new Label("", AssetFont.getAsset().style_a_20_write);
		mainDialog.addActor(labelLicensed);
		labelLicence = new Label("", AssetFont.getAsset().style_a_20_write);
		labelLicence.setColor(color);
		mainDialog.addActor(labelLicence);

		SpriteActor cc1 = new SpriteActor(
				atlas.createSprite("cc", 0));
		cc1.setAnchorPoint(0.5f, 0.5f);
		cc1.setPosition(-35, -100);
		cc1.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Only the first pointer opens the link; returning true claims the touch so this
				// actor receives the rest of the gesture.
				if (pointer > 0)
					return false;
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

		// Underline sprites; reset positions and scales each one under its label every time the
		// text changes.
		lineTitle = new SpriteActor(atlas.createSprite("color"));
		lineTitle.setColor(color);
		mainDialog.addActor(lineTitle);
		lineLicence = new SpriteActor(atlas.createSprite("color"));
		lineLicence.setColor(color);
		mainDialog.addActor(lineLicence);

		// Invisible actors used only as hit areas; reset sizes them to match the title and licence
		// labels.
		touchTitle = new Actor();
		touchTitle.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0)
					return false;
				Doodle.showLink(url1);
				return true;
			}
		});
		mainDialog.addActor(touchTitle);
		touchLicence = new Actor();
		touchLicence.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0)
					return false;
				Doodle.showLink(url2);
				return true;
			}
		});
		mainDialog.addActor(touchLicence);
	}

	/**
	 * Assigned in initContent even though declared here, so they are null until that runs.
	 */
	private Actor touchTitle;
	private Actor touchLicence;

	public void reset() {
		DataMusicFile dataMusicFile = DataUI.getInstance().getDataMusicFile();
		url1 = dataMusicFile.ccUrl1;
		url2 = dataMusicFile.ccUrl2;

		// String.split drops trailing empty strings, so the last element is the last non-empty
		// segment: for a URL ending in "/3.0/" the licence label reads "CC BY 3.0".
		String[] urlParts = url2.split("/");

		labelTitle.setText(dataMusicFile.musicName);
		labelArtist.setText("by " + dataMusicFile.musicArtist);
		labelLicensed.setText("is licensed under ");
		labelLicence.setText("CC BY " + urlParts[urlParts.length - 1]);

		// labelLicensed and labelLicence form one line; w is their combined width, so the pair is
		// centred as a unit.
		float w = labelLicensed.getPrefWidth() + labelLicence.getPrefWidth();
		// Each single label's x is minus half its width, which centres it on the dialog's x = 0.
		labelTitle.setPosition(-labelTitle.getPrefWidth() / 2, 55);
		labelArtist.setPosition(-labelArtist.getPrefWidth() / 2, 10);
		// Example: if labelLicensed is 120 wide and labelLicence is 80, w is 200, so labelLicensed
		// starts at -100 and labelLicence at 20.
		labelLicensed.setPosition(-w / 2, -35);
		labelLicence.setPosition(-w / 2 + labelLicensed.getPrefWidth(), -35);

		// Underlines sit 13 below the title's y (55 to 42) and 8 below the licence's y (-35 to
		// -43).
		lineTitle.setPosition(-labelTitle.getPrefWidth() / 2, 42);
		lineTitle.setScale(labelTitle.getPrefWidth() / 2, 0.5f);
		lineLicence.setPosition(-w / 2 + labelLicensed.getPrefWidth(), -43);
		lineLicence.setScale(labelLicence.getPrefWidth() / 2, 0.5f);

		// Hit boxes start 8 below each label so the tappable area reaches toward its underline.
		// They use preferred sizes, so they must be set after the text.
		touchTitle.setBounds(labelTitle.getX(), labelTitle.getY() - 8,
				labelTitle.getPrefWidth(), labelTitle.getPrefHeight());
		touchLicence.setBounds(labelLicence.getX(), labelLicence.getY() - 8,
				labelLicence.getPrefWidth(), labelLicence.getPrefHeight());
	}
}
