/*
 * Shows a daily bonus popup with one Item per BONUS_TYPE entry in a row, plus two offline notice
 * labels. reset() reads the server time, and a negative value counts as offline, which shows only
 * the notice. Otherwise each item learns today's index and whether today's bonus was claimed, and
 * the dialog opens itself when DataDoodle asks for it and DataUI does not need help play. Claiming
 * goes through an item's button, which records it in DataDoodle and switches that item to its
 * received look.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.data.DataDoodle;
import com.draveno.music.game.data.DataSound;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.doodle.Doodle;
import com.draveno.util.graphics.SpriteActor;

public class SceneDialogDaily extends SceneDialog {
    private Item[] items;

    private Label label1;
    private Label label2;

    public SceneDialogDaily(TextureAtlas atlas1) {
        super(atlas1);
    }

    @Override
    protected void initDialog(Group mainDialog) {
        SpriteActor black = new SpriteActor(atlas1.createSprite("color"));
        black.setColor(new Color(0, 0, 0, 0.8f));
        black.setBounds(-373, -157, 747, 270);
        mainDialog.addActor(black);

        // The item count follows BONUS_TYPE's length; BONUS_VALUE needs at least as many entries
        // because each Item reads its own index.
        items = new Item[DataDoodle.BONUS_TYPE.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = new Item(i);
            // Items sit 105 apart starting at x -365; item 2, for example, lands at -155.
            items[i].setPosition(i * 105 - 365, -145);
            mainDialog.addActor(items[i]);
        }

        // Shown instead of the items when reset finds no server time.
        label1 = new Label("You're currently offline.", AssetFont.getAsset().style_a_32_write);
        label1.setPosition(-label1.getPrefWidth() / 2, 30 - 10);
        mainDialog.addActor(label1);

        label2 = new Label("Please check your connection to claim your "
                + "bonus.", AssetFont.getAsset().style_a_32_write);
        label2.setPosition(-label2.getPrefWidth() / 2, -70);
        mainDialog.addActor(label2);

        setVisible(false);
    }

    @Override
    protected void initTitle() {
        initTitle("DAILY BONUS", 0, 128 - 10);
    }

    /**
     * Refreshes every item from the current server time and claim state; it may open the dialog
     * but never hides it.
     */
    public void reset() {
        long tick = Doodle.getServerTime();

        // A time of zero counts as online; only negative values mean offline.
        boolean online = (tick >= 0);
        label1.setVisible(!online);
        label2.setVisible(!online);

        for (int i = 0; i < items.length; i++) {
            items[i].setVisible(online);
        }

        if (online) {
            int day = DataDoodle.getData().getDailyDay(tick);
            boolean received = DataDoodle.getData().dailyReceived();
            for (int i = 0; i < items.length; i++) {
                // Every item gets the same day and flag and compares them with its own index.
                items[i].setDay(day, received);
            }

            // The popup opens itself only when help play is not needed and DataDoodle reports that
            // it should show; offline, it keeps whatever visibility it had.
            if (!DataUI.getInstance().needHelpPlay()) {
                if (DataDoodle.getData().needDailyShow())
                    show();
            }
        }
    }

    /**
     * One column of the row, with its children laid out around local x 50.
     */
    public class Item extends Group {
        private int index;

        private SpriteActor top;
        private SpriteActor right;
        private SpriteActor icon;
        private Label numberDay;
        private Label numberVal;

        private SceneButton1 button;
        private SpriteActor claim;

        public Item(int index) {
            setTransform(false);

            this.index = index;

            // under actor
            SpriteActor under = new SpriteActor(atlas1.createSprite("dailyUnder"));
            addActor(under);

            // top actor
            top = new SpriteActor(atlas1.createSprite("dailyTop"));
            // Anchored at its top center, so y 233 is the sprite's top edge.
            top.setAnchorPoint(0.5f, 1);
            top.setPosition(50, 233);
            addActor(top);

            // number of day
            numberDay = new Label((index + 1) + "", AssetFont.getAsset().style_a_20_write);
            numberDay.setPosition(50 - numberDay.getPrefWidth() / 2, 206);
            addActor(numberDay);

            // right actor
            right = new SpriteActor(atlas1.createSprite("dailyRight"));
            right.setAnchorPoint(0.5f, 0.5f);
            right.setPosition(50, 140);
            addActor(right);

            // icon
            icon = new SpriteActor(getIcon(index));
            icon.setAnchorPoint(0.5f, 0.5f);
            icon.setPosition(50, 155);
            addActor(icon);

            // number of goods
            numberVal = new Label("X " + DataDoodle.BONUS_VALUE[index],
                    AssetFont.getAsset().style_a_20_write);
            numberVal.setPosition(50 - numberVal.getPrefWidth() / 2, 95);
            addActor(numberVal);

            // button
            button = new SceneButton1(atlas1.createSprite("buttonClaim", 0),
                    atlas1.createSprite("buttonClaim", 2), false) {
                @Override
                public void touchDown() {
                    DataSound.getData().playSound("asset/sound/button2.ogg");
                }

                @Override
                public void clicked() {
                    // The claim is recorded first, then the item hides its icon, value and button
                    // and shows the right sprite, so it looks claimed without calling reset again.
                    DataDoodle.getData().receiveDaily();
                    setReceive(true);
                }
            };
            button.setMode(2);
            button.setHitSize(120, 60);
            button.setPosition(50, 28);
            addActor(button);

            // claim marker shown for upcoming days
            claim = new SpriteActor(atlas1.createSprite("buttonClaim", 1));
            claim.setAnchorPoint(0.5f, 0.5f);
            // Shares the button's position; setDay makes at most one of the two visible.
            claim.setPosition(50, 28);
            addActor(claim);
        }

        /**
         * day is the 0-based index of today's item, and received says whether today's bonus was
         * already claimed. Earlier items show only the received mark; later items show the icon,
         * the value and the claim marker.
         */
        public void setDay(int day, boolean received) {
            // past day
            if (index < day) {
                // Past items show only the right sprite.
                top.setVisible(false);
                numberDay.setVisible(false);
                right.setVisible(true);
                icon.setVisible(false);
                numberVal.setVisible(false);
                button.setVisible(false);
                claim.setVisible(false);

            } else if (index == day) {
                top.setVisible(true);
                numberDay.setVisible(true);
                // For today's item, setReceive chooses between the button with icon and value, or
                // the right sprite once claimed.
                claim.setVisible(false);
                setReceive(received);

            } else {
                // Future items show the icon, value and claim marker, and have no active button.
                top.setVisible(false);
                numberDay.setVisible(false);
                right.setVisible(false);
                icon.setVisible(true);
                numberVal.setVisible(true);
                button.setVisible(false);
                claim.setVisible(true);
            }
        }

        private void setReceive(boolean receive) {
            // Leaves top, numberDay and claim alone; setDay sets those itself.
            icon.setVisible(!receive);
            numberVal.setVisible(!receive);
            button.setVisible(!receive);
            right.setVisible(receive);
        }

        private Sprite getIcon(int index) {
            // Type 0 maps to the coin frame, type 1 to the gem frame, and any other value to the
            // life frame.
            int type = DataDoodle.BONUS_TYPE[index];

            switch (type) {
            case 0:
                return atlas1.createSprite("frameCoin");

            case 1:
                return atlas1.createSprite("frameGem");

            default:
                return atlas1.createSprite("frameLife");
            }
        }
    }
}
