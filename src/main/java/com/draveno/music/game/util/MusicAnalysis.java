/*
 * Base of the beat-detection step. It takes the energy values of a DataSample and computes centred
 * moving averages over 11 and 101 entries. The actual beat picking is left to subclasses, which
 * override getDataTempoBeat and fill tempoBeats. All the work happens in the constructor, so each
 * instance is one complete analysis. The static analysis() method picks the Easy, Normal or Hard
 * subclass from the difficulty and returns the resulting DataTempoBeat.
 */
package com.draveno.music.game.util;

import com.draveno.music.game.data.DataSample;
import com.draveno.music.game.data.DataTempoBeat;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.doodle.Doodle;

public class MusicAnalysis
{
    protected int[] dataVal;
    protected int[] dataAvgNear;
    protected int[] dataAvgLong;
    protected final int keyNum;
    protected final int keyIndex;
    protected final float level1;
    protected final float level2;
    protected final float level3;
    protected DataTempoBeat.TempoBeat[] tempoBeats;
    
	/**
	 * Threshold factors indexed by difficulty 0 to 2; the constructor copies one value from each
	 * array into level1 to level3.
	 */
	public static final float[] levels1 = {0.9f, 0.80f, 0.85f};
	public static final float[] levels2 = {1.1f, 1.10f, 1.10f};
	public static final float[] levels3 = {1.4f, 1.40f, 1.30f};
    
    //最近平均窗口
    public static final int widthNear = 11;
    //長時間平均窗口
    public static final int widthLong = 101;
    //最低能量值
    public static final int minData = 150000;
    
    public static final int minDis = 20;
    
    private DataTempoBeat dataTempoBeat;
    
    public MusicAnalysis(DataSample dataSample, int keyNum, int normal)
    {
        this.keyNum = keyNum;
        // keyIndex is 0 for four keys; this constructor takes keyNum before normal, the reverse of
        // the order in analysis().
        keyIndex = keyNum - 4;
        level1 = levels1[normal];
        level2 = levels2[normal];
        level3 = levels3[normal];
        dataTempoBeat = new DataTempoBeat();
        createTempoBeat(dataSample);
        dataTempoBeat.setTempoBeats(tempoBeats);
        // The subclass's beats are handed to the result, and this instance drops its own reference
        // to the array.
        tempoBeats = null;
    }
    
    public DataTempoBeat getTempoBeat()
    {
    	// Hands the result over once; later calls return null.
    	DataTempoBeat tmp = dataTempoBeat;
		dataTempoBeat = null;
		return tmp;
    }
    
    private void createTempoBeat(DataSample dataSample)
    {
    	dataVal = dataSample.getData();
    	// Total time is the entry count divided by 100, so 100 entries count as one unit of time.
    	dataTempoBeat.setTotalTime(dataVal.length / 100f);
        //計算最近平均能量
        getDataAvgNear();
        //計算長時間平均能量
        getDataAvgLong();
        //計算分析
        getDataTempoBeat();
        
        // In debug mode the result keeps this instance, so the value and average arrays stay
        // reachable through it.
        if(Doodle.tempoBeatDebug())
        {
        	dataTempoBeat.musicAnalysis = this;
        }
    }
    
    public int[] getTempDataVal()
    {
    	return dataVal;
    }
    
    //最近平均能量
    private void getDataAvgNear()
    {
        // Example with width 11: the first loop sums entries 0 to 10, and at i = 6 the second loop
        // adds entry 11 and drops entry 0, giving the sum of entries 1 to 11, centred on 6.
        // Entries 0 to 5 and the last 5 stay 0, the division truncates, and at least 11 entries
        // are needed.
        int sumNear = 0;
        int i;
        dataAvgNear = new int[dataVal.length];
        for(i = 0; i < widthNear; i++)
            sumNear += dataVal[i];

        for(i = widthNear / 2 + 1; i < dataVal.length - widthNear / 2; i++)
        {
            sumNear += dataVal[i + widthNear / 2];
            sumNear -= dataVal[i - widthNear / 2 - 1];
            dataAvgNear[i] = sumNear / widthNear;
        }

    }
    
    public int[] getTempDataAvgNear()
    {
    	return dataAvgNear;
    }
    
    //長時間平均能量
    private void getDataAvgLong()
    {
        // Same sliding sum with width 101: entries 0 to 50 and the last 50 stay 0, and at least
        // 101 entries are needed.
        int sumLong = 0;
        int i;
        dataAvgLong = new int[dataVal.length];
        for(i = 0; i < widthLong; i++)
            sumLong += dataVal[i];

        for(i = widthLong / 2 + 1; i < dataVal.length - widthLong / 2; i++)
        {
            sumLong += dataVal[i + widthLong / 2];
            sumLong -= dataVal[i - widthLong / 2 - 1];
            dataAvgLong[i] = sumLong / widthLong;
        }

    }
    
    public int[] getTempDataAvgLong()
    {
    	return dataAvgLong;
    }
    
    /*本類所包含的方法不足以成功分析音樂，猜測玩法,請用子類*/
    
    //分析
    protected void getDataTempoBeat()
    {

    }
    
    public float getLevel1()
    {
    	return level1;
    }
    
    public float getLevel2()
    {
    	return level2;
    }
    
    public float getLevel3()
    {
    	return level3;
    }
    
    public static DataTempoBeat analysis(DataSample dataSample, int normal, int keyNum)
    {
    	MusicAnalysis instance;
    	
    	// FreeMode songs whose pathIndex is "2" get the Hard analysis even at difficulty 1;
    	// otherwise difficulty 0 gives Easy, 1 gives Normal and anything else gives Hard.
    	if(DataUI.getInstance().getPlayMode() == DataUI.PlayMode.FreeMode &&
    			DataUI.getInstance().getDataMusicFile().pathIndex.equals("2") &&
    			normal == 1)
    	{
    		instance = new MusicAnalysisHard(dataSample, keyNum);
    	}
    	else if(normal == 0)
    	{
    		instance = new MusicAnalysisEasy(dataSample, keyNum);
    	}
    	else if(normal == 1)
    	{
    		instance = new MusicAnalysisNormal(dataSample, keyNum);
    	}
    	else
    	{
    		instance = new MusicAnalysisHard(dataSample, keyNum);
    	}
    	
    	return instance.getTempoBeat();
    }
}
