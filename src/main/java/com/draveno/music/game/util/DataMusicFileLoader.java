/*
 * Loads a song and its beat chart on a background thread for the song DataUI has selected, and
 * publishes progress, a phase code and an error text for other threads to poll. start() resets the
 * shared state and launches run(), which calls doLoad(). doLoad() first finds the music on disk,
 * or downloads it, and opens it. It then reads the tempo chart from a file or, when there is none,
 * computes it from the music. Failures and cancellation travel as LoaderExp runtime exceptions,
 * which run() catches before it releases the partly loaded data and clears the running flag.
 */
package com.draveno.music.game.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.draveno.music.game.data.DataMusicFile;
import com.draveno.music.game.data.DataSample;
import com.draveno.music.game.data.DataTempoBeat;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.play.TierHelp;
import com.draveno.util.asset.ProgessUpdateManager;
import com.draveno.util.net.Download;

public class DataMusicFileLoader implements ProgessUpdateManager.Progessable
{
	/**
	 * Phase codes returned by getStatu(); during the two download phases getStatuVal() holds the
	 * download percent, 0 to 100.
	 */
	public static final int STATU_START = 0;
	public static final int STATU_DOWNLOAD_MUSIC  = 1;
	public static final int STATU_WRITE_MUSIC  = 2;
	public static final int STATU_DOWNLOAD_TEMPO  = 3;
	public static final int STATU_WRITE_TEMPO  = 4;
	public static final int STATU_ANALYSIS  = 5;
	
	/**
	 * Overall progress from 0 to 1, a weighted blend of the music part and the tempo part, read
	 * and written only through the synchronized accessors.
	 */
	private float progess = 0;
	/**
	 * Cost of this loader as a progress item; checkWeight sets it to 5, 100 or 300 depending on
	 * which files already exist.
	 */
	private int weight = 300;
	/**
	 * Shares of the music and tempo parts in progess, set by checkWeight before doLoad reports any
	 * progress.
	 */
	private int weightMusic;
	private int weightTempo;
	private float progessMusic;
	private float progessTempo;
	/**
	 * Written by the worker thread and read or set from other threads, so these fields are
	 * volatile.
	 */
	private volatile int statu;
	private volatile int statuVal;
	private volatile boolean cancel;
	private volatile String errStr = null;
	private volatile boolean running = false;
	
	private DataMusicFile data;
	private Download download;
	
	private void createProgess()
	{
		// Example: with the music present and the tempo missing the weights are 10 and 30, so a
		// finished music part gives (1*10 + 0*30) / 40 = 0.25, and progress reaches 1 only when
		// the tempo part is done.
		setProgess((progessMusic * weightMusic + progessTempo * weightTempo) / (weightMusic + weightTempo));
	}
	
	private void setProgessMusic(float p)
	{
		progessMusic = p;
		
		createProgess();
	}
	
	private void setProgessTempo(float p)
	{
		progessTempo = p;
		
		createProgess();
	}

	@Override
	public synchronized void setProgess(float progess)
	{
		this.progess = progess;
	}

	@Override
	public synchronized float getProgess()
	{
		return progess;
	}

	@Override
	public synchronized void setWeight(int weight)
	{
		this.weight = weight;
	}

	@Override
	public synchronized int getWeight()
	{
		return weight;
	}

	@Override
	public int getStatu()
	{
		return statu;
	}
	
	private void setStatu(int val)
	{
		// Every phase change is also a cancel point: if cancel() was called, LoaderExpCancel is
		// thrown from here and unwinds the whole load.
		statu = val;
		checkCancel();
	}

	@Override
	public int getStatuVal()
	{
		return statuVal;
	}
	
	private void setStatuVal(int val)
	{
		// Called on every poll of a download, so a cancel is noticed while the loader waits for
		// network data.
		statuVal = val;
		checkCancel();
	}

	@Override
	public void cancel()
	{
		// Only sets a flag; the worker stops at its next setStatu, setStatuVal or checkCancel
		// call, not at once.
		cancel = true;
	}
	
	private void checkCancel() throws LoaderExpCancel
	{
		if(cancel)
		{
			throw new LoaderExpCancel();
		}
	}

	@Override
	public String getErr()
	{
		return errStr;
	}
	
	private void setErr(String str)
	{
		errStr = str;
	}
	
	public void setRunning(boolean running)
	{
		this.running = running;
	}
	
