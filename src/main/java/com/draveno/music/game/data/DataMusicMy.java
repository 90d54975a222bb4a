/*
 * Keeps a saved library of music files found on device storage, with play counts and play recency,
 * and hands sorted snapshots to readers on other threads. search() and playMusic(mf) only set
 * request flags. runTask starts at most one worker thread, which runs doSearch and records plays.
 * doSearch loads the saved entries, publishes them, scans storage breadth-first while republishing
 * from time to time, then publishes and saves. Each entry sits at a fixed index in musicFiles that
 * also suffixes its stored path and stats keys, so entries are set to null instead of being
 * removed. Readers call getPublishData for the newest array built by publishMusicData.
 */
package com.draveno.music.game.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Sort;
import com.draveno.music.game.doodle.Doodle;
import com.draveno.util.asset.MultipleLanguageManager;

import java.util.Comparator;

public class DataMusicMy extends Data {
    private static final int fontSize = 24;
    private static DataMusicMy instance = null;
    /**
     * Lowest slot that may be free; getIndexUnused scans up from here and removeMusicFile lowers
     * it.
     */
    private int lastUnusedIndex = 0;
    /**
     * Highest playLast value seen; each recorded play takes the next value, so a larger playLast
     * means played more recently.
     */
    private int lastPlay = 0;
    /**
     * Slots by stored index, null for a free slot; every method that touches it runs on the worker
     * thread.
     */
    private Array<DataMusicFile> musicFiles;
    /**
     * Replaced as a whole on each publish and never changed afterwards, so a reader keeps a stable
     * array.
     */
    private volatile Array<DataMusicFile> publishData;
    private volatile DataMusicFile readyToRecord;
    private int updateDelta = 3;//(s)
    /**
     * System.nanoTime() of the last publish, read by checkPublish.
     */
    private long lastUpdateTime;
    private volatile boolean running = false;
    private volatile boolean taskSearch = false;
    private volatile boolean taskAddPlay = false;

    public DataMusicMy() {
        super("mymusic");
    }

    /**
     * Returns the first null slot at or after lastUnusedIndex, or musicFiles.size when none is
     * free, in which case addMusicFile grows the array. Example: slots [a, null, b] with
     * lastUnusedIndex 0 give 1.
     */
    private int getIndexUnused() {
        while (lastUnusedIndex < musicFiles.size) {
            if (musicFiles.get(lastUnusedIndex) == null)
                break;
            lastUnusedIndex++;
        }
        return lastUnusedIndex;
    }

    /**
     * Puts file at index, or at a free slot when index is -1, which is how scanned files arrive.
     * Files outside the DataSample size range are dropped, and for a saved index the slot is freed
     * too. Known paths are caught by a linear scan, so a file found twice keeps its first slot.
     * Stored stats for this index are read back, which is why dataSave zeroes them for freed
     * slots.
     */
    private void addMusicFile(int index, FileHandle file) {
        if (file.length() < DataSample.FILE_SIZE_MIN || file.length() > DataSample.FILE_SIZE_MAX) {
            if (index != -1)
                removeMusicFile(index);
            return;
        }
        if (file.path().contains("musichero/FreePlay/"))
            return;
        for (int i = 0; i < musicFiles.size; i++) {
            DataMusicFile mf = musicFiles.get(i);
            if (mf == null)
                continue;
            if (mf.pathAbsoluteMusic.equals(file.path()))
                return;
        }
        if (index == -1)
            index = getIndexUnused();
        DataMusicFile mf = new DataMusicFile();
        mf.index = index;
        mf.pathIndex = "" + index;
        mf.pathAbsoluteMusic = file.path();
        mf.fileMusic = file;
        mf.musicName = file.nameWithoutExtension();
        mf.playTime = getInteger("playTime" + index, 0);
        mf.playLast = getInteger("playLast" + index, 0);
        if (mf.playLast > lastPlay)
            lastPlay = mf.playLast;
        // Pads with nulls so set() can reach an index past the end, e.g. index 5 in a 3-slot array
        // adds three nulls.
        while (index >= musicFiles.size)
            musicFiles.add(null);
        musicFiles.set(index, mf);
    }

    /**
     * Frees a slot; an index beyond the array needs no change there but may still lower
     * lastUnusedIndex so the slot is reused first.
     */
    private void removeMusicFile(int index) {
        if (index < musicFiles.size)
            musicFiles.set(index, null);
        if (index < lastUnusedIndex)
            lastUnusedIndex = index;
    }

    /**
     * Rebuilds musicFiles from the keys "0" to maxIndex-1; a blank path or missing file leaves its
     * slot null, and addMusicFile pads any gaps.
     */
    private void dataLoad() {
        int num = getInteger("maxIndex", 0);
        musicFiles = new Array<DataMusicFile>(Math.max(num, 16));
        for (int i = 0; i < num; i++) {
            String path = getString(i + "", "");
            FileHandle file;
            if (path.length() == 0)
                file = null;
            else
                file = Gdx.files.absolute(path);
            if (file == null || !file.exists()) {
                removeMusicFile(i);
                continue;
            }
            addMusicFile(i, file);
        }
        Gdx.app.debug("DataMusicMy", "load " + num + " music data");
    }

