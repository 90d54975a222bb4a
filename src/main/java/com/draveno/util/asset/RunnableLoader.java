/*
 * An AssetManager loader whose asset is a Runnable carried in its parameter, letting arbitrary
 * work be queued and counted in the manager's progress. loadAsync runs the Runnable on the
 * manager's loading thread, and loadSync then returns that same Runnable as the loaded asset. A
 * parameter with a Runnable set is needed for every load.
 */
package com.draveno.util.asset;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

public class RunnableLoader extends
        AsynchronousAssetLoader<Runnable, RunnableLoader.RunnableParameter> {

    public RunnableLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName,
            FileHandle file, RunnableParameter parameter) {
    	parameter.getRunnable().run();
    }

    @Override
    public Runnable loadSync(AssetManager manager, String fileName,
            FileHandle file, RunnableParameter parameter) {
        return parameter.getRunnable();
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName,
            FileHandle file, RunnableParameter parameter) {
    	// Null here means the asset has no dependencies.
    	return null;
    }

    @SuppressWarnings("rawtypes")
	public static class RunnableParameter extends AssetLoaderParameters<Runnable> {
    	private Runnable runnable;
    	
    	/**
    	 * Returns this so it can be chained when building the parameter.
    	 */
    	public RunnableParameter setRunnable(Runnable runnable) {
			this.runnable = runnable;
			return this;
		}
    	
    	public Runnable getRunnable() {
			return runnable;
		}
    	
    }
}
