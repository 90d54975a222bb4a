/*
 * Draws a line between two notes and, when both ends share a key, scores it while it is held.
 * reset loads both keys' paths, converts the millisecond start and end times to seconds and links
 * the part before it. act waits until that part reports activation. A line between different keys
 * then disappears once its start passes, while a same-key line pins its bottom to the current time
 * and emits periodic perfect notices. The top and bottom percents are eased separately and turned
 * into quad corners by setSprite.
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.scenes.ScenePlay;
import com.draveno.util.graphics.SpriteQuadActor;

/**
 * A hold or slide line between two notes. With HIDE_NONE it draws one quad; the hide options split
 * it into two quads so part of it can fade.
 */
public class PartLine extends Part {
    /**
     * Indexed by keyNumIndex, this value multiplies the shared scale to give a half width, since
     * setSprite offsets each end by ±s.
     */
    public static final float[] MAX_WIDTH = new float[]{8, 6, 4};
    public static final float MAX_ALPHA = 0.8f;

    private final Sprite lineSpriteBlue, lineSpriteGray;
    private final Sprite lineSpriteBlue2, lineSpriteGray2;
    private final SpriteQuadActor spriteActor = new SpriteQuadActor();
    /**
     * spriteActor2 and the second pair of sprites exist only when option is not HIDE_NONE; the
     * code touches them only behind a null check or in a hide branch.
     */
    private final SpriteQuadActor spriteActor2;
    private final TierNotice tierNotice;
    /**
     * lineAct latches true the first time partPrev is activated and is cleared only by reset;
     * until then the line neither shrinks nor disappears.
     */
    private boolean lineAct;
    private Part partPrev;

    private float MAX_X1, MAX_Y1, MAX_S, MIN_X1, MIN_Y1, MIN_S;
    private float MAX_X2, MAX_Y2, MIN_X2, MIN_Y2;
    private float keyTimeStart, keyTimeEnd;
    private final float maxWidth;

    private int keyIndex1, keyIndex2;
    private final float[][] params;
    /**
     * nextNoticeTime counts down to the next perfect notice, and nextNoticeCount caps how many
     * notices are still owed for this hold.
     */
    private float nextNoticeTime;
    private int nextNoticeCount;

    public PartLine() {
        spriteActor.getColor().a = MAX_ALPHA;
        if (option == DataUI.HIDE_NONE) spriteActor2 = null;
        else spriteActor2 = new SpriteQuadActor();

        ScenePlay scenePlay = ScenePlay.getCurScenePlay();
        TextureAtlas atlasTheme = scenePlay.atlasTheme;
        lineSpriteBlue = atlasTheme.createSprite("keyConnectBlue", 0);
        lineSpriteGray = atlasTheme.createSprite("keyConnectGray", 0);
        if (option == DataUI.HIDE_NONE) {
            lineSpriteBlue2 = null;
            lineSpriteGray2 = null;
        } else {
            lineSpriteBlue2 = atlasTheme.createSprite("keyConnectBlue", 0);
            lineSpriteGray2 = atlasTheme.createSprite("keyConnectGray", 0);
        }

        tierNotice = scenePlay.tierNotice;
        params = scenePlay.tierPanel.getPartParams();
        maxWidth = MAX_WIDTH[keyNumIndex];
    }

    public void reset(final MusicButton musicButton, Part partPrev, int keyIndex1, int time1, int keyIndex2, int time2) {
        super.reset(musicButton, keyIndex1, time1);
        this.keyIndex1 = keyIndex1;
        this.keyIndex2 = keyIndex2;
        // Converting to seconds lets the start and end be compared directly with the time passed
        // to act and with JUDGE_TIME_LONG.
        keyTimeStart = time1 / 1000.0f;
        keyTimeEnd = time2 / 1000.0f;
        this.partPrev = partPrev;
        lineAct = false;
        spriteActor.setSprite(lineSpriteBlue);
        if (spriteActor2 != null)
            spriteActor2.setSprite(lineSpriteBlue2);

        MAX_X1 = params[keyIndex1][2];
        MAX_Y1 = params[keyIndex1][3];
        MIN_X1 = params[keyIndex1][0];
        MIN_Y1 = params[keyIndex1][1];

        MAX_X2 = params[keyIndex2][2];
        MAX_Y2 = params[keyIndex2][3];
        MIN_X2 = params[keyIndex2][0];
        MIN_Y2 = params[keyIndex2][1];

        MIN_S = params[params.length - 1][0];
        MAX_S = params[params.length - 1][1];
        // Integer division drops partial intervals: with JUDGE_TIME_LONG at 0.3 s, a 950 ms hold
        // yields 3 notices.
        nextNoticeTime = JUDGE_TIME_LONG;
        // one perfect notice for every JUDGE_TIME_LONG the line is held
        nextNoticeCount = (time2 - time1) / (int) (JUDGE_TIME_LONG * 1000);
    }

