/*
 * Computes a smoothed loading progress that never goes down, from an AssetManager plus an optional
 * Progessable task. act, called once per frame, steers a speed toward the manager's real loading
 * rate, advances a shown manager progress, pumps manager.update, starts the task once and blends
 * the two by weight. getText maps the task's status code to a message.
 */
package com.draveno.util.asset;

import com.badlogic.gdx.assets.AssetManager;

public class ProgessUpdateManager {
	private float deltaTime=0f, nowSpeed=0f;
	private float progess=0f,progessManager = 0f, progessProgessable = 0f;
	private boolean running = false;
	
	/**
	 * The task weight stays 0 until act reads it from the task.
	 */
	private int weightManager = 100, weightProgessable = 0;
	private AssetManager manager;
	private Progessable progessable;
	
	public final static float SEC_PER_LOAD = 0.5f;
	public final static float SEC_PER_SPEEDADD = 0.005f;
	
	public ProgessUpdateManager(AssetManager manager) {
		this.manager = manager;
	}
	
	public void setProgessable(Progessable progessable) {
		this.progessable = progessable;
	}
	
	/**
	 * cancel, getText and getErr need setProgessable to have been called.
	 */
	public void cancel() {
		progessable.cancel();
	}
	
	public float getProgess() {
		return progess;
	}
	
	public float getManagerProgess() {
		return progessManager;
	}
	
	public float getProgessableProgess() {
		return progessProgessable;
	}
	
	public boolean isFinished() {
		// The small tolerance counts float results just under 1 as finished.
		return progess + 1e-5f > 1f;
	}
	
	/**
	 * Returns null for status codes outside 0 to 5.
	 */
	public String getText() {
		String s = null;
		switch (progessable.getStatu()) {
		case 0:
			s = "Loading pictures";
			break;
		case 1:
			s = "Downloading music from server... " + progessable.getStatuVal() + "%";
			break;
		case 2:
			s = "Saving music file data...";
			break;
		case 3:
			s = "Download config file... " + progessable.getStatuVal() + "%";
			break;
		case 4:
			s = "Saving config file...";
			break;
		case 5:
			s = "Analysising music...";
			break;
		}
		return s;
	}
	
	public String getErr() {
		return progessable.getErr();
	}
	
	public void act(float delta) {
		deltaTime += delta;
		
		float loaded = manager.getProgress();
		boolean done = manager.isFinished();
		// Average rate so far: 0.5 loaded after 2 s gives 0.25 per second.
		float need = loaded / deltaTime;
		if (loaded == 0) {
			// Before anything loads, each queued asset is given 0.5 s: 4 queued gives 0.5 per
			// second.
			need = 1f / (manager.getQueuedAssets() * SEC_PER_LOAD);
		}
		
		if (progessManager >= 1f) {
			nowSpeed = 0f;
		} else {
			if(done) // everything is loaded, speed up to reach the end
				nowSpeed += 0.01f;
			else if (progessManager > loaded) {
				nowSpeed -= 0.01f;
			} else if (need > nowSpeed) {
				nowSpeed += SEC_PER_SPEEDADD;
			} else {
				nowSpeed -= SEC_PER_SPEEDADD;
			}
		}
		
		if (nowSpeed < 0) {
			nowSpeed = 0;
		}
		
		progessManager += nowSpeed * delta;
		
		if (progessManager > 1f) {
			progessManager = 1f;
		}
		
		if(!done) {
			manager.update();
		}
		
		if (progessable != null) {
			// start is retried each frame until it returns true.
			if (!running && progessable.start()) {
				running = true;
			}
			progessProgessable = progessable.getProgess();
			weightProgessable = progessable.getWeight();
		}
		
		// Weighted mean: manager 1.0 at weight 100 and task 0.5 at weight 100 give 0.75.
		float now = (progessManager * weightManager + progessProgessable * weightProgessable)/(weightManager + weightProgessable);
		// Only rises, so a jump in the task weight cannot move the bar back.
		if(now > progess)
			progess = now;
	}
	
	
	public interface Progessable extends Runnable {
		float getProgess();
		void setProgess(float progess);
		int getStatu();
		int getStatuVal();
		boolean start();
		int getWeight();
		void setWeight(int weight);
		void cancel();
		String getErr();
	}
}
