/*
 * Converts the per-sample loudness arrays inherited from MusicAnalysis into a chart of TempoBeat
 * notes. getDataTempoBeat scans for stretches where dataAvgNear rises above level1 times
 * dataAvgLong, finds each stretch's peak, and sends it to one of three note builders by stretch
 * length: single taps, short two-key slides, or long slides. The builders pick keys by walking
 * threshold tables indexed by keyIndex and append beats to a shared pooled list, which is then
 * copied into tempoBeats. Long slides reuse two Track buffers to split a stretch into level bands
 * before laying out slide points.
 */
package com.draveno.music.game.util;

import com.badlogic.gdx.utils.PooledLinkedList;
import com.draveno.music.game.data.DataSample;
import com.draveno.music.game.data.DataTempoBeat.TempoBeat;

public class MusicAnalysisNormal extends MusicAnalysis{
	/**
	 * Shared output buffer that every add* helper appends to; getDataTempoBeat allocates it, so
	 * the builders must not run before that.
	 */
	private PooledLinkedList<TempoBeat> list;

	public MusicAnalysisNormal(DataSample dataSample, int keyNum) {
		super(dataSample, keyNum, 1);
	}
	
	@Override
	protected void getDataTempoBeat() {
		// 128 is the node pool size, not a cap on the number of beats.
		list = new PooledLinkedList<TempoBeat>(128);
		track1=new Track();track2=new Track();
		
		for(int p=0,q=0,n=dataVal.length;p<n;p=q){
			// Scans the quiet gap. Within the last 1000 samples, a near average of 150000 or more
			// also ends the gap.
			for(q=p;q<n && (q<dataVal.length-1000 || dataAvgNear[q]<150000) && dataAvgNear[q]<=dataAvgLong[q]*level1;q++);
			// Forces every gap to be at least 20 samples, so a segment can start no sooner than 20
			// samples after the previous one ended.
			if(q-p<20)q=p+20;if(q>=n)break;p=q;
			// Scans the loud segment. Within the last 1000 samples, a near average of 150000 or
			// less also ends it.
			for(;q<n && (q<dataVal.length-1000 || dataAvgNear[q]>150000) && dataAvgNear[q]>=dataAvgLong[q]*level1;q++);
			
			// Cuts an over-long segment at its quietest sample, searched only at least 200 samples
			// from each end. Because the next pass starts from the cut, the remainder becomes its
			// own segment.
			if(q-p>600){//split a slide-long-out
				int tmp=2100000000,tmp2=p+200;
				for(int k=p+200,m=q-200;k<m;k++)
					if(dataAvgNear[k]<tmp){
						tmp=dataAvgNear[k];
						tmp2=k;
					}
				q=tmp2;
			}if(q-p<4)continue;
			
			// Finds the first sample with the highest near average. mxR is that peak relative to
			// the long average at the same index.
			int mx=-1,i=p;for(int k=i;k<q;k++)if(dataAvgNear[k]>mx){mx=dataAvgNear[k];i=k;}
			float mxR=((float)mx)/dataAvgLong[i];
			// Segments of 4–39 samples become taps, 40–59 short slides, and 60 or more long
			// slides.
			if(q-p<40)getDataSingle(mxR, i);
			else if(q-p<60)getDataSlideShort(p,q,mxR, i);
			else getDataSlideLong(p,q,mxR,i);
		}
		
		tempoBeats=new TempoBeat[list.size()];
		// The list is walked with its own iterator, so iter() must reset it before next() is used.
		list.iter();
		for(int i=0,n=list.size();i<n;i++)tempoBeats[i]=list.next();
	}
	private void addSingleTempo(int i,int bit){
		TempoBeat tmp=new TempoBeat();
		tmp.tempoTimes=new int[1];	tmp.tempoKeys=new int[1];
		// Times are sample indexes multiplied by 10.
		tmp.tempoTimes[0]=i*10;		tmp.tempoKeys[0]=bit;
		list.add(tmp);
	}
	/**
	 * One row per keyIndex, each in descending order; SINGLE_KEYS has a matching row of the same
	 * length.
	 */
	private static final float[][] SINGLE_RIGHT=new float[][]{{2.4f, 2.2f, 2.0f, 1.8f, 1.6f, 1.4f, 1.2f, 1.0f},				{2.6f, 2.4f, 2.2f, 2.1f, 2.0f, 1.8f, 1.6f, 1.4f, 1.3f, 1.2f, 1.0f},				{2.7f,2.6f,2.5f,2.4f,2.2f,2.1f,2.0f,1.8f,1.6f,1.4f,1.3f,1.2f,1.0f}};
	private static final int[][][] SINGLE_KEYS=new int[][][]{{{1, 2},{1}, 	{2}, 	{0, 2},{1, 3},{0}, 	{3}, 	{0, 3}},		{{2},{1, 3}, 	{1}, 	{0, 2},{3}, 	{0, 3},{1, 4}, 	{0}, 	{2, 4},{4}, 	{0, 4}},		{{2,3},{2},{3},{1,4},{1},{0,3},{4},{0,4},{1,5},{0},{2,5},{5},{0,5}}};
	/**
	 * Takes the first threshold that mxR exceeds. For example, with keyIndex 0 and mxR 2.1, the
	 * index-2 entry (2.0) is the first exceeded, giving key 2. A two-key entry adds two separate
	 * taps at the same time, and mxR ≤ 1.0 adds nothing for keyIndex 0.
	 */
	private void getDataSingle(float mxR,int mxTime){
		float[] floats=SINGLE_RIGHT[keyIndex];
		for(int k=0;k<floats.length;k++)
			if(mxR>floats[k]){
				int[] key=SINGLE_KEYS[keyIndex][k];
				for(int j=0;j<key.length;j++)addSingleTempo(mxTime,key[j]);
				break;
			}
	}
	