    @Override
    public void act(float time) {
        // This method keeps its own nowTime, so the frame delta t must be taken before nowTime is
        // overwritten.
        float t = time - nowTime;
        nowTime = time;
        if (!lineAct)
            if (partPrev.isActivated())
                lineAct = true;
        float keyTimeBottom = keyTimeStart;
        float keyTimeTop = keyTimeEnd;
        if (!partLost && lineAct)
            if (time > keyTimeBottom) {
                // A line between different keys switches to DISAPPEAR as soon as its start passes,
                // and draw then stops showing it.
                if (keyIndex1 != keyIndex2) {
                    partState = STATE_DISAPPEAR;
                } else {
                    // In a same-key hold the bottom follows the current time, so the drawn line
                    // shrinks from below while it is held.
                    keyTimeBottom = time;
                    if (keyTimeTop > time) {
                        // The overshoot below zero is kept when JUDGE_TIME_LONG is added back, so
                        // intervals do not drift with frame length; at most one notice is sent per
                        // frame.
                        nextNoticeTime -= t;
                        if (nextNoticeTime <= 0f)
                            if (nextNoticeCount > 0) {
                                tierNotice.perfect();
                                nextNoticeTime += JUDGE_TIME_LONG;
                                nextNoticeCount--;
                            }
                    }
                }
            }

        // This uses the possibly pinned bottom time, so a held line stays drawn rather than
        // returning to init.
        float percentBottom = (keyTimeBottom - time) / timeLong;
        if (partState == STATE_INIT) {
            if (percentBottom < 1f) {
                partState = STATE_DRAWING;
            } else return;
        }
        percentBottom = getRealPercent(percentBottom);

        if (!partLost && lineAct)
            if (time > keyTimeTop) {
                partState = STATE_DISAPPEAR;
            }
        float percentTop = (keyTimeTop - time) / timeLong;
        if ((partState == STATE_DRAWING) || (partState == STATE_DISAPPEAR)) {
            // Death depends only on the top end, 0.2·timeLong past the end time, whatever happened
            // to the bottom.
            if (percentTop < -0.2f) {
                partState = STATE_DEAD;
            }
        }

        if (partState != STATE_DEAD) {
            percentTop = getRealPercent(percentTop);

            if (option == DataUI.HIDE_NONE) {
                setSprite(spriteActor, percentTop, percentBottom, 1, 1);
            } else if (Math.abs(percentTop - percentBottom) < 0.01f) {
                float alpha = getAlpha(percentTop);
                spriteActor.setVisible(true);
                setSprite(spriteActor, percentTop, percentBottom, alpha, alpha);
            } else if (option == DataUI.HIDE_UP) {
                // HIDE_UP: the first quad is opaque from the bottom up to eased 0.5. The second
                // covers 0.5 to 0.8 and fades out toward 0.8.
                if (percentBottom < DataUI.KEY_HIDE_UP_BOTTOM) {
                    spriteActor.setVisible(true);
                    setSprite(spriteActor, percentBottom,
                            percentTop < DataUI.KEY_HIDE_UP_BOTTOM ? percentTop : DataUI.KEY_HIDE_UP_BOTTOM, 1, 1);
                } else {
                    spriteActor.setVisible(false);
                }

                // The top and bottom are clamped to the fade band; if the line lies wholly above
                // or below it, the second quad is hidden.
                if (percentTop > DataUI.KEY_HIDE_UP_TOP) percentTop = DataUI.KEY_HIDE_UP_TOP;
                if (percentBottom < DataUI.KEY_HIDE_UP_BOTTOM) percentBottom = DataUI.KEY_HIDE_UP_BOTTOM;
                if (percentBottom > DataUI.KEY_HIDE_UP_TOP || percentTop < DataUI.KEY_HIDE_UP_BOTTOM) {
                    spriteActor2.setVisible(false);
                } else {
                    spriteActor2.setVisible(true);
                    // Alpha falls linearly across the band: with the 0.5 to 0.8 band, 0.5 gives 1,
                    // 0.65 gives 0.5 and 0.8 gives 0.
                    setSprite(spriteActor2, percentTop, percentBottom,
                            1 - getMiddlePercent(percentTop, DataUI.KEY_HIDE_UP_BOTTOM, DataUI.KEY_HIDE_UP_TOP),
                            1 - getMiddlePercent(percentBottom, DataUI.KEY_HIDE_UP_BOTTOM, DataUI.KEY_HIDE_UP_TOP));
                }
            } else {
                // HIDE_DOWN: the first quad is opaque from 0.6 up to the top. The second
                // covers 0.3 to 0.6, with alpha 0 at 0.3 rising to 1 at 0.6.
                if (percentTop > DataUI.KEY_HIDE_DOWN_TOP) {
                    spriteActor.setVisible(true);
                    setSprite(spriteActor,
                            percentBottom > DataUI.KEY_HIDE_DOWN_TOP ? percentBottom : DataUI.KEY_HIDE_DOWN_TOP, percentTop, 1, 1);
                } else {
                    spriteActor.setVisible(false);
                }

                if (percentTop > DataUI.KEY_HIDE_DOWN_TOP) percentTop = DataUI.KEY_HIDE_DOWN_TOP;
                if (percentBottom < DataUI.KEY_HIDE_DOWN_BOTTOM) percentBottom = DataUI.KEY_HIDE_DOWN_BOTTOM;
                if (percentBottom > DataUI.KEY_HIDE_DOWN_TOP || percentTop < DataUI.KEY_HIDE_DOWN_BOTTOM) {
                    spriteActor2.setVisible(false);
                } else {
                    spriteActor2.setVisible(true);
                    setSprite(spriteActor2, percentTop, percentBottom,
                            getMiddlePercent(percentTop, DataUI.KEY_HIDE_DOWN_BOTTOM, DataUI.KEY_HIDE_DOWN_TOP),
                            getMiddlePercent(percentBottom, DataUI.KEY_HIDE_DOWN_BOTTOM, DataUI.KEY_HIDE_DOWN_TOP));
                }
            }
        }
    }

