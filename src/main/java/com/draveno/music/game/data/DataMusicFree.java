package com.draveno.music.game.data;

import com.badlogic.gdx.Gdx;

/**
 * Catalogue of free-play songs and their saved best scores. Entry i of every static table below
 * belongs to the same song. load() walks musicNames.length entries, so each table must be at least
 * that long (33 now).
 */
public class DataMusicFree extends Data {
	public static final int MAX_RECORD = 10;
	public static final String[] musicNames = { "I dunno", "Suck City", "Happy Rock", "Act Cool", "There's A Better WAY", "As I Lay Dying", "Man On Wire",
		"No.02", "WORDS", "Sweet Hell", "On Your Grave", "Cabalista", "12 MORNINGS", "Rumble", "Going Higher",
		"A New Beginning", "Emerge In Love", "Improvisation On Friday", "Spinnin", "Start Again",
		"Silence Await", "The Long Goodbye", "Pulse", "BeeKoo mix", "Blue Circels", "Photo theme:Window like",
		"Me Duele", "BACK TO THE WOODS", "FUNKY JUNKY", "GREEN LEAVES", "LAZY DAY", "MOUNTAIN SUN", "PIONEERS" };

	public static final String[] musicArtists = { "Grapes", "Black Math", "BenSound", "Loveshadow", "Loveshadow", "John Doe", "John Doe", "Room For A Ghost",
		"Jason Shaw", "Voodoo Puppets", "wellman", "Wild Shores", "Jason Shaw", "BenSound", "BenSound", "BenSound", "Alex Beroza", "Alex Beroza",
		"Alex Beroza", "Alex Beroza", "CDK", "Jonhn Pazdan", "George Ellinas", "Lasswell", "Unreal_dm", "Antony Raijekov", "John Doe",
		"Jason Shaw", "Jason Shaw", "Jason Shaw", "Jason Shaw", "Jason Shaw", "Jason Shaw" };

	public static final int[] musicUnlockLevels = { 1, 1, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 };

	public static final int[] musicTotalTimes = { 165, 125, 105, 228, 235, 117, 124, 275, 173, 185, 281, 249, 153, 154, 244, 154, 232, 217, 212, 247, 198,
		134, 197, 253, 157, 202, 111, 64, 138, 136, 134, 153, 173 };
	/**
	 * An entry may be null where a song has no attribution link; load() copies the null through
	 * unchanged.
	 */
	public static final String[] CC_URL_1 = {
		"http://dig.ccmixter.org/files/grapes/16626",
		"http://freemusicarchive.org/music/Black_Math/Counterfeit_Unrealities/08_Suck_City_1307",
		"http://www.bensound.com/royalty-free-music/rock",
		"http://dig.ccmixter.org/files/Loveshadow/14782",
		"http://dig.ccmixter.org/files/Loveshadow/34402",
		null,
		null,
		"http://freemusicarchive.org/music/Room_For_A_Ghost/3_Song_EP/room_for_a_ghost_-__No02",
		"http://freemusicarchive.org/music/Jason_Shaw/Audionautix_Acoustic/",
		"http://freemusicarchive.org/music/Voodoo_Puppets/Well_To_Hell/03_-_SWEET_HELL",
		"http://dig.ccmixter.org/files/wellman/21636",
		"http://freemusicarchive.org/music/Wild_Shores/Wild_Shores/Cabalista",
		"http://freemusicarchive.org/music/Jason_Shaw/Audionautix_Acoustic/",
		"http://www.bensound.com/royalty-free-music/rock",
		"http://www.bensound.com/royalty-free-music/rock",
		"http://www.bensound.com/royalty-free-music/rock",
		"http://dig.ccmixter.org/files/AlexBeroza/30239",
		"http://dig.ccmixter.org/files/AlexBeroza/17253",
		"http://dig.ccmixter.org/files/AlexBeroza/32423",
		"http://dig.ccmixter.org/files/AlexBeroza/31670",
		"http://dig.ccmixter.org/files/cdk/17432",
		"http://dig.ccmixter.org/files/flatwound/14476",
		"http://ccmixter.org/files/George_Ellinas/14073",
		"http://ccmixter.org/files/lazztunes07/12238",
		"http://ccmixter.org/files/unreal_dm/33850",
		"http://ccmixter.org/salman/files/zeos/2905",
		null,
		"http://freemusicarchive.org/music/Jason_Shaw/Audionautix_Acoustic/",
		"http://freemusicarchive.org/music/Jason_Shaw/Audionautix_Acoustic/",
		"http://freemusicarchive.org/music/Jason_Shaw/Audionautix_Acoustic/",
		"http://freemusicarchive.org/music/Jason_Shaw/Audionautix_Acoustic/",
		"http://freemusicarchive.org/music/Jason_Shaw/Audionautix_Acoustic/",
		"http://freemusicarchive.org/music/Jason_Shaw/Audionautix_Acoustic/",
	};

