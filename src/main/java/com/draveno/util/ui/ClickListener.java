/*
 * Turns one touch on its actor into touchIn, touchOut and clicked callbacks, which are empty here
 * for subclasses to override. inSquare remembers whether the pointer was last inside the actor, so
 * dragging fires touchIn or touchOut only when crossing its edge.
 */
package com.draveno.util.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class ClickListener extends InputListener
{
	private boolean inSquare;

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
	{
		// 只响应第一个触点
		boolean singleTouch;
		// Returning false for any pointer but the first means scene2d sends this listener no drag
		// or up events for that touch.
		if (pointer > 0)
			singleTouch = false;
		else {
			inSquare = true;
			singleTouch = true;

			touchIn();
		}
		return singleTouch;
	}

	@Override
	public void touchDragged(InputEvent event, float x, float y, int pointer) {
		boolean touchInside = isOver(event.getListenerActor(), x, y);
		if (touchInside != inSquare)
		{
			if (touchInside)
				touchIn();
			else
				touchOut();
		}
		inSquare = touchInside;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		// A canceled touch focus only leaves the pressed state and never counts as a click.
		if (event.isTouchFocusCancel())
		{
			if (inSquare)
			{
				touchOut();
				inSquare = false;
			}
		}
		else if (isOver(event.getListenerActor(), x, y)) {
			touchOut();
			clicked();
			inSquare = false;
		}
	}

	public boolean isOver(Actor actor, float x, float y) {
		// True only when the actor itself is the topmost hit, not one of its children.
		Actor hit = actor.hit(x, y, true);
		return hit == actor;
	}

	public void touchIn () {
	}

	public void touchOut () {
	}

	public void clicked () {
	}
}
