/*
 * Polls Doodle's billing result on every frame and, once a purchase result appears, credits the
 * player, plays a matching sound, passes a "Pay Success" event with the amount to Doodle.flurry,
 * applies the ad-free flag, and then calls the update hook.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draveno.music.game.data.DataProfile;
import com.draveno.music.game.data.DataSound;
import com.draveno.music.game.doodle.Doodle;

import java.util.HashMap;

public class BillingCheck extends Actor {
    @Override
    public void act (float delta) {
        Doodle.BillingResult.Result result = Doodle.getBillingResult().getResult();
        if (result != null) {
            Gdx.app.error("BillingCheck", "result " + result.increment);

            // Amounts of 4000 or more are credited as gold and smaller ones as gems: 5000 adds
            // 5000 gold, while 300 adds 300 gems.
            if(result.increment >= 4000){
                DataProfile.getData().addGoldSave(result.increment);
                DataSound.getData().playSound("asset/sound/buttonCoin.ogg");
                HashMap<String,String> flurryMap = new HashMap<String,String>();
                flurryMap.put("coin", "" + result.increment);
                Doodle.flurry("Pay Success",flurryMap);
            }else{
                DataProfile.getData().addGemSave(result.increment);
                DataSound.getData().playSound("asset/sound/buttonGem.ogg");
                HashMap<String,String> flurryMap = new HashMap<String,String>();
                flurryMap.put("gem", "" + result.increment);
                Doodle.flurry("Pay Success",flurryMap);
            }
            if (result.adFree) {
                Doodle.setAdFree();
            }

            // Empty here, and runs only after a result has been applied, including the ad-free
            // step.
            update();
        }
    }

    protected void update () {
    }
}