	/**
	 * Indexed by [keyIndex][bit][k]. A trailing 0.0f means any positive ratio matches, but
	 * keyIndex 1, bit 4 ends at 1.8f and can match nothing.
	 */
	private static final float[][][] SHORT_RIGHT=new float[][][]{
			{{2.5f, 2.3f, 2.2f,0.0f},{2.5f, 2.3f, 2.2f,0.0f},{2.5f, 2.3f, 2.2f,0.0f},{2.5f, 2.3f, 2.2f,0.0f},{2.4f, 2.1f, 1.8f,0.0f},},
			{{2.7f, 2.5f, 2.3f, 2.2f, 1.9f,0.0f},{2.7f, 2.5f, 2.3f, 2.2f, 1.9f,0.0f},{2.7f, 2.5f, 2.3f, 2.2f, 1.9f,0.0f},
			{2.7f, 2.5f, 2.3f, 2.2f, 1.9f,0.0f},{2.3f, 2.2f, 2.1f, 2.0f, 1.9f, 1.8f}},
			{{2.75f, 2.7f, 2.675f, 2.625f, 2.575f, 2.55f, 2.2f, 2.05f, 2.0f, 1.85f, 1.75f,0.0f},{2.75f, 2.7f, 2.675f, 2.625f, 2.575f, 2.55f, 2.2f, 2.05f, 2.0f, 1.85f, 1.75f,0.0f},
			{2.75f, 2.7f, 2.675f, 2.625f, 2.575f, 2.55f, 2.2f, 2.05f, 2.0f, 1.85f, 1.75f,0.0f},{2.75f, 2.7f, 2.675f, 2.625f, 2.575f, 2.55f, 2.2f, 2.05f, 2.0f, 1.85f, 1.75f,0.0f},
			{2.5f, 2.4f, 2.3f, 2.2f, 2.1f, 2.0f, 1.9f,0.0f}}};
	/**
	 * Entries of length 2 form one slide pair, length 3 a pair plus a tap, and length 4 two pairs.
	 */
	private static final int[][][][] SHORT_KEYS=new int[][][][]{	{
			{{1,0,2},{1,0,3},{2,0},{1,0}},
			{{2,3,1},{2,3,0},{1,3},{2,3}},
			{{0,1,2},{0,1,3},{0,2},{0,1}},
			{{3,2,1},{3,2,0},{3,1},{3,2}},
			{{0,1,3,2},{1,0,2,3},{0,1,2,3},{3,2,1,0}}}	//4-key
			,{
			{{1,0,2},{1,0,3},{1,0,4},{2,0},{1,0},{2,1}},
			{{3,4,2},{3,4,1},{3,4,0},{2,4},{3,4},{2,3}},
			{{0,1,2},{0,1,3},{0,1,4},{0,2},{0,1},{1,2}},
			{{4,3,2},{4,3,1},{4,3,0},{4,2},{4,3},{3,2}},
			{{0,1,4,3},{1,0,3,4},{0,1,3,2},{1,0,2,3},{1,2,4,3},{2,1,3,4}}}	//5-key
			,{
			{{2,0,5},{2,1,5},{2,0,4},{2,1,4},{2,1,3},{2,0,3},{2,1},{1,0,5},{2,0},{1,0,4},{1,0,3},{1,0}},
			{{3,5,0},{3,4,0},{3,5,1},{3,4,1},{3,4,2},{3,5,2},{3,4},{4,5,0},{3,5},{4,5,1},{4,5,2},{4,5}},
			{{0,2,5},{1,2,5},{0,2,4},{1,2,4},{1,2,3},{0,2,3},{1,2},{0,1,5},{0,2},{0,1,4},{0,1,3},{0,1}},
			{{5,3,0},{4,3,0},{5,3,1},{4,3,1},{4,3,2},{5,3,2},{4,3},{5,4,0},{5,3},{5,4,1},{5,4,2},{5,4}},
			{{0,1,5,4},{1,0,4,5},{1,2,4,3},{2,1,3,4},{0,1,4,5},{1,0,5,4},{1,2,3,4},{2,1,4,3}}}	//6-key
	};
	private void addSlideShortTempo(int i,int bit1,int bit2){
		TempoBeat tmp=new TempoBeat();
		tmp.tempoTimes=new int[2];		tmp.tempoKeys=new int[2];
		tmp.tempoTimes[0]=i*10;tmp.tempoTimes[1]=i*10;
		tmp.tempoKeys[0]=bit1;tmp.tempoKeys[1]=bit2;
		list.add(tmp);
	}
	private void getDataSlideShort(int p,int q,float mxR,int mxTime){
		int bit;
		// A peak in the first 40% gives bit 0 or 1, and one in the last 40% gives 2 or 3, chosen
		// by the parity of (int)(mxR*10-10). For example, p=100, q=150, peak at 115 with mxR 2.35
		// gives 13, which is odd, so bit 1. Under keyIndex 0 that selects {2,3,0}: a 2→3 pair plus
		// a tap on 0.
		if(mxTime<=p+(q-p)*4/10)bit=((int)(mxR*10-10))%2==0?0:1;
		else if(mxTime>=p+(q-p)*6/10)bit=((int)(mxR*10-10))%2==0?2:3;
		else bit=4;
		
		float[] floats=SHORT_RIGHT[keyIndex][bit];int[][] keys=SHORT_KEYS[keyIndex][bit];
		for(int k=0;k<floats.length;k++)
			if(mxR>floats[k]){
				int[] key=keys[k];
				switch(key.length){
				case 1:addSingleTempo(mxTime, key[0]);break;
				case 2:addSlideShortTempo(mxTime, key[0], key[1]);break;
				case 3:addSlideShortTempo(mxTime, key[0], key[1]);addSingleTempo(mxTime, key[2]);break;
				case 4:addSlideShortTempo(mxTime, key[0], key[1]);addSlideShortTempo(mxTime, key[2], key[3]);break;
				}break;
			}
	}
	
