/*
 * Keeps one lazily created Scene per class in a static map and offers named transitions between
 * them. getScene builds a scene through its no-argument constructor on the first request and
 * returns the cached one afterwards. destroyScene disposes a scene and removes it, so the next
 * request builds a new one. Transitions call Director's pushScene, setScene, popScene or
 * addRecord, sometimes after saving data or choosing a level.
 */
package com.draveno.music.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Logger;
import com.badlogic.gdx.utils.ObjectMap;
import com.draveno.music.game.Director;
import com.draveno.music.game.data.DataMusicIdol;
import com.draveno.music.game.data.DataShop;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.scenes.widget.Help;

public class SceneManager
{
	/**
	 * Static, so cached scenes live until destroyScene or destroyUI removes them.
	 */
	private static ObjectMap<Class<? extends Scene>, Scene> scenes = new ObjectMap<Class<? extends Scene>, Scene>();
	
	public static Scene getScene(Class<? extends Scene> sceneType)
	{
		Scene scene = scenes.get(sceneType, null);
		
		if (scene == null)
		{
			try
			{
				// Needs an accessible no-argument constructor. Runtime exceptions from creation
				// pass through unchanged; checked reflection failures are wrapped in a
				// RuntimeException.
				scene = sceneType.newInstance();
				scenes.put(sceneType, scene);
				Gdx.app.debug("SceneManager", "create scene " + sceneType.getName());
			}
			catch (RuntimeException ex)
			{
				throw ex;
			}
			catch (Exception ex)
			{
				throw new RuntimeException(ex);
			}
		}
		
		return scene;
	}
	
	public static void destroyScene(Class<? extends Scene> sceneType)
	{
		Scene scene = scenes.get(sceneType, null);
		
		// An unknown class is only logged; nothing is disposed.
		if (scene == null)
		{
			Gdx.app.error("SceneManager", "destroyScene : can not find the scene");
		}
		else
		{
			// Removed before dispose, so a later getScene never returns the disposed instance.
			scenes.remove(sceneType);
			scene.dispose();
			Gdx.app.debug("SceneManager", "destroy scene " + sceneType.getName());
		}
	}
	
	/**
	 * Creates all UI scenes in advance, with SceneMain built last. It also creates the shared
	 * Help, which SceneMain.reset attaches to its stage.
	 */
	public static void createUI()
	{
		getScene(SceneMenu.class);
		getScene(SceneIdol.class);
		getScene(SceneIdolOption.class);
		getScene(SceneGift.class);
		getScene(SceneFreePlay.class);
		getScene(SceneFreePlayOption.class);
		getScene(SceneMyMusic.class);
		getScene(SceneShop.class);
		getScene(SceneMain.class);
		Help.getHelp();
	}
	
	public static void destroyUI()
	{
		destroyScene(SceneMain.class);
		destroyScene(SceneMenu.class);
		destroyScene(SceneIdol.class);
		destroyScene(SceneIdolOption.class);
		destroyScene(SceneGift.class);
		destroyScene(SceneFreePlay.class);
		destroyScene(SceneFreePlayOption.class);
		destroyScene(SceneMyMusic.class);
		destroyScene(SceneShop.class);
		
		Help.deleteHelp();
	}
	
	/**
	 * ScenePlay.getScenePlay supplies the play scene's class, so this is the same class passed to
	 * TransferLoadToPlay.
	 */
	public static void destroyPlay()
	{
		destroyScene(ScenePlay.getScenePlay());
	}
	
	public static void destroyOver()
	{
		destroyScene(SceneOver.class);
	}
	
	public static void TransferStartToLoad()
	{
		// ERROR level hides the debug messages written by getScene and destroyScene. Catching the
		// back key lets it reach SceneMain's back listener.
		Gdx.app.setLogLevel(Logger.ERROR);
		Gdx.input.setCatchBackKey(true);
		Director.getDirector().setScene(SceneLoading1.class);
	}
	
	public static void TransferLoadToMain()
	{
		Director.getDirector().pushScene(SceneMain.class);
	}
	
	public static void TransferMainToMenu()
	{
		Director.getDirector().pushScene(SceneMenu.class);
	}
	
	public static void TransferMainToPlay()
	{
		// Uses the first idol level. SceneMenu and SceneIdol are added as records before the scene
		// is replaced by SceneLoading2.
		DataUI.getInstance().setDataLevel(DataMusicIdol.getInstance().getLevels()[0]);
		Director.getDirector().addRecord(SceneMenu.class);
		Director.getDirector().addRecord(SceneIdol.class);
		Director.getDirector().setScene(SceneLoading2.class);
	}
	
	public static void TransferMenuToShop()
	{
		Director.getDirector().pushScene(SceneShop.class);
	}
	
	public static void TransferMenuToIdol()
	{
		// When hasUnGift is true, SceneGift is pushed with SceneIdol added as a record first.
		// Otherwise SceneIdol is pushed directly.
		if(DataMusicIdol.getInstance().hasUnGift())
		{
			Director.getDirector().addRecord(SceneIdol.class);
			Director.getDirector().pushScene(SceneGift.class);
		}
		else
		{
			Director.getDirector().pushScene(SceneIdol.class);
		}
	}
	
	public static void TransferIdolToOption()
	{
		Director.getDirector().pushScene(SceneIdolOption.class);
	}
	
	public static void TransferMenuToFreePlay()
	{
		Director.getDirector().pushScene(SceneFreePlay.class);
	}
	
	public static void TransferFreePlayToOption()
	{
		Director.getDirector().pushScene(SceneFreePlayOption.class);
	}
	
	public static void TransferMenuToMyMusic()
	{
		Director.getDirector().pushScene(SceneMyMusic.class);
	}
	
	public static void TransferUIToLoad()
	{
		// Settings and the current role are saved before the UI is left for loading.
		DataUI.getInstance().saveSetting();
		DataShop.getData().saveCurRole();
		Director.getDirector().setScene(SceneLoading2.class);
	}
	
	public static void TransferLoadToPlay()
	{
		Director.getDirector().setScene(ScenePlay.getScenePlay());
	}
	
	public static void TransferLoadToUI()
	{
		Director.getDirector().pushScene(SceneLoading4.class);
	}
	
	public static void TransferPlayToLoad()
	{
		Director.getDirector().setScene(SceneLoading3.class);
	}
	
	public static void TransferPlayToUI()
	{
		// The gift record is added only when a level is set and hasUnGift is true. helpPlayOver is
		// called while needHelpPlay is set; SceneMain's play button checks that same flag.
		if(DataUI.getInstance().getDataLevel()!=null && DataMusicIdol.getInstance().hasUnGift())
			Director.getDirector().addRecord(SceneGift.class);
		
		if(DataUI.getInstance().needHelpPlay())
			DataUI.getInstance().helpPlayOver();
			
		Director.getDirector().pushScene(SceneLoading4.class);
	}
	
	public static void TransferPlayToOver()
	{
		Director.getDirector().setScene(SceneOver.class);
	}
	
	public static void TransferResume()
	{
		Director.getDirector().pushScene(SceneLoadingResume.class);
	}
	
	public static void TransferBack()
	{
		Director.getDirector().popScene();
	}
	
}
