package com.draveno.util.graphics;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * 动画
 * <p/>
 * Animation contains information and graphics to represent an animated element
 * of the game. It stores a set of Sprites that are drawn in order according to
 * frameDuration.
 */
public class Animation {
    private final Sprite[] keyFrames;    //图片
    private float frameDuration;         //每一帧的时间间隔
    public float animationDuration;      //动画总间隔

    public Animation(float frameDuration, Sprite... keyFrames) {
        this.keyFrames = keyFrames;
        this.frameDuration = frameDuration;
        // Total length is frame count times frame duration, e.g. 4 frames at 0.1 gives 0.4.
        this.animationDuration = keyFrames.length * frameDuration;
    }

    /**
     * Each copy gets its own Sprite per frame, so position, color or scale set on the copy stay
     * off the source.
     */
    public Animation(Animation ani) {
        this.keyFrames = new Sprite[ani.keyFrames.length];
        for (int i = 0; i < keyFrames.length; i++) {
            this.keyFrames[i] = new Sprite(ani.keyFrames[i]);
        }
        this.frameDuration = ani.frameDuration;
        this.animationDuration = ani.animationDuration;
    }

    public void setFrameDuration(float frameDuration) {
        this.frameDuration = frameDuration;
        // Keeps the total length in step with the new frame duration.
        animationDuration = frameDuration * keyFrames.length;
    }

    /**
     * Index is whole frame durations elapsed, held at the last frame; e.g. 0.25 at 0.1 per frame
     * gives 2. stateTime must not be negative.
     */
    public int getFrameNum(float stateTime) {
        int frameNum = (int) (stateTime / frameDuration);
        if (frameNum >= keyFrames.length) frameNum = keyFrames.length - 1;   //停在最后一帧
        return frameNum;
    }

    public Sprite getFrame(int frame) {
        return keyFrames[frame];
    }

    public Sprite getFrame(float stateTime) {
        return getFrame(getFrameNum(stateTime));
    }

    /**
     * True from animationDuration on, while getFrame keeps returning the last frame.
     */
    public boolean isFinished(float stateTime) {
        return stateTime >= animationDuration;
    }
}