	/**
	 * Fractions of the distance from level1 to level2, so each threshold is level1 + (level2 −
	 * level1) × fraction.
	 */
	private final static float[][] LONG_RIGHT=new float[][]{	{0.95f,0.9f,0.7f,0.5f,0.3f,0.1f,0.05f,0.0f},				{0.95f,0.9f,0.85f,0.7f,0.55f,0.4f,0.25f,0.15f,0.1f,0.05f,0.0f},			{0.95f, 0.9f, 0.85f, 0.75f, 0.65f, 0.55f, 0.45f, 0.35f, 0.25f, 0.15f, 0.1f, 0.05f, 0.0f}  };
	private final static int[][][] LONG_KEYS=new int[][][]{		{{1,2},{0,2},{1},{2},{0},{3},{0,3},{1,3}},		{{0,2},{1,3},{0,3},{1},{3},{0},{4},{2},{0,4},{1,4},{2,4}},		{{0,3},{1,4},{0,4},{1},{4},{0},{2,3},{5},{2},{3},{0,5},{1,5},{2,5}}};
	/**
	 * With tmp null, a new beat is created and listed. Otherwise the given beat, already in the
	 * list, is overwritten as a hold from p to q on one key.
	 */
	private void addSlideLongTempo(int p,int q,int bit,TempoBeat tmp){
		if(tmp==null){tmp=new TempoBeat();list.add(tmp);}
		tmp.tempoTimes=new int[2];		tmp.tempoKeys=new int[2];
		tmp.tempoTimes[0]=p*10;		tmp.tempoTimes[1]=q*10;
		tmp.tempoKeys[0]=bit;tmp.tempoKeys[1]=bit;
	}
	private void getDataSlideLongSingle(int p,int q,float mxR,TempoBeat tmp1){
		float[] floats=LONG_RIGHT[keyIndex];int[][] keys=LONG_KEYS[keyIndex];
		for(int k=0;k<floats.length;k++)
			if(mxR>(level2-level1)*floats[k]+level1){
				int[] key=keys[k];
				// A two-key entry fills tmp1 with the first key and adds a parallel hold for the
				// second.
				switch(key.length){case 1:addSlideLongTempo(p, q, key[0], tmp1);break;
				case 2:addSlideLongTempo(p, q, key[0], tmp1);addSlideLongTempo(p, q, key[1], null);break;
				}break;
			}
	}
	