	public boolean getRunning()
	{
		return running;
	}

	@Override
	public boolean start()
	{
		// Returns false and does nothing while a load is running; otherwise every field is reset,
		// because one shared instance is reused for each load.
		if(!getRunning())
		{
			data = null;
			download = null;
			weightMusic = 0;
			weightTempo = 0;
			progessMusic = 0;
			progessTempo = 0;
			progess = 0;
			weight = 300;
			statu = STATU_START;
			statuVal = 0;
			cancel = false;
			errStr = null;
			// Set here, not only by the worker, so a second start before it runs starts no second one.
			setRunning(true);
			new Thread(this).start();
			return true;
		}
		return false;
	}

	@Override
	public void run()
	{
		setRunning(true);
		try
		{
			doLoad();
		}
		catch(LoaderExpCancel e)
		{
			
			// The cancel catch comes before the LoaderExp catch because LoaderExpCancel is a
			// subclass; a cancel leaves errStr null, which sets it apart from a failure.
			Gdx.app.debug("DataMusicFileLoader", "load canceled");
			// A cancel before doLoad reads the song finds no data yet.
			if(data != null)
			{
				data.dispose();
			}
		}
		catch(LoaderExp e)
		{
			// The message, one of the texts in the LoaderExp subclasses, becomes the error text
			// that getErr() returns.
			setErr(e.getMessage());
			
			Gdx.app.debug("DataMusicFileLoader", "load error=" + getErr());
			data.dispose();
		}
		catch(RuntimeException e)
		{
			// Any other runtime failure is logged and rethrown once the partial data has been
			// released, so it still ends the thread after finally runs.
			Gdx.app.error("DataMusicFileLoader", "!!! uncatch exception !!!");
			data.dispose();
			throw e;
		}
		finally
		{
			// A download still in progress is cancelled on every exit path, and the loader drops
			// its references to the download and the song data.
			if(download != null)
			{
				download.cancel();
			}

			download = null;
			data = null;
			
			// Cleared last, so start() cannot begin a new load while this one still touches the
			// fields.
			setRunning(false);
			
			Gdx.app.debug("DataMusicFileLoader", "quit");
		}
	}
	
	/**
	 * Unchecked, so any private step can throw it without declaring it; its message is the text
	 * the user is shown.
	 */
	public static class LoaderExp extends RuntimeException
	{
		private static final long serialVersionUID = 1L;

		public LoaderExp(String detailMessage)
		{
			super(detailMessage);
		}
	}
	
	public static class LoaderExpCancel extends LoaderExp
	{
		private static final long serialVersionUID = 1L;

		public LoaderExpCancel()
		{
			// The message is never shown, because run() records no error for a cancel.
			super("");
		}
	}
	
	public static class LoaderExpLocalMiss extends LoaderExp
	{
		private static final long serialVersionUID = 1L;

		public LoaderExpLocalMiss()
		{
			super("Local music is lost.");
		}
	}
	
	public static class LoaderExpFreeMiss extends LoaderExp
	{
		private static final long serialVersionUID = 1L;

		public LoaderExpFreeMiss()
		{
			super("Error. Downloaded music is missing.");
		}
	}
	
	public static class LoaderExpWrite extends LoaderExp
	{
		private static final long serialVersionUID = 1L;

		public LoaderExpWrite()
		{
			super("Can't access your SD card.");
		}
	}
	
	public static class LoaderExpNet extends LoaderExp
	{
		private static final long serialVersionUID = 1L;

		public LoaderExpNet(String msg)
		{
			super("Oops, network error. Please check your Internet connection and retry.");
		}
	}
	
	public static class LoaderExpFormat extends LoaderExp
	{
		private static final long serialVersionUID = 1L;

		public LoaderExpFormat()
		{
			super("File Format Error.");
		}
	}
	
	public static class LoaderExpBig extends LoaderExp
	{
		private static final long serialVersionUID = 1L;

		public LoaderExpBig()
		{
			super("File Size Error.");
		}
	}
	
	public static class LoaderExpSmall extends LoaderExp
	{
		private static final long serialVersionUID = 1L;

		public LoaderExpSmall()
		{
			super("File Size Error.");
		}
	}
	
	public static class LoaderExpMemory extends LoaderExp
	{
		private static final long serialVersionUID = 1L;

