/*
 * Named integer codes for a download task's state, numbered from 0 to 6.
 */
package app.download;

/**
 * The states of a DownloadTask2.
 */
final class DownloadState
{
	static final int IDLE = 0;
	static final int DOWNLOADING = 1;
	static final int PAUSED = 2;
	static final int STOPPED = 3;
	static final int FINISHED = 4;
	static final int INSTALLED = 5;
	static final int DISCONNECTED = 6;
}