	public static final String[] CC_URL_2 = {
		"http://creativecommons.org/licenses/by/3.0/",
		"http://creativecommons.org/licenses/by/3.0/",
		"http://creativecommons.org/licenses/by/3.0/",
		"http://creativecommons.org/licenses/by/2.5/",
		"http://creativecommons.org/licenses/by/3.0/",
		null,
		null,
		"http://creativecommons.org/licenses/by/3.0/",
		"http://creativecommons.org/licenses/by/3.0/",
		"http://creativecommons.org/licenses/by/3.0/",
		"http://creativecommons.org/licenses/by/3.0/",
		"http://creativecommons.org/licenses/by/4.0/",
		"http://creativecommons.org/licenses/by/3.0/",
		"http://creativecommons.org/licenses/by/3.0/",
		"http://creativecommons.org/licenses/by/3.0/",
		"http://creativecommons.org/licenses/by/3.0/",
		"http://creativecommons.org/licenses/by/3.0/",
		"http://creativecommons.org/licenses/by/3.0/",
		"http://creativecommons.org/licenses/by/3.0/",
		"http://creativecommons.org/licenses/by/3.0/",
		"http://creativecommons.org/licenses/by/3.0/",
		"http://creativecommons.org/licenses/by/2.5/",
		"http://creativecommons.org/licenses/by/3.0/",
		"http://creativecommons.org/licenses/by/3.0/",
		"http://creativecommons.org/licenses/by/2.5/",
		"http://creativecommons.org/licenses/by/2.5/",
		null,
		"http://creativecommons.org/licenses/by/3.0/",
		"http://creativecommons.org/licenses/by/3.0/",
		"http://creativecommons.org/licenses/by/3.0/",
		"http://creativecommons.org/licenses/by/3.0/",
		"http://creativecommons.org/licenses/by/3.0/",
		"http://creativecommons.org/licenses/by/3.0/",

	};

	private DataMusicFile[] dataMusicFiles;
	/**
	 * One running total per key-count slot 0..2. It stays equal to the sum of that slot's per-song
	 * maxScore values.
	 */
	private int[] maxTotalScores = new int[3];// keyNum
	/**
	 * Ring buffer of the last MAX_RECORD custom-song scores. nextMyMusic is the slot the next
	 * score overwrites.
	 */
	private int[] maxMyMusic = new int[MAX_RECORD];
	private int nextMyMusic;

