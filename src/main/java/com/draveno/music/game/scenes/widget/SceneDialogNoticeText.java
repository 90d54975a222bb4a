package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draveno.music.game.asset.AssetFont;

/**
 * OK dialog showing up to three centred text lines.
 */
public class SceneDialogNoticeText extends SceneDialogNoticeOk {
	private Label[] labels;
	private String[] texts;

	private static final int LABEL_HEIGHT = 45;

	public SceneDialogNoticeText(TextureAtlas atlas) {
		super(atlas);
	}

	@Override
	protected void initContent(Group mainDialog) {
		labels = new Label[3];
		texts = new String[3];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = new Label("", AssetFont.getAsset().style_a_24_write);
			labels[i].setVisible(false);
			mainDialog.addActor(labels[i]);
		}
	}

	/**
	 * index must be 0..2. Lines persist between calls until overwritten, so a caller clears the lines it
	 * does not use. The two known messages
	 * are split across lines, and index is ignored for them; the playback message fills only lines
	 * 0 and 1.
	 */
	public void setText(int index, String str) {
		if (str
				.equals("Oops, network error. Please check your Internet connection and retry.")) {
			texts[0] = "Oops, network error.";
			texts[1] = "Please check your Internet";
			texts[2] = "connection and retry.";
		} else if (str
				.equals("Sorry, playback failed. This file may be damaged.")) {
			texts[0] = "Sorry, playback failed.";
			texts[1] = "This file may be damaged.";
		} else {
			texts[index] = str;
		}
		updateNotice();
	}

	/**
	 * Shows the first textNum slots, so lines are expected to be filled from index 0 without gaps.
	 * Integer maths: 3 lines give y = 43, -2, -47; 1 line gives -2.
	 */
	private void updateNotice() {
		int textNum = 0;
		for (int i = 0; i < texts.length; i++) {
			if (texts[i] != null && texts[i].length() > 0)
				textNum++;
		}
		for (int i = 0; i < textNum; i++) {
			labels[i].setText(texts[i]);
			labels[i].setPosition(-labels[i].getPrefWidth() / 2,
					(20 - textNum * LABEL_HEIGHT / 2 + (textNum - i - 1)
							* LABEL_HEIGHT));
			labels[i].setVisible(true);
		}
		for (int i = textNum; i < 3; i++) {
			labels[i].setVisible(false);
		}
	}
}