    /**
     * Writes every slot, with blanks for freed ones, and stores maxIndex as one past the highest
     * filled slot, e.g. slots [a, null, b, null] give 3.
     */
    private void dataSave() {
        int i, num = 0;
        DataMusicFile mf;
        for (i = 0; i < musicFiles.size; i++) {
            mf = musicFiles.get(i);
            if (mf != null) {
                num = i + 1;
                putString(i + "", mf.pathAbsoluteMusic);
                putInteger("playTime" + i, mf.playTime);
                putInteger("playLast" + i, mf.playLast);
            } else {
                putString(i + "", "");
                putInteger("playTime" + i, 0);
                putInteger("playLast" + i, 0);
            }
        }
        putInteger("maxIndex", num);
        flush();
        Gdx.app.debug("DataMusicMy", "save " + num + " music data");
    }

    /**
     * Works in two passes over entries that lack a sprite. First each name is added to the
     * language manager, opening a new 512x512 painter when addNewString returns false. After save,
     * each sprite is cut from the atlas holding its name. A name with no atlas keeps a null sprite
     * and is tried again on the next publish.
     */
    private void createFontAtlas() {
        DataMusicFile mf;
        MultipleLanguageManager	lanmanage = MultipleLanguageManager.getInstance();
        int i;
        for (i = 0; i < musicFiles.size; i++) {
            mf = musicFiles.get(i);
            if (mf == null || mf.musicSprite != null)
                continue;
            if (!lanmanage.addNewString(mf.musicName, fontSize)) {
                lanmanage.newPainter(512, 512);
                lanmanage.addNewString(mf.musicName, fontSize);
            }
        }
        lanmanage.save();
        TextureAtlas atlas;
        for (i = 0; i < musicFiles.size; i++) {
            mf = musicFiles.get(i);
            if (mf == null || mf.musicSprite != null)
                continue;
            atlas = lanmanage.getAtlas(mf.musicName);
            mf.musicSprite = atlas != null ? atlas.createSprite(mf.musicName) : null;
        }
    }

    /**
     * Builds a new array each time. The up to three most recently played entries stay at the
     * front, newest first. The rest follow by play count, most first, with ties by name. Every
     * call doubles updateDelta (3, 6, 12 s..., short of overflowing), so checkPublish republishes
     * less often as a scan goes on.
     */
    private void publishMusicData() {
        createFontAtlas();
        // Typed constructor, so data.items is a DataMusicFile[] that Sort can take directly.
        Array<DataMusicFile> data = new Array<DataMusicFile>(true, 16, DataMusicFile.class);
        DataMusicFile mf;
        int i;
        for (i = 0; i < musicFiles.size; i++) {
            if (musicFiles.get(i) != null)
                data.add(musicFiles.get(i));
        }
        for (i = 0; i < data.size; i++) {
            mf = data.get(i);
            Gdx.app.debug("DataMusicMy", "" + mf.pathAbsoluteMusic);
        }
        // First orders by playLast, most recent first, to find the recent entries.
        data.sort(new Comparator<DataMusicFile>() {
                      public int compare(DataMusicFile m1, DataMusicFile m2) {
                          return m2.playLast - m1.playLast;
                      }
                  }

        );
        // Counts how many of the first three were ever played; unplayed entries (playLast 0) do
        // not hold a front place.
        int num = 0;
        for (i = 0; i < data.size && i < 3; i++) {
            if (data.get(i).playLast > 0)
                num++;
        }
        // Sorts only [num, size), leaving the recent entries in front; the range ends at data.size
        // so spare capacity in items is not touched.
        Sort.instance().sort(data.items, new Comparator<DataMusicFile>() {
                      public int compare(DataMusicFile m1, DataMusicFile m2) {
                          if (m1.playTime == m2.playTime)
                              return m1.musicName.compareTo(m2.musicName);
                          return m2.playTime - m1.playTime;
                      }
                  }
                , num, data.size);
        setPublishData(data);
        lastUpdateTime = System.nanoTime();
        if (updateDelta < Integer.MAX_VALUE / 2)
            updateDelta *= 2;
    }

    private void checkPublish() {
        // Whole seconds must exceed updateDelta: with updateDelta 6, 6.9 s truncates to 6 and
        // waits, while 7 s publishes.
        if ((System.nanoTime() - lastUpdateTime) / 1000000000 > updateDelta)
            publishMusicData();
    }

    /**
     * Recurses into every subdirectory and adds each file with a known music format.
     */
    private void searchFilesDFS(FileHandle root) {
        FileHandle file, list[] = root.list();
        int i;
        for (i = 0; i < list.length; i++) {
            file = list[i];
            if (file.isDirectory()) {
                searchFilesDFS(file);
                continue;
            }
            if (DataSample.getFileFormat(file) == DataSample.MUSIC_FORMAT_NONE)
                continue;
            addMusicFile(-1, file);
        }
    }