		public LoaderExpMemory()
		{
			super("Out of memory.Please retry.");
		}
	}
	
	public static class LoaderExpDecode extends LoaderExp
	{
		private static final long serialVersionUID = 1L;

		public LoaderExpDecode()
		{
			super("File decode failure.");
		}
	}
	
	public static class LoaderExpAnalysis extends LoaderExp
	{
		private static final long serialVersionUID = 1L;

		public LoaderExpAnalysis()
		{
			super("Analysis failure.");
		}
	}
	
	public static class LoaderExpPlay extends LoaderExp
	{
		private static final long serialVersionUID = 1L;

		public LoaderExpPlay()
		{
			super("Sorry, playback failed. This file may be damaged.");
		}
	}
	
	DataMusicFileLoader()
	{
		
	}
	
	private static DataMusicFileLoader loader = null;
	public static DataMusicFileLoader getLoader()
	{
		// Created on the first call and shared afterwards; start() refuses a second load on it
		// while one is running.
		if(loader == null)
		{
			loader = new DataMusicFileLoader();
		}
		return loader;
	}

	private void doLoad()
	{
		// Music must load before the tempo, because analysis reads data.fileMusic and
		// data.musicData, which the music step fills in. disposeTemp runs only when both steps
		// succeed; a failure skips it and run() disposes the data instead.
		Gdx.app.debug("DataMusicFileLoader", "load start");
		setStatu(STATU_START);
		data = DataUI.getInstance().getDataMusicFile();
		checkWeight(data);
		
		Gdx.app.debug("DataMusicFileLoader", "load music object");
		loadMusic(data);
		setProgessMusic(1);
		
		Gdx.app.debug("DataMusicFileLoader", "load tempo");
		loadTempo(data);
		setProgessTempo(1);
		
		data.disposeTemp();
	}
	
	private void checkWeight(DataMusicFile data)
	{
		// Exactly one of the four blocks below runs. Both files present: weight 5, equal shares.
		// Music only: weight 100, and the tempo part counts three times the music. Neither: weight
		// 300, with the music download dominating. Tempo only: weight 100, music dominating.
		boolean existMusic = data.fileMusic == null ? false : data.fileMusic.exists();
		boolean existTempo = data.fileTempo == null ? false : data.fileTempo.exists();
		
		if(existMusic && existTempo)
		{
			setWeight(5);
			weightMusic = 100;
			weightTempo = 100;
		}
		
		if(existMusic && !existTempo)
		{
			setWeight(100);
			weightMusic = 10;
			weightTempo = 30;
		}
		
		if(!existMusic && !existTempo)
		{
			setWeight(300);
			weightMusic = 100;
			weightTempo = 10;
		}
		
		if(!existMusic && existTempo)
		{
			setWeight(100);
			weightMusic = 100;
			weightTempo = 10;
		}
	}
	
	private void loadMusic(DataMusicFile data)
	{
		// Skipped when data already holds a Music object; in that case neither the file lookup nor
		// a download happens.
		if(data.musicObject == null)
		{
			Gdx.app.debug("DataMusicFileLoader", "load music file");
			loadMusicFile(data);
			// Finding or downloading the file counts as 90% of the music part, and opening it
			// counts as the last 10%.
			setProgessMusic(0.9f);
			
			try
			{
				data.musicObject = Gdx.audio.newMusic(data.fileMusic);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// The file that failed to open is deleted, so a later lookup does not find it
				// again.
				data.fileMusic.delete();
				throw new LoaderExpPlay();
			}
		}
	}
	
