/*
 * Builds the fixed backdrop of the play scene. The background image is pinned by its top-left
 * corner to y 480, and the role chosen in the shop is drawn at a position set for that role. Touch
 * is disabled so input passes through.
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draveno.music.game.data.DataShop;
import com.draveno.music.game.scenes.ScenePlay;
import com.draveno.music.game.scenes.widget.Role;
import com.draveno.util.graphics.SpriteActor;

public class TierBackground extends Group {

	/**
	 * Row roleId holds that role's x and y; only ids 0 to 4 have a row.
	 */
	private static final int[][] ROLE_CROOD = { { 62, 182 },
			{ 74, 180 }, { 78, 199 }, { 69, 163 },
			{ 89, 205 } };

	public TierBackground(ScenePlay scene) {
		setTransform(false);
		setTouchable(Touchable.disabled);

		// 背景图
		SpriteActor bg = new SpriteActor(scene.atlasBg.createSprite("background"));
		bg.setAnchorPoint(0, 1);
		bg.setPosition(0, 480);
		addActor(bg);

		// 角色
		int roleId = DataShop.getData().getRoleId();
		Role role = new Role(scene.atlasRole, roleId, false);
		role.setPosition(ROLE_CROOD[roleId][0], ROLE_CROOD[roleId][1]);
		role.setAniOnly();
		addActor(role);
	}
}