    /**
     * Values above 1 clamp to 1, so an end that is still far stays at the far point. Below -0.2
     * the value -0.2 is returned unshaped, and in between the same ease 2p - p² as the other parts
     * is applied.
     */
    private float getRealPercent(float percentCur) {
        if (percentCur > 1) {
            return 1;
        } else if (percentCur < -0.2f) {
            return -0.2f;
        } else {
            return -percentCur * percentCur + 2 * percentCur;
        }
    }

    /**
     * Gives the linear position of percentCur inside [min, max], unclamped; for example, 0.45 in
     * [0.3, 0.6] gives 0.5.
     */
    private float getMiddlePercent(float percentCur, float min, float max) {
        return (percentCur - min) / (max - min);
    }

    /**
     * The bottom end follows keyIndex1's path at percentBottom, and the top end follows
     * keyIndex2's path at percentTop. Both ends use the same shared scale range.
     */
    private void setSprite(SpriteQuadActor spriteActor, float percentTop, float percentBottom,
                           float alphaTop, float alphaBottom) {
        float x1, y1, s1;
        float x2, y2, s2;

        x1 = MAX_X1 + (MIN_X1 - MAX_X1) * percentBottom;
        y1 = MAX_Y1 + (MIN_Y1 - MAX_Y1) * percentBottom;
        s1 = maxWidth * (MAX_S + (MIN_S - MAX_S) * percentBottom);

        x2 = MAX_X2 + (MIN_X2 - MAX_X2) * percentTop;
        y2 = MAX_Y2 + (MIN_Y2 - MAX_Y2) * percentTop;
        s2 = maxWidth * (MAX_S + (MIN_S - MAX_S) * percentTop);

        // A same-key line gets horizontal edges of half width s at each end; a line between
        // different keys gets vertical edges at x1 and x2, so its thickness is measured along y.
        if (keyIndex1 == keyIndex2) {
            spriteActor.setVertexCoord(x2 - s2, y2, x2 + s2, y2,
                    x1 + s1, y1, x1 - s1, y1);
        } else {
            spriteActor.setVertexCoord(x1, y1 - s1, x1, y1 + s1,
                    x2, y2 + s2, x2, y2 - s2);
        }
        spriteActor.setVertexAlpha(alphaBottom, alphaTop, alphaTop, alphaBottom);
    }

    @Override
    public void draw(Batch batch, float alpha) {
        // Both quads are drawn only in DRAWING, so switching to DISAPPEAR hides the whole line at
        // once.
        if (partState == STATE_DRAWING) {
            spriteActor.draw(batch, alpha);
            if (spriteActor2 != null)
                spriteActor2.draw(batch, alpha);
        }
    }

    @Override
    public void lost() {
        super.lost();
        spriteActor.setSprite(lineSpriteGray);
        if (spriteActor2 != null) spriteActor2.setSprite(lineSpriteGray2);
    }

    public boolean isVertical() {
        // True when both ends are on one key, which is the case that is held, scored and drawn
        // with horizontal edges.
        return keyIndex1 == keyIndex2;
    }

}