	private void loadMusicFile(DataMusicFile data)
	{
		// Source order: an absolute path, else an external one, else an internal asset; an
		// existing copy at pathLocalMusic overrides whichever was chosen. Exceptions from the
		// local lookup are ignored, which keeps the earlier choice.
		if(data.fileMusic == null || !data.fileMusic.exists())
		{
			FileHandle handle = null;
			if(data.pathAbsoluteMusic != null)
			{
				handle = Gdx.files.absolute(data.pathAbsoluteMusic);
			}
			else if(data.pathExternalMusic != null)
			{
				handle = Gdx.files.external(data.pathExternalMusic);
			}
			else if(data.pathInternalMusic != null)
			{
				handle = Gdx.files.internal(data.pathInternalMusic);
			}
			
			try
			{
				FileHandle temp = Gdx.files.local(data.pathLocalMusic);
				if(temp != null && temp.exists())
				{
					handle = temp;
				}
			}
			catch(Exception e)
			{
			}
			
			if(handle == null)
			{
				Gdx.app.error("DataMusicFileLoader", "load music handle == null");
			}
			else
			{
				Gdx.app.debug("DataMusicFileLoader", "load music path=" + handle.path());
			}
			
			if(handle != null && handle.exists())
			{
				data.fileMusic = handle;
			}
			else
			{
				// With no existing file the song is downloaded from urlMusic, and fileMusic is set
				// only once the write succeeds.
				loadMusicNet(data);
			}
			
			// The exception depends on which kind of path was configured: a user file, a
			// downloaded song or a built-in asset.
			if(data.fileMusic == null)
			{
				if(data.pathAbsoluteMusic != null)
				{
					throw new LoaderExpLocalMiss();
				}
				else if(data.pathExternalMusic != null)
				{
					throw new LoaderExpFreeMiss();
				}
				else if(data.pathInternalMusic != null)
				{
					throw new RuntimeException("Music inside the game has lost!");
				}
			}
		}
	}
	
	private void loadMusicNet(DataMusicFile data)
	{
		// Cleared first so that, when there is no URL, the caller sees a null file and reports the
		// music as missing.
		data.fileMusic = null;
		if(data.urlMusic != null)
		{
			setStatu(STATU_DOWNLOAD_MUSIC);
			download = Download.getInstance(data.urlMusic);
			int percent;
			String msg;
			// Polls the download until it yields its bytes or an error, and yields the thread
			// between polls. Each pass updates the progress and the status value, and the status
			// update can throw on cancel.
			while(true)
			{
				
				percent = download.getPercent();
				setProgessMusic(percent / 100f);
				setStatuVal(percent);
				// The bytes stay in data.musicData, so analysis can decode them without rereading
				// the file.
				data.musicData = download.getData();
				if(data.musicData != null)
				{
					setStatu(STATU_WRITE_MUSIC);
					writeToMusicFile(data, data.musicData);
					break;
				}
				
				msg = download.getError();
				if(msg != null)
				{
					// Only this exact error string maps to the out-of-memory message; any other
					// error becomes the network message.
					if(msg.equals("Out of Memory"))
					{
						throw new LoaderExpMemory();
					}
					else
					{
						throw new LoaderExpNet(msg);
					}
				}
				
				Thread.yield();
			}
		}
	}
	
