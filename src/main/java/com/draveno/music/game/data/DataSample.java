/*
 * Loads a music file and passes it to the native AudioAnalytic library, which returns sample data
 * at FREQUENCY. The file constructor keeps only the path for m4a and the raw bytes otherwise.
 * Either way it rejects files outside FILE_SIZE_MIN..FILE_SIZE_MAX with DataMusicFileLoader
 * exceptions. analysis() must run before getData, which returns null until then.
 */
package com.draveno.music.game.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.draveno.music.game.util.DataMusicFileLoader;

import java.util.Locale;

public class DataSample {
    public static final int FREQUENCY = 100;
    public static final int FILE_SIZE_MIN = 1024 * 100;
    public static final int FILE_SIZE_MAX = 1024 * 1024 * 30;
    public static final int MAX_SECOND = 600;
    private static boolean libLoaded = false;
    public static final int MUSIC_FORMAT_NONE = -1;
    public static final int MUSIC_FORMAT_MP3 = 0;
    public static final int MUSIC_FORMAT_AAC = 1;
    public static final int MUSIC_FORMAT_M4A = 2;
    public static final int MUSIC_FORMAT_WAV = 3;
    /**
     * A format code is its index here, so mp3, aac and m4a map to 0, 1 and 2; getFileFormat never
     * returns MUSIC_FORMAT_WAV.
     */
    private static String formats[] = {"mp3", "aac", "m4a",};
    private int fileType;
    private byte fileData[];
    private String fileName;
    private int data[];

    public DataSample(FileHandle file) {
        fileType = getFileFormat(file);
        if (fileType == MUSIC_FORMAT_M4A)
            fileName = getFileName(file);
        else
            fileData = getFileData(file);
    }

    public DataSample(int fileType, byte[] fileData) {
        this.fileData = fileData;
        this.fileType = fileType;
    }

    public void analysis() {
        loadLibrary();
        data = getDataSample(fileData, fileType, fileName, FREQUENCY);
    }

    public int[] getData() {
        return data;
    }

    public int getFrequency() {
        return FREQUENCY;
    }

    public void dispose() {

    }

    /**
     * Loads the native library on the first analysis only; later calls see libLoaded set.
     */
    private static void loadLibrary() {
        if (!libLoaded) {
            long timeStart = System.nanoTime();
            System.loadLibrary("AudioAnalytic");
            timeStart = System.nanoTime() - timeStart;
            Gdx.app.debug("DataSample", "load library in " + timeStart / 1000000 + " ms");
            libLoaded = true;
        }
    }

    /**
     * Reads the whole file into memory, and running out of memory is turned into a loader
     * exception.
     */
    private static byte[] getFileData(FileHandle file) {
        byte data[];
        long timeStart = System.nanoTime();
        if (file.length() > FILE_SIZE_MAX)
            throw new DataMusicFileLoader.LoaderExpBig();
        if (file.length() < FILE_SIZE_MIN)
            throw new DataMusicFileLoader.LoaderExpSmall();
        try {
            data = file.readBytes();
        } catch (OutOfMemoryError E) {
            throw new DataMusicFileLoader.LoaderExpMemory();
        }
        timeStart = System.nanoTime() - timeStart;
        Gdx.app.debug("DataSample", "load fileData in " + timeStart / 1000000 + " ms");
        Gdx.app.debug("DataSample", "file data length = " + file.length() + " bytes");
        return data;
    }

    /**
     * m4a files get only the size check, since the native side is given the path.
     */
    private static String getFileName(FileHandle file) {
        if (file.length() > FILE_SIZE_MAX)
            throw new DataMusicFileLoader.LoaderExpBig();
        if (file.length() < FILE_SIZE_MIN)
            throw new DataMusicFileLoader.LoaderExpSmall();
        return file.path();
    }

    /**
     * Case-insensitive extension lookup; m4a counts as unknown unless DataConfig.M4A_ON is set.
     */
    public static int getFileFormat(FileHandle file) {
        String type = file.extension().toLowerCase(Locale.US);
        int i, format = MUSIC_FORMAT_NONE;
        for (i = 0; i < formats.length; i++)
            if (type.equals(formats[i]))
                break;
        if (i < formats.length)
            format = i;
        if (format == MUSIC_FORMAT_M4A && !DataConfig.M4A_ON)
            format = MUSIC_FORMAT_NONE;
        return format;
    }

    private native static int init(byte[] data, int type);

    private native static int init2(byte[] data, int type);

    private native static int[] getSampleData();

    /**
     * init or init2 must return 0 before getSampleData fetches the result; m4a passes its path as
     * bytes in the default charset. Exceptions from init become a plain RuntimeException, and a
     * nonzero code is reported in the message.
     */
    private static int[] getDataSample(byte[] fileData, int fileType, String fileName, int frequency) {
        int result = 0;
        long timeStart = System.nanoTime();
        try {
            if (fileType == MUSIC_FORMAT_M4A)
                result = init2(fileName.getBytes(), fileType);
            else
                result = init(fileData, fileType);
        } catch (Exception E) {
            throw new RuntimeException("Data Analytic Error!");
        }
        if (result != 0)
            throw new RuntimeException("Data Analytic Error! result = " + result);
        int data[] = getSampleData();
        timeStart = System.nanoTime() - timeStart;
        Gdx.app.debug("DataSample", "analysis music data in " + timeStart / 1000000 + " ms");
        return data;
    }
}
