/*
 * Drives the libGDX render loop through one shared Director that shows one scene at a time. Push,
 * pop and set requests only store the target class in nextScene. The swap happens at the start of
 * the next render call, which hides the old scene, fetches the new one from SceneManager, then
 * shows and sizes it. sceneRecord keeps the class history so popScene can return to the previous
 * entry. Only one change may be pending per frame; a second request before render logs an error
 * and is dropped.
 */
package com.draveno.music.game;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.draveno.music.game.scenes.Scene;
import com.draveno.music.game.scenes.SceneManager;

import java.util.Random;

public class Director implements ApplicationListener{

    private static Random random = null;
    private static GameTask gameTask = null;
    private static Director director = null;

    /**
     * History stack of scene classes with the most recent push on top; popScene never leaves it
     * empty.
     */
    private Array<Class<? extends Scene>> sceneRecord = new Array<Class<? extends Scene>>();

    /**
     * Pending switch target, non-null from a request until the next render consumes it.
     */
    private Class<? extends Scene> nextScene = null;
    private Scene nowScene = null;

    public static Random getRandom(){
        if(random == null){
            random = new Random();
        }

        return random;
    }

    public static GameTask getGameTask(){
        if(gameTask == null){
            gameTask = new GameTask();
        }
        return gameTask;
    }

    public static Director getDirector(){

        if(director == null){
            director = new Director();
        }
        return director;
    }

    private Director(){
    }

    public void pushScene(Class<? extends Scene> scene){
        //if the next scene is set
        if(nextScene != null){
            Gdx.app.error("Director","pushScene : nextScene != null");
        }else{
            sceneRecord.add(scene);
            nextScene = scene;
            Gdx.app.debug("Director","pushScene " + scene.getName());
        }

    }

    public void popScene(){

        // Needs at least two entries: for example, [Menu, Game] pops Game and schedules Menu,
        // which stays on the stack as the new top.
        if(sceneRecord.size <= 1){
            Gdx.app.error("Director","popScene : sceneRecord.size <= 1");
        }else if(nextScene != null){
            Gdx.app.error("Director","popScene : nextScene != null");
        }else{
            sceneRecord.pop();
            nextScene = sceneRecord.peek();

            Gdx.app.debug("Director","popScene nextScene=" + nextScene.getName());
        }

    }

    /**
     * Switches without touching sceneRecord, so a later popScene works from the recorded history,
     * not from this scene.
     */
    public void setScene(Class<? extends Scene> scene){
        //if the next scene is set
        if(nextScene!=null){
            Gdx.app.error("Director","setScene : nextScene != null");
        }else{
            nextScene = scene;
            Gdx.app.debug("Director","setScene " + scene.getName());
        }
    }

    //just pop the top scene
    public void deleteRecord(){
        if(sceneRecord.size == 0){
            Gdx.app.error("Director","deleteRecord : sceneRecord.size == 0");
        }else{
            sceneRecord.pop();
        }
    }

    public void addRecord(Class<? extends Scene> scene){
        sceneRecord.add(scene);
    }

    /*empty all the record*/
    public void clearRecord(){
        sceneRecord.clear();
    }


    @Override
    public void render() {

        if (nextScene != null) {

            if(nowScene != null){
                nowScene.hide();
            }

            // The new scene is sized right after show because resize events reach only the scene
            // that is current when they occur.
            nowScene = SceneManager.getScene(nextScene);
            nowScene.show();
            nowScene.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

            // Clearing here makes the swap happen once and lets push, pop and set requests through
            // again.
            nextScene = null;
        }

        if (nowScene != null) {
            nowScene.render(Gdx.graphics.getDeltaTime());
        }

    }

    @Override
    public void pause() {
        if(nowScene != null){
            nowScene.pause();
        }
    }

    @Override
    public void resume() {
        if(nowScene != null){
            nowScene.resume();
        }
    }

    @Override
    public void resize(int width, int height) {
        if(nowScene != null){
            nowScene.resize(width, height);
        }
    }

    @Override
    public void dispose() {
       if(nowScene != null){
           nowScene.dispose();
       }
     }

    @Override
    public void create() {
        // Startup is handed to SceneManager; no scene is current until nextScene is set and render
        // runs.
        SceneManager.TransferStartToLoad();
    }
}