	private void writeToMusicFile(DataMusicFile fileData, byte[] data)
	{
		// External storage is tried first, and app-local storage only if that throws; if both
		// throw, the load fails with the storage error. fileMusic ends up pointing at whichever
		// copy was written.
		boolean externalFailed = false;
		try
		{
			Gdx.app.debug("DataMusicFileLoader", "load writeMusicToFile path=" + fileData.pathExternalMusic + ", size=" + data.length);
			fileData.fileMusic = Gdx.files.external(fileData.pathExternalMusic);
			fileData.fileMusic.writeBytes(data, false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			externalFailed = true;
		}
		
		if(externalFailed)
		{
			try
			{
				Gdx.app.debug("DataMusicFileLoader", "load writeMusicToFile path=" + fileData.pathLocalMusic + ", size=" + data.length);
				fileData.fileMusic = Gdx.files.local(fileData.pathLocalMusic);
				fileData.fileMusic.writeBytes(data, false);
			}
			catch(Exception e)
			{
				throw new LoaderExpWrite();
			}
		}
	}
	
	private void loadTempo(DataMusicFile data)
	{
		// Skipped when a chart is already loaded, which also skips the help tempo, so this method
		// never adds it twice to the same chart.
		if(data.musicTempoBeat == null)
		{
			loadTempoFile(data);
			
			// With no chart file anywhere, the chart is computed from the music instead of the
			// load failing.
			if(data.fileTempo == null)
			{
				analysis(data);
			}
			else
			{
				try
				{
					data.musicTempoBeat = new DataTempoBeat(data.fileTempo);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					throw new LoaderExpDecode();
				}
				// Both branches end with reset using the current key count and difficulty;
				// analysis() calls reset itself.
				data.musicTempoBeat.reset(DataUI.getInstance().getKeyNumPlay(), DataUI.getInstance().getNormalPlay());
			}
			
			if(DataUI.getInstance().needHelpPlay())
			{
				data.musicTempoBeat.addHelpTempo(TierHelp.HELP_TEMPO, TierHelp.HELP_TIME);
			}
		}
	}
	
	private void loadTempoFile(DataMusicFile data)
	{
		// Same lookup order as loadMusicFile, but a missing chart is not an error: fileTempo stays
		// null when nothing is found or downloaded.
		if(data.fileTempo == null || !data.fileTempo.exists())
		{
			FileHandle handle = null;
			if(data.pathAbsoluteTempo != null)
			{
				handle = Gdx.files.absolute(data.pathAbsoluteTempo);
			}
			else if(data.pathExternalTempo != null)
			{
				handle = Gdx.files.external(data.pathExternalTempo);
			}
			else if(data.pathInternalTempo != null)
			{
				handle = Gdx.files.internal(data.pathInternalTempo);
			}
			
			try
			{
				FileHandle temp = Gdx.files.local(data.pathLocalTempo);
				if(temp != null && temp.exists())
				{
					handle = temp;
				}
			}
			catch(Exception e)
			{
			}
			
			if(handle == null)
			{
				Gdx.app.error("DataMusicFileLoader", "load tempo handle == null");
			}
			else
			{
				Gdx.app.debug("DataMusicFileLoader", "load tempo path=" + handle.path());
			}
			
			if(handle != null && handle.exists())
			{
				data.fileTempo = handle;
			}
			else
			{
				loadTempoNet(data);
			}
		}
	}
	
	private void loadTempoNet(DataMusicFile data)
	{
		data.fileTempo = null;
		if(data.urlTempo != null)
		{
			setStatu(STATU_DOWNLOAD_TEMPO);
			download = Download.getInstance(data.urlTempo);
			int percent;
			String msg;
			while(true)
			{
				
				percent = download.getPercent();
				setProgessTempo(percent / 100f);
				setStatuVal(percent);
				data.tempoData = download.getData();
				if(data.tempoData != null)
				{
					setStatu(STATU_WRITE_TEMPO);
					writeToTempoFile(data, data.tempoData);
					break;
				}
				
				msg = download.getError();
				if(msg != null)
				{
					if(msg.equals("Out of Memory"))
					{
						throw new LoaderExpMemory();
					}
					else
					{
						throw new LoaderExpNet(msg);
					}
				}
				
				Thread.yield();
			}
		}
	}
	
	private void writeToTempoFile(DataMusicFile fileData, byte[] data)
	{
		try
		{
			Gdx.app.debug("DataMusicFileLoader", "load writeTempoToFile path=" + fileData.pathExternalTempo + ", size=" + data.length);
			// Writes only to external storage; an exception is printed and the load continues with
			// fileTempo set to the external handle.
			fileData.fileTempo = Gdx.files.external(fileData.pathExternalTempo);
			fileData.fileTempo.writeBytes(data, false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void analysis(DataMusicFile data)
	{
		setStatu(STATU_ANALYSIS);
		// Stops early when the music's format is not recognised, before any decoding starts.
		if(DataSample.getFileFormat(data.fileMusic) == DataSample.MUSIC_FORMAT_NONE)
		{
			throw new LoaderExpFormat();
		}
		
		// A song that was just downloaded is decoded from its bytes in memory; otherwise the
		// sample reads the file.
		if(data.musicData == null)
		{
			data.musicSample = new DataSample(data.fileMusic);
		}
		else
		{
			data.musicSample = new DataSample(DataSample.getFileFormat(data.fileMusic), data.musicData);
		}
		
		try
		{
			data.musicSample.analysis();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new LoaderExpDecode();
		}
		
		// Decoding and beat detection call no status setters, so cancellation is checked
		// explicitly between these long steps.
		checkCancel();
		
		try
		{
			data.musicTempoBeat = MusicAnalysis.analysis(data.musicSample, DataUI.getInstance().getNormalPlay(), DataUI.getInstance().getKeyNumPlay());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new LoaderExpAnalysis();
		}
		
		checkCancel();
		
		try
		{
			// The computed chart is saved, and a failed save is reported as the storage error.
			data.musicTempoBeat.save();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new LoaderExpWrite();
		}
		data.musicTempoBeat.reset(DataUI.getInstance().getKeyNumPlay(), DataUI.getInstance().getNormalPlay());
	}
}
