/*
 * Draws decorative light streaks that sweep across the play scene in endless loops. The
 * constructor adds four LineGroups, two moving right from the left side and two moving left from
 * the right, each with its own start, speed and tint. Each LineGroup stacks four Lines made of
 * fading circles from the theme atlas.
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draveno.music.game.scenes.ScenePlay;
import com.draveno.util.graphics.SpriteActor;

public class TierEffect extends Group {

	private TextureAtlas atlasTheme;

	public TierEffect(ScenePlay scene) {
		atlasTheme = scene.atlasTheme;

		setTransform(false);
		setTouchable(Touchable.disabled);

		// color
		LineGroup group1 = new LineGroup(-10, 380, 1, 2, new Color(0, 0.7529412f, 1, 1));
		addActor(group1);
		LineGroup group2 = new LineGroup(-160, 360, 1, 3, new Color(0, 0.6f, 0.8f, 1));
		group2.getColor().a = 0.8f;
		addActor(group2);
		LineGroup group3 = new LineGroup(810, 300, -1, 2, new Color(1, 1, 1, 1));
		addActor(group3);
		LineGroup group4 = new LineGroup(960, 280, -1, 3, new Color(0.8f, 0.8f, 0.8f, 1));
		group4.getColor().a = 0.8f;
		addActor(group4);
	}

	public class Line extends Group {
		public Line(int dir, int size, Color color) {
			setTransform(false);

			for (int i = 0; i < size; i++) {
				SpriteActor circle = new SpriteActor(atlasTheme.createSprite("effectCircle"));
				circle.setAnchorPoint(0.5f, 0.5f);
				// Circles trail 8px apart behind the head, on the side opposite to dir. Scale and
				// alpha fall linearly with i, so with size 30, circle 15 is half size and half
				// opaque.
				circle.setPosition(0 - i * 8 * dir, 0);
				circle.setScale(1 - (float) i / size);
				
				circle.getColor().r = color.r;
				circle.getColor().g = color.g;
				circle.getColor().b = color.b;
				circle.getColor().a = 1 - (float) i / size;
				addActor(circle);
			}
		}
	}

	public class LineGroup extends Group {
		public LineGroup(int x, int y, int dir, int speed, Color color) {
			setTransform(false);
			setPosition(x, y);

			int size = 4;
			for (int i = 0; i < size; i++) {
				Line line = new Line(dir, 30, color);
				line.setPosition(0 - i * 20, 0 - i * 10);
				addActor(line);
			}

			// Loops forever: 60 instant steps of speed*8*dir pixels, each followed by a 0.01s
			// wait, then a jump back to the start. For group1 (speed 2, dir 1) that is 960px per
			// cycle.
			addAction(Actions.repeat(-1, Actions.sequence(Actions.repeat(60,
					Actions.sequence(Actions.moveBy(speed * 8 * dir, 0),
							Actions.delay(0.01f))), Actions.moveTo(x, y, 0))));
		}
	}
}