	private void getDataSlideLong(int p,int q,float mxR,int mxTime){
		// circle holds when the peak ratio lies in the top third (from 0.66) of the band from
		// level2 to level3.
		final boolean circle=mxR<level3&&mxR>(level3-level2)*0.66f+level2;
		final boolean ifLeft=((int)(10*mxR))%2==0;
		// tmp1 is listed before it is filled, so it keeps its place in the output even if it is
		// later rebuilt.
		TempoBeat tmp1=new TempoBeat();list.add(tmp1);
		
		//split the segment into level-0 / level-1 / level-2 tracks
		track1.trackCur=0;
		// Alternates runs at or below level2, kept as level 0 with their minimum index, and runs
		// above level2. The latter are split again by level3 into levels 1 (minimum index) and 2
		// (maximum index). The first add is level 0 and may be empty.
		for(int i=p,n=q,last=p;i<n;i=last){
			int cur=i;for(;cur<n && dataAvgNear[cur]<=dataAvgLong[cur]*level2;cur++);
			int mn=2100000000,mnI=last;for(int k=last;k<cur;k++)if(dataAvgNear[k]<mn){mn=dataAvgNear[k];mnI=k;}
			track1.add(0, last, cur, mnI);if(cur==n)break;//outcircle
			for(last=cur;last<n && dataAvgNear[last]>=dataAvgLong[last]*level2;last++);

			track2.trackCur=0;
			for(int j=cur,m=last,last2=cur;j<m;j=last2){
				int cur2=j;for(;cur2<m && dataAvgNear[cur2]<=dataAvgLong[cur2]*level3;cur2++);
				int mn2=2100000000,mnI2=last2;for(int k=last2;k<cur2;k++)if(dataAvgNear[k]<mn2){mn2=dataAvgNear[k];mnI2=k;}
				track2.add(1, last2, cur2, mnI2);if(cur2==m)break;//incircle outsub-track
				for(last2=cur2;last2<m && dataAvgNear[last2]>=dataAvgLong[last2]*level3;last2++);
				int mx3=-1,mx4=cur2;for(int k=cur2;k<last2;k++)if(dataAvgNear[k]>mx3){mx3=dataAvgNear[k];mx4=k;}
				track2.add(2, cur2, last2, mx4);
			}
			
			// Copies the sub-tracks into track1 in order; Track.add merges any run that continues
			// the previous level.
			for(int k=0;k<track2.trackCur;k++)
				if(track2.trackLevel[k]==1)track1.add(1, track2.trackStart[k], track2.trackEnd[k], track2.trackIndex[k]);//addTrack
				else track1.add(2, track2.trackStart[k], track2.trackEnd[k], track2.trackIndex[k]);
		}

		if(track1.trackCur==1)getDataSlideLongSingle(p,q, mxR, tmp1);
		else{
			int len=0,ii=1;
			// Picks the starting track from the first three. Longer than 50 gives a start and end
			// point, longer than 30 (or the fallback) gives only an end point.
			if(track1.trackEnd[0]-track1.trackStart[0]>50){len+=2;ii=1;}
			else if(track1.trackEnd[0]-track1.trackStart[0]>30){len+=1;ii=1;}
			else if(track1.trackEnd[1]-track1.trackStart[1]>50){len+=2;ii=2;}
			else if(track1.trackEnd[1]-track1.trackStart[1]>30){len+=1;ii=2;}
			else if(track1.trackEnd[2]-track1.trackStart[2]>50){len+=2;ii=3;}
			else {len+=1;ii=3;}
			// Counting pass only: it sizes the arrays for the fill pass below, which must follow
			// the same rules.
			for(int m=track1.trackStart[ii-1],n=track1.trackEnd[ii-1],k=ii;k<track1.trackCur;k++){
				int lastn=n;
				if(track1.trackEnd[k]<n)continue;
				else n=track1.trackEnd[k];
				if(n-lastn<20)n=lastn+20;if(n>q-20)n=q-20;//at least 20 long, but not past the segment end
				if(n-lastn>=20)len+=2;
			}
			tmp1.tempoKeys=new int[len];	tmp1.tempoTimes=new int[len];
			int j=0,ii2=1;
			if(track1.trackEnd[0]-track1.trackStart[0]>50){
				tmp1.tempoTimes[j]=track1.trackStart[0]*10;	tmp1.tempoKeys[j]=0;j++;
				tmp1.tempoTimes[j]=track1.trackEnd[0]*10;	tmp1.tempoKeys[j]=0;j++;
			}
			else if(track1.trackEnd[0]-track1.trackStart[0]>30){tmp1.tempoTimes[j]=track1.trackEnd[0]*10;	tmp1.tempoKeys[j]=0;j++;
			}
			else if(track1.trackEnd[1]-track1.trackStart[1]>50){
				tmp1.tempoTimes[j]=track1.trackStart[1]*10;	tmp1.tempoKeys[j]=track1.trackLevel[1];j++;
				tmp1.tempoTimes[j]=track1.trackEnd[1]*10;	tmp1.tempoKeys[j]=track1.trackLevel[1];j++;
				ii2=2;
			}
			else if(track1.trackEnd[1]-track1.trackStart[1]>30){tmp1.tempoTimes[j]=track1.trackEnd[1]*10;	tmp1.tempoKeys[j]=track1.trackLevel[1];j++;
				ii2=2;
			}
			else if(track1.trackEnd[2]-track1.trackStart[2]>50){
				tmp1.tempoTimes[j]=track1.trackStart[2]*10;	tmp1.tempoKeys[j]=track1.trackLevel[2];j++;
				tmp1.tempoTimes[j]=track1.trackEnd[2]*10;	tmp1.tempoKeys[j]=track1.trackLevel[2];j++;
				ii2=3;
			}
			else {tmp1.tempoTimes[j]=track1.trackEnd[2]*10;	tmp1.tempoKeys[j]=track1.trackLevel[2];j++;
				ii2=3;
			}
			for(int m=track1.trackStart[ii2-1],n=track1.trackEnd[ii2-1],k=ii2;k<track1.trackCur;k++){
				int lastn=n;
				if(track1.trackEnd[k]<n)continue;
				else n=track1.trackEnd[k];if(n-lastn<20)n=lastn+20;if(n>q-20)n=q-20;//at least 20 long, but not past the segment end
				if(n-lastn>=20){
					// A run at the same level as the last point just moves that point later.
					// Otherwise two points are added at the old and new ends.
					if(track1.trackLevel[k]==tmp1.tempoKeys[j-1]){
						tmp1.tempoTimes[j-1]=n*10;	tmp1.tempoKeys[j-1]=track1.trackLevel[k];
					}else{
						tmp1.tempoTimes[j]=lastn*10;	tmp1.tempoKeys[j]=track1.trackLevel[k];j++;
						tmp1.tempoTimes[j]=n*10;	tmp1.tempoKeys[j]=track1.trackLevel[k];j++;
					}
				}
			}if(j<tmp1.tempoKeys.length){
				// Trims the arrays, since merged runs can leave fewer points than counted.
				int[] key=tmp1.tempoKeys;int[] time=tmp1.tempoTimes;
				tmp1.tempoKeys=new int[j];	tmp1.tempoTimes=new int[j];
				for(int k=0;k<j;k++){tmp1.tempoKeys[k]=key[k];tmp1.tempoTimes[k]=time[k];}
			}
			if(circle){
				//mirrored second slide
				TempoBeat tmp2=new TempoBeat();boolean flag=false;
				tmp2.tempoTimes=new int[tmp1.tempoTimes.length];		tmp2.tempoKeys=new int[tmp1.tempoKeys.length];
				// The second slide uses the same times with keys mirrored as keyNum−1−key.
				for(j=0;j<tmp2.tempoTimes.length;j++){tmp2.tempoTimes[j]=tmp1.tempoTimes[j];tmp2.tempoKeys[j]=keyNum-1-tmp1.tempoKeys[j];}
				
				// For 4 or 5 keys, points on key 2 are moved to keys 0 or 1 so the two slides
				// separate. When flag is set, the mirror is dropped.
				if(keyNum==4||keyNum==5){
				if(tmp1.tempoKeys[0]==2){
					if(tmp1.tempoKeys.length==1){tmp1.tempoKeys[0]=1;tmp2.tempoKeys[0]=2;}
					else if(tmp1.tempoKeys[1]==2){tmp1.tempoKeys[0]=tmp1.tempoKeys[1]=tmp1.tempoKeys[0]=tmp1.tempoKeys.length>2?tmp1.tempoKeys[2]:0;
						tmp2.tempoKeys[0]=tmp2.tempoKeys[1]=keyNum-1-tmp1.tempoKeys[0];}
					else{tmp1.tempoKeys[0]=1-tmp1.tempoKeys[1];tmp2.tempoKeys[0]=keyNum-1-tmp1.tempoKeys[0];}
				}for(j=1;j<tmp1.tempoTimes.length;j++){
					if(tmp1.tempoKeys[j]==2){
						if(tmp1.tempoTimes[j-1]==tmp1.tempoTimes[j]){tmp1.tempoKeys[j]=1-tmp1.tempoKeys[j-1];tmp2.tempoKeys[j]=keyNum-1-tmp1.tempoKeys[j];}
						else if(j+1<tmp1.tempoTimes.length&&tmp1.tempoKeys[j+1]==tmp1.tempoKeys[j-1]){tmp1.tempoKeys[j-1]=2;flag=true;break;}
						else{tmp1.tempoKeys[j]=tmp1.tempoKeys[j-1];tmp2.tempoKeys[j]=keyNum-1-tmp1.tempoKeys[j];}
					}
				}}
				if(!flag)list.add(tmp2);
			}else if(!ifLeft)for(j=0;j<tmp1.tempoKeys.length;j++)tmp1.tempoKeys[j]=keyNum-1-tmp1.tempoKeys[j];
		}
	}
	
	/**
	 * Fixed-capacity record of level runs as parallel arrays. trackCur counts the used entries.
	 */
	public class Track {
		public static final int trackLen=128;
		public int[] trackLevel,trackStart,trackEnd,trackIndex;
		public int trackCur=0;
		public Track(){
			trackLevel=new int[trackLen];
			trackStart=new int[trackLen];
			trackEnd=new int[trackLen];
			trackIndex=new int[trackLen];
		}
		public void add(int level,int start,int end,int index){
			// Adds beyond 128 entries are silently ignored.
			if(trackCur==trackLen)return;
			else if(trackCur>0 && trackLevel[trackCur-1]==level)trackEnd[trackCur-1]=end;
			else{
				trackLevel[trackCur]=level;
				trackStart[trackCur]=start;
				trackEnd[trackCur]=end;
				trackIndex[trackCur]=index;
				trackCur++;
			}
		}
		public int getPrevLevel(){
			// Returns 0 when empty.
			return trackCur==0?0:trackLevel[trackCur-1];
		}
	}
	/**
	 * Scratch buffers reused across segments and reset through trackCur. track1 holds the whole
	 * segment, and track2 one above-level2 run.
	 */
	private Track track1,track2;
}
