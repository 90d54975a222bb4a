/*
 * Plays an Animation on a SpriteActor as a scene2d Action. Each act adds the frame delta to the
 * elapsed time, asks the Animation which frame that time falls in, and swaps the actor's sprite
 * only when the frame number changes. A frame number of -1 marks that no frame has been shown
 * since restart, so the first act sets a sprite. Instances come from the Actions pool through
 * getAction.
 */
package com.draveno.util.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class AnimationAction extends Action {
    private int nowFrameNum;
    private int tmpFrameNum;
    private Sprite tmpSprite;
    private float totalTime;

    private Animation animation;

    private AnimationAction() {
        // A new action from the pool has not been restarted; start it as restart leaves it.
        restart();
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public Animation getAnimation() {
        return animation;
    }

    public int getFrameNum() {
        // Before the first act no frame is shown yet, and 0 is reported instead of -1.
        if (nowFrameNum == -1) {
            Gdx.app.error("AnimationAction", "nowFrameNum == -1");
            return 0;
        }
        return nowFrameNum;
    }

    @Override
    public boolean act(float delta) {
        if (animation == null) {
            return true;
        } else {
            totalTime += delta;
            tmpFrameNum = animation.getFrameNum(totalTime);
            if (tmpFrameNum != nowFrameNum) {
                tmpSprite = animation.getFrame(tmpFrameNum);
                ((SpriteActor) actor).setSprite(tmpSprite);
                nowFrameNum = tmpFrameNum;
            }
        }
        return animation.isFinished(totalTime);
    }

    @Override
    public void restart() {
        totalTime = 0;
        nowFrameNum = -1;
    }

    public static AnimationAction getAction(Animation animation) {
        AnimationAction action = Actions.action(AnimationAction.class);
        action.setAnimation(animation);
        return action;
    }
}