    private void searchStoragesBFS() {
        // Ring buffer of 32768 entries; tail is advanced before each write, and head == tail means
        // empty.
        FileHandle file, queue[] = new FileHandle[1 << 15];
        int head = 0, tail = 0;
        String path[] = Doodle.getSdcardPaths();
        int i;
        for (i = 0; i < path.length; i++) {
            tail = ((tail + 1) % queue.length);
            queue[tail] = Gdx.files.absolute(path[i]);
        }
        while (head != tail) {
            head = (head + 1) % queue.length;
            file = queue[head];
            // Directories whose reported length is over 65536 are skipped without listing.
            if (file.isDirectory() && file.length() > (1 << 16))
                continue;
            FileHandle list[] = file.list();
            for (i = 0; i < list.length; i++) {
                file = list[i];
                if (file.isDirectory()) {
                    tail = (tail + 1) % queue.length;
                    queue[tail] = file;
                    // Tail has caught up with head, so the buffer is full; the loop stops and the
                    // fallback below takes over.
                    if (tail == head)
                        break;
                    continue;
                }
                if (DataSample.getFileFormat(file) == DataSample.MUSIC_FORMAT_NONE)
                    continue;
                addMusicFile(-1, file);
            }
            // queue is full: finish the remaining entries depth-first
            if (i < list.length) {
                Gdx.app.debug("DataMusicMy", "start search dfs");
                // Skips the directory just enqueued, which the queue pass below reaches.
                for (i++; i < list.length; i++)
                    searchFilesDFS(list[i]);
                // After this head equals tail, so the while loop ends once the queue has been
                // searched depth-first.
                for (i = 0; i < queue.length; i++)
                    searchFilesDFS(queue[i]);
            }
            // Republishes during a long scan once the current updateDelta has passed.
            checkPublish();
        }
    }

    private void doSearch() {
        Gdx.app.debug("DataMusicMy", "start search");
        long timeStart = System.nanoTime();
        // Publishing the saved list before scanning lets readers see it without waiting for the
        // scan.
        dataLoad();
        publishMusicData();
        searchStoragesBFS();
        publishMusicData();
        // Saving comes last, so the scan's new slots and the blanked freed slots are stored
        // together.
        dataSave();
        Gdx.app.debug("DataMusicMy", "end search in " + (System.nanoTime() - timeStart) / 1000000 + " ms");
    }

    public void search() {
        setTaskSearch();
    }

    /**
     * Records the latest playMusic(mf) request: it raises the play count, stamps the entry with
     * the next lastPlay value, writes just its two keys and republishes. Requests made before the
     * worker gets here share one flag and one field, so they count as one play of the last file.
     */
    private void playMusic() {
        DataMusicFile mf = getReadyToRecord();
        mf.playTime++;
        mf.playLast = ++lastPlay;
        putInteger("playTime" + mf.index, mf.playTime);
        putInteger("playLast" + mf.index, mf.playLast);
        flush();
        publishMusicData();
    }

    public void playMusic(DataMusicFile mf) {
        setReadyToRecord(mf);
        setTaskAddPlay();
    }

    private synchronized void setRunning(boolean value) {
        running = value;
    }

    private synchronized boolean isRunning() {
        return running;
    }

    private synchronized void setTaskSearch() {
        taskSearch = true;
        runTask();
    }

    private synchronized void setTaskAddPlay() {
        taskAddPlay = true;
        runTask();
    }

    /**
     * Starts a worker only when none runs; otherwise the flag just set is picked up by the running
     * worker's next hasTask check.
     */
    private synchronized void runTask() {
        if (!isRunning()) {
            setRunning(true);
            new Thread(new Runnable() {
                public void run() {
                    while (hasTask()) {
                        // Cleared before the work, so a request made during it runs once more.
                        if (taskSearch) {
                            taskSearch = false;
                            doSearch();
                        }
                        if (taskAddPlay) {
                            taskAddPlay = false;
                            playMusic();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * The worker stops under the same lock as runTask, so a request made as it stops starts a new
     * one.
     */
    private synchronized boolean hasTask() {
        setRunning(taskSearch || taskAddPlay);
        return isRunning();
    }

    private synchronized void setPublishData(Array<DataMusicFile> data) {
        publishData = data;
    }

    /**
     * Returns null until the first publish.
     */
    public synchronized Array<DataMusicFile> getPublishData() {
        return publishData;
    }

    private synchronized void setReadyToRecord(DataMusicFile mf) {
        readyToRecord = mf;
    }

    private synchronized DataMusicFile getReadyToRecord() {
        return readyToRecord;
    }

    /**
     * Created on first call.
     */
    public static DataMusicMy getData() {
        if (instance == null)
            instance = new DataMusicMy();
        return instance;
    }
}