	/**
	 * Must run before getFreePlayFiles() is used. Until then the file array is null, and
	 * DataMusicIdol.load() indexes into it.
	 */
	@Override
	public void load() {
		dataMusicFiles = new DataMusicFile[musicNames.length];
		for (int i = 0; i < dataMusicFiles.length; i++) {
			dataMusicFiles[i] = new DataMusicFile();
			dataMusicFiles[i].musicName = musicNames[i];
			dataMusicFiles[i].musicSprite = null;
			dataMusicFiles[i].musicArtist = musicArtists[i];
			dataMusicFiles[i].playTime = 0;
			dataMusicFiles[i].unlockLevel = musicUnlockLevels[i];
			dataMusicFiles[i].totalTime = musicTotalTimes[i];
			dataMusicFiles[i].ccUrl1 = CC_URL_1[i];
			dataMusicFiles[i].ccUrl2 = CC_URL_2[i];

			dataMusicFiles[i].musicTempoBeat = null;
			dataMusicFiles[i].musicSample = null;
			dataMusicFiles[i].musicObject = null;
			dataMusicFiles[i].musicData = null;

			// pathIndex is the 1-based position, and it feeds both file names and saved score
			// keys. Reordering the tables moves saved scores and downloaded files onto other
			// songs. Example: i = 3 gives "4", so the file is "musichero/FreePlay/4.mp3".
			dataMusicFiles[i].pathIndex = getFullNum(i + 1);
			// The first three songs ship inside the app; the rest live on external storage and
			// have a download URL.
			if (i < 3) {
				dataMusicFiles[i].pathInternalMusic = "asset/song/" + dataMusicFiles[i].pathIndex + ".mp3";
				dataMusicFiles[i].pathInternalTempo = "asset/song/" + dataMusicFiles[i].pathIndex;
				dataMusicFiles[i].fileMusic = Gdx.files.internal(dataMusicFiles[i].pathInternalMusic);
				dataMusicFiles[i].fileTempo = Gdx.files.internal(dataMusicFiles[i].pathInternalTempo);
				dataMusicFiles[i].urlMusic = null;
				dataMusicFiles[i].urlTempo = null;
			} else {
				dataMusicFiles[i].pathExternalMusic = "musichero/FreePlay/" + dataMusicFiles[i].pathIndex + ".mp3";
				dataMusicFiles[i].pathExternalTempo = "musichero/FreePlay/" + dataMusicFiles[i].pathIndex;
				dataMusicFiles[i].fileMusic = Gdx.files.external(dataMusicFiles[i].pathExternalMusic);
				dataMusicFiles[i].fileTempo = Gdx.files.external(dataMusicFiles[i].pathExternalTempo);
				dataMusicFiles[i].urlMusic = "http://music-cdn.example/FreePlay/" + dataMusicFiles[i].pathIndex;
				dataMusicFiles[i].urlTempo = null;
				dataMusicFiles[i].pathLocalMusic = "FreePlay/" + dataMusicFiles[i].pathIndex + ".mp3";
				dataMusicFiles[i].pathLocalTempo = "FreePlay/" + dataMusicFiles[i].pathIndex;
			}
			for (int j = 0; j < 3; j++)
				dataMusicFiles[i].maxScore[j] = getInteger("maxScore." + j + "." + dataMusicFiles[i].pathIndex, 0);
		}
		// Runs only after the loop, since the totals sum the scores read inside it.
		computeScore();
		myMusicGetScore();
	}

	/**
	 * Plain decimal with no padding: 7 becomes "7".
	 */
	private static String getFullNum(int num) {
		return "" + num;
	}

	private void computeScore() {
		for (int i = 0; i < 3; i++) {
			maxTotalScores[i] = 0;
			for (int j = 0; j < dataMusicFiles.length; j++) {
				maxTotalScores[i] += dataMusicFiles[j].maxScore[i];
			}
		}
	}

	public int getMaxTotalScore(int keyNum) {
		return maxTotalScores[keyNum];
	}

	/**
	 * Keeps only improvements; an equal score does not count. The total is adjusted by the
	 * difference rather than recomputed. Returns the new best score, or -1 when it was not beaten.
	 */
	public int setMaxScore(DataMusicFile dataMusicFile, int keyNum, int score) {
		if (score > dataMusicFile.maxScore[keyNum]) {
			maxTotalScores[keyNum] -= dataMusicFile.maxScore[keyNum];
			maxTotalScores[keyNum] += score;
			dataMusicFile.maxScore[keyNum] = score;
			putInteger("maxScore." + keyNum + "." + dataMusicFile.pathIndex, score);
			flush();
		} else {
			score = -1;
		}
		return score;
	}
	private void myMusicGetScore() {
		for (int i = 0; i < MAX_RECORD; i++) {
			maxMyMusic[i] = getInteger("MyMusic" + i, 0);
		}
		nextMyMusic = getInteger("nextMyMusic", 0);
	}

	/**
	 * Overwrites the oldest slot. Example: with nextMyMusic = 9 the score goes to slot 9 and the
	 * pointer wraps to 0.
	 */
	public void setMyMusicScore(int score) {
		maxMyMusic[nextMyMusic] = score;
		putInteger("MyMusic" + nextMyMusic, score);
		nextMyMusic = (nextMyMusic + 1) % MAX_RECORD;
		putInteger("nextMyMusic", nextMyMusic);
		flush();
	}

	/**
	 * Averages only slots holding a positive score, so empty (0) slots are not counted. Integer
	 * division truncates: 100 and 151 give 125. Returns 0 when no slot is positive.
	 */
	public int getMyMusicScore() {
		int score = 0;
		int count = 0;
		for (int i = 0; i < MAX_RECORD; i++) {
			if (maxMyMusic[i] > 0) {
				count++;
				score += maxMyMusic[i];
			}
		}
		if (count == 0) {
			return 0;
		}
		return score / count;
	}

	private static DataMusicFree instance;

	public static DataMusicFree getInstance() {
		if (instance == null) {
			instance = new DataMusicFree();
		}
		return instance;
	}

	public DataMusicFree() {
		super("free");
	}

	public DataMusicFile[] getFreePlayFiles() {
		return dataMusicFiles;
	}
}
