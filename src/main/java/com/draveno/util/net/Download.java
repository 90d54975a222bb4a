/*
 * Downloads one URL into a byte array by splitting it into HTTP range requests run on parallel
 * threads. getInstance builds the object and starts the main thread, which sends a HEAD request to
 * check for status 200 and read the content length. It then creates the shared DownloadTask and
 * starts THREAD_NUM worker threads and returns without waiting for them. Each worker claims a
 * chunk from the task, fetches it with a Range header straight into the shared buffer, retries on
 * timeouts, and reports the chunk as finished. Callers poll getPercent, getData and getError, and
 * any error sets the cancel flag that the workers check before each attempt.
 */
package com.draveno.util.net;

import com.badlogic.gdx.Gdx;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class Download
{
	private static final String ERROR_SERVER = "Server error.";
	private static final String ERROR_URL = "Url error.";
	private static final String ERROR_TIMEOUT_CONNECT = "Connect server time out.";
	private static final String ERROR_TIMEOUT_READ = "Receive data time out.";
	private static final String ERROR_TIMEOUT_DOWNLOAD = "Download data time out.";
	private static final String ERROR_OTHER = "Network error.";
	/**
	 * Public because the main thread also catches the OutOfMemoryError thrown when DownloadTask
	 * allocates a buffer of the whole file length.
	 */
	public static final String ERROR_OUT_OF_MEMORY = "Out of Memory";

	public static final int THREAD_NUM = 20;
	/**
	 * Chunk size in bytes: a 200000-byte file splits into chunks at 0, 65536 and 131072 of 65536
	 * bytes and one at 196608 of 3392 bytes, so with 20 workers 16 of them find no chunk and quit
	 * at once.
	 */
	public static final int THREAD_SIZE = 65536;
	/**
	 * Compared in whole seconds against the time since any worker last finished a chunk.
	 */
	public static final int TIME_OUT_SEC = 20;

	private DownloadMainThread mainThread;
	private DownloadTask task;

	private volatile boolean cancel = false;	// 无论中途是否出错，当这个值设为true时所有进程都会退出
	private volatile int percent;
	/**
	 * Holds the finished buffer until getData takes it; stays null until the last chunk is
	 * reported.
	 */
	private volatile byte[] data;
	private volatile String errMessage;

	/**
	 * Package-private, so outside callers go through getInstance, which also starts the download.
	 */
	Download(String url)
	{
		mainThread = new DownloadMainThread(url);
	}

	// 开始下载线程
	private void start()
	{
		new Thread(mainThread).start();
	}

	// 取消下载
	public void cancel()
	{
		cancel = true;
	}
	public boolean isCanceled()
	{
		return cancel;
	}

	// 错误处理函数，错误发生时可以中断所有进程
	private synchronized void setError(String message)
	{
		// A later error overwrites the message; setting cancel here is what makes the main thread
		// and every worker stop at their next check.
		errMessage = message;
		cancel = true;
	}
	public synchronized String getError()
	{
		return errMessage;
	}

	private synchronized void setPercent(int value)
	{
		percent = value;
		// Called on every finished chunk, so each update is also logged.
		Gdx.app.debug("Download", "percent = " + value);
	}
	public synchronized int getPercent()
	{
		return percent;
	}

	private synchronized void setData(byte[] bytes)
	{
		data = bytes;
	}
	public synchronized byte[] getData()
	{
		// Hands the buffer over once: the field is cleared, so a second call returns null.
		byte[] returnData = data;
		data = null;
		return returnData;
	}

	// 下载主进程。接收文件大小等信息，分配下载任务给下载子进程
	public class DownloadMainThread implements Runnable
	{
		private String urlString;

		public DownloadMainThread(String url)
		{
			urlString = url;
		}

		@Override
		public void run()
		{
			HttpURLConnection connection = null;

			// A cancel that arrives before this thread runs means no request is made at all.
			if (isCanceled())
			{
				Gdx.app.debug("DownloadMainThread", "canceled");
				return;
			}

			try
			{
				// 首先测试是否能访问到文件，并且获得文件大小等信息
				long t = System.nanoTime();
				URL url = new URL(urlString);
				Gdx.app.debug("DownloadMainThread", "create url = " + urlString + " in " + (System.nanoTime() - t) / 1000000 + " ms");
				t = System.nanoTime();

				connection = (HttpURLConnection)url.openConnection();
				Gdx.app.debug("DownloadMainThread", "open connection in " + (System.nanoTime() - t) / 1000000 + " ms");
				t = System.nanoTime();

				// HEAD returns only headers, so the status and Content-Length are read without
				// transferring the body.
				connection.setRequestMethod("HEAD");
				connection.setConnectTimeout(3000);
				connection.setReadTimeout(5000);
				connection.setRequestProperty("Connection", "Keep-Alive");

				t = System.nanoTime();
				// getResponseCode makes the connection, so the 3 s connect and 5 s read timeouts
				// apply here.
				int responseCode = connection.getResponseCode();
				Gdx.app.debug("DownloadMainThread", "responseCode = " + responseCode + " in " + (System.nanoTime() - t) / 1000000 + " ms");
				if (responseCode != HttpURLConnection.HTTP_OK)
				{
					Gdx.app.error("DownloadMainThread", "error responseCode " + responseCode);
					setError(ERROR_SERVER);
					return;
				}

				t = System.nanoTime();
				int fileLength = connection.getContentLength();
				Gdx.app.debug("DownloadMainThread", "content length = " + fileLength + " in " + (System.nanoTime() - t) / 1000000 + " ms");
				// HttpURLConnection reports -1 when the length is unknown; the buffer must be
				// sized up front, so such responses are rejected.
				if (fileLength < 0)
				{
					Gdx.app.error("DownloadMainThread", "error content length " + fileLength);
					setError(ERROR_SERVER);
					return;
				}

				// Must be assigned before the workers start, since each worker reads this outer
				// field to get its chunks.
				task = new DownloadTask(url, fileLength);

				// 开始下载数据
				t = System.nanoTime();
				DownloadThread[] threads = new DownloadThread[THREAD_NUM];
				for (int i = 0; i < threads.length; i++)
					threads[i] = new DownloadThread(i);
				for (int i = 0; i < threads.length; i++)
					new Thread(threads[i]).start();
				Gdx.app.debug("DownloadMainThread", "threads start in " + (System.nanoTime() - t) / 1000000 + " ms");
				Gdx.app.debug("DownloadMainThread", "quit");
			}
			catch (MalformedURLException e)
			{
				// URL出错
				e.printStackTrace();
				setError(ERROR_URL);
				return;
			}
			catch( SocketTimeoutException e )
			{
				// The timeout kind is told apart only by the message text, so a null message is
				// checked first to keep equals from throwing.
				if (e.getMessage() == null)
				{
					e.printStackTrace();
					setError(ERROR_OTHER);
					return;
				}
				else if (e.getMessage().equals("connect timed out"))
				{
					// 连接超时
					setError(ERROR_TIMEOUT_CONNECT);
					return;
				}
				else if (e.getMessage().equals("Read timed out"))
				{
					// 接收数据超时
					setError(ERROR_TIMEOUT_READ);
					return;
				}
				else if (e.getMessage().equals("Socket is not connected"))
				{
					// 连接超时
					setError(ERROR_TIMEOUT_CONNECT);
					return;
				}
				else
				{
					// 网络出错
					e.printStackTrace();
					setError(ERROR_OTHER);
					return;
				}
			}
			catch (IOException e)
			{
				// 网络出错
				e.printStackTrace();
				setError(ERROR_OTHER);
				return;
			}
			catch (OutOfMemoryError e)
			{
				e.printStackTrace();
				setError(ERROR_OUT_OF_MEMORY);
			}
			finally
			{
				Gdx.app.debug("DownloadMainThread", "finally");
				// Closes the HEAD connection; the workers open their own connections from the URL
				// kept in the task.
				if (connection != null)
					connection.disconnect();
			}
		}
	}

	// 下载子进程。与服务器进行连接，并下载分配的任务，如果任务完成，则汇报任务已完成
	public class DownloadThread implements Runnable
	{
		private int index;

		public DownloadThread(int index)
		{
			this.index = index;
		}

		@Override
		public void run()
		{
			int[] taskRange ;
			HttpURLConnection connection;

			while(true)
			{
				// 步骤1，取得下载任务
				taskRange = new int[2];	// 第一个值为起始位置，第二个值为长度
				// 已经没有任务可以完成
				task.getTask( taskRange );
				// A length of 0 means nextByte has reached fileLength, so every chunk has been
				// handed out.
				if (taskRange[1] == 0)
					break;

				// 可以退出的时候会退出，所以才会用while true
				while(true)
				{
					connection = null;

					// 2.1检查是否超时
					if (task.isTimeOut())
						setError(ERROR_TIMEOUT_DOWNLOAD);

					if (isCanceled())
					{
						Gdx.app.debug("DownloadThread" + index, "canceled");
						return;
					}

					try
					{
						// 步骤2.2，与服务器连接并获取数据
						connection = (HttpURLConnection)task.getUrl().openConnection();
						connection.setRequestMethod("GET");
						connection.setConnectTimeout(3000);
						connection.setReadTimeout(5000);
						// The Range end is inclusive: a chunk starting at 65536 with length 65536
						// asks for bytes=65536-131071.
						connection.setRequestProperty("Range", "bytes=" + taskRange[0] + "-" + (taskRange[0] + taskRange[1] - 1));
						connection.setRequestProperty("Connection", "Keep-Alive");
						// A server that ignores Range answers 200 with the whole file, which is this
						// chunk only when the chunk starts at 0.
						if (connection.getResponseCode() == HttpURLConnection.HTTP_OK && taskRange[0] != 0)
						{
							setError(ERROR_SERVER);
							return;
						}
						InputStream netStream = connection.getInputStream();
						int startPos = taskRange[0];
						int remain = taskRange[1];
						while (remain > 0)
						{
							// Reads straight into the shared buffer at the chunk's own offset;
							// chunks never overlap, so each worker writes a separate range.
							int readLength = netStream.read(task.getBuffer(), startPos, remain);
							if (readLength < 0)
								throw new IOException("Unexpected end of stream");
							remain -= readLength;
							startPos += readLength;
						}
						netStream.close();
						// Leaves the retry loop only after the whole chunk has been read.
						break;
					}
					catch( SocketTimeoutException e )
					{
						if (e.getMessage() == null)
						{
							Gdx.app.error("DownloadThread" + index, "unknown SocketTimeoutException");
							e.printStackTrace();
						}
						else if (e.getMessage().equals("connect timed out"))
						{
							// 连接超时
							Gdx.app.error("DownloadThread" + index, "connect timed out");
						}
						else if (e.getMessage().equals("Read timed out"))
						{
							// 接收数据超时
							Gdx.app.error("DownloadThread" + index, "read timed out");
						}
						else if (e.getMessage().equals("Socket is not connected"))
						{
							// 连接超时
							Gdx.app.error("DownloadThread" + index, "connect timed out");
						}
						else
							e.printStackTrace();
					}
					catch (SocketException e)
					{
						if (e.getMessage() == null)
						{
							e.printStackTrace();
							setError(ERROR_OTHER);
							return;
						}
						else if (e.getMessage().equals("Permission denied: connect"))
						{
							// 有时重试可以解决
						}
						else
						{
							e.printStackTrace();
							setError(ERROR_OTHER);
							return;
						}
					}
					catch (IOException e)
					{
						// 网络出错
						e.printStackTrace();
						setError(ERROR_OTHER);
						return;
					}
					finally
					{
						Gdx.app.debug("DownloadThread" + index, "finally");
						if (connection != null)
							connection.disconnect();
					}
				}

				// 步骤3，汇报已完成下载的数据，并接收新的任务
				task.finishTask( taskRange[1] );
			}

			Gdx.app.debug("DownloadThread" + index, "quit");
		}
	}

	// 下载进程的共享资源
	public class DownloadTask
	{
		/**
		 * Both counters change only inside the synchronized getTask and finishTask.
		 */
		private volatile int nextByte;		// 下一个任务开始字节
		private volatile int downloaded;	// 已下载字节数
		private volatile long lastTime;		// 最后时间

		private final int fileLength;		// 文件大小
		private final URL url;

		private volatile byte[] buffer;

		public DownloadTask(URL url, int fileLength)
		{
			this.url = url;
			this.fileLength = fileLength;
			this.nextByte = 0;

			buffer = new byte[fileLength];
			downloaded = 0;
			lastTime = System.nanoTime();
		}

		public synchronized void getTask( int[] taskRange )
		{
			taskRange[0] = nextByte;
			// Near the end the length shrinks to what is left: with fileLength 200000 and nextByte
			// 196608, 196608 + 65536 >= 200000 gives 3392.
			taskRange[1] = (nextByte + THREAD_SIZE >= fileLength ? (fileLength - nextByte) : THREAD_SIZE);
			nextByte += taskRange[1];
		}

		public synchronized void finishTask( int num )
		{
			downloaded += num;
			// The product is taken as long so downloaded * 100 cannot overflow int on large files;
			// 131072 of 200000 bytes gives 65.
			setPercent((int) (downloaded * 100L / fileLength));

			// Synchronized, so only the worker whose chunk brings the total to fileLength hands
			// the buffer over.
			if (downloaded == fileLength)
			{
				setData(buffer);
				buffer = null;
			}
			// Resets the timeout clock shared by all workers on each finished chunk.
			lastTime = System.nanoTime();
		}

		// 超过TIME_OUT_SEC秒还没有收到新的数据，即判断为服务器无响应
		public boolean isTimeOut()
		{
			// Integer division drops the fraction, so this is true only once at least 21 whole
			// seconds have passed.
			return ((System.nanoTime() - lastTime) / 1000000000) > TIME_OUT_SEC;
		}

		public URL getUrl()
		{
			return url;
		}
		public byte[] getBuffer()
		{
			return buffer;
		}
	}

	// 创建一个新的下载
	public static Download getInstance(String url)
	{
		Download download = new Download(url);
		download.start();
		return download;
	}
}
