/*
 * Downloads one file over HTTP on a daemon thread and resumes it from a byte offset kept in a
 * DownloadDao record. The constructor restores completed, total and state from that record, and
 * run() then loops. Each pass sends a GET, with a Range header when resuming, and writes bytes
 * into "<name>.tmp" in saveDir, following redirects, retrying failures and waiting out network
 * loss. On success it renames the file, can launch the package installer, and posts progress and
 * completion Messages to the Handler. resumeDownload and resumeShowing wake the thread parked in
 * wait() while paused, sharing state under the instance monitor.
 */
package app.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import app.icons.AppState;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载任务类，建议由外层应用程序开启线程来启动下载，可同时启动不同的下载任务
 */
public final class DownloadTask2 extends Thread {
	private String url;//下载文件URL

	/**
	 * Bytes already written; also the seek offset into the temp file and the start of the next
	 * Range header.
	 */
	private int completed;//已下载数量
	/**
	 * Expected file size; 0 until restored from the record or read from Content-Length.
	 */
	private int total;//总数量
	private Handler messageHandler = null;//设定回调函数

	private DownloadDao store = null;
	/**
	 * Static, so every constructor call replaces it and all tasks use the Context most recently
	 * passed in.
	 */
	private static Context appContext = null;
	private String packageName;
	private String title;
	private String saveDir = null;//保存目录
	private String iconUrl;
	private String appName;
	private boolean autoInstall = false;//安装自动安装开关
	private int storageType = 0;//存储类型:0=手机,1=SDCARD
	private String apnName = null;
	private boolean useProxy = false;

	/** 当前下载状态标志 */
	private int state = DownloadState.IDLE;


	/** 
	 * 无参构造函数
	 */
	public DownloadTask2() {
	}

	/**
	 * 构造函数
	 * 
	 * @param context 调用程序的上下文
	 * @param url 文件URL
	 * @param saveDir 存储目录
	 * @param handler 回调处理
	 * @param storageType 存储类型:0=手机,1=SDCARD
	 */
	public DownloadTask2(Context context, String url, String saveDir, String packageName,String appName, Handler handler, int storageType, String title) {
		//设定下载记录所用的Context
		DownloadTask2.setContext(context);

		this.saveDir = saveDir;
		this.url = url;
		this.messageHandler = handler;
		this.iconUrl =null;
		this.packageName= packageName;
		this.appName= appName;
		this.title = title;
		this.storageType = storageType;

		this.store = new DownloadDao(appContext);

		//设置为守护线程
		this.setDaemon(true);
		
		// A record is reused only when its stored url equals the requested one; a storage type
		// mismatch deletes it so the download restarts from byte 0. Any exception leaves the
		// fresh, IDLE values in place.
		try {
			Bundle param = this.store.queryRecord(packageName);
			if (param!=null && param.getString("url") != null && param.getString("url").equals(url)) {
				if (storageType == param.getInt("isSdcard")) {
					this.url = param.getString("url");
					this.iconUrl = param.getString("icon");
					this.packageName = param.getString("package_name");
					this.appName = param.getString("app_name");
					this.completed = param.getInt("completed");
					this.total = param.getInt("total");
					this.storageType = param.getInt("isSdcard");
					// A status outside 0 to 3 leaves state at IDLE.
					switch (param.getInt("status")) {
					case 0: state = DownloadState.STOPPED; break;//停止
					case 1: state = DownloadState.PAUSED; break;
					case 2: state = DownloadState.FINISHED; break;//下载完毕
					case 3: state = DownloadState.INSTALLED; break;
					}
				} else {
					this.store.deleteRecord(packageName);
				}
			}
		} catch (Exception e) {
		}
	}

	/** 
	 * 将URL改写为经由wap代理访问的形式
	 * 
	 * @param proxyURL 代理前的URL
	 * @return 代理后的URL及原主机名
	 */
	private static String[] rewriteToProxy(final String proxyURL) {
		if (proxyURL == null) {
			return null;
		}
		String[] onlineParaString = new String[] { "", "" };
		String hostAndPath = proxyURL.substring(proxyURL.indexOf("http://")
				+ 7);
		int splitPos = hostAndPath.indexOf("/");
		String proxyAddr = "10.0.0.172";
		onlineParaString[0] = "http://" + proxyAddr + "/"
				+ hostAndPath.substring(splitPos + 1);
		onlineParaString[1] = hostAndPath.substring(0, splitPos);
		return onlineParaString;
	}

	public static void setContext(Context context) {
		appContext = context;
	}

	/**
	 * 将事件传递给主调
	 * @param msg
	 */
	private synchronized void sendMessage(Message msg) {
		// Synchronized together with setHandler, so a handler swap cannot happen halfway through a
		// send.
		if(this.messageHandler != null) {
			this.messageHandler.sendMessage(msg);
		}
	}

	/**
	 * 恢复下载
	 */
	public final void resumeDownload() {
		// Only a PAUSED task changes; notify wakes run() from its wait loop, which then resets the
		// failure counter.
		synchronized (this) {
			if (state == DownloadState.PAUSED) {
				state = DownloadState.DOWNLOADING;
				this.notify();
			}
		}
	}

	/** 
	 * 设置下载回调函数
	 */
	public final synchronized void setHandler(Handler handler) {
		this.messageHandler = handler;
	}

	/**
	 * Same as resumeDownload but also relabels the view, so it must be called on the thread that
	 * owns that TextView.
	 */
	public final void resumeShowing(TextView downloadInfo) {
		synchronized (this) {
			if (state == DownloadState.PAUSED) {
				state = DownloadState.DOWNLOADING;
				downloadInfo.setText("下载中");
				this.notify();
			}
		}
	}

	/**
	 * 是否安装下载完成的安装文件
	 * @param autoInstall true=是,false=否
	 */
	public final void setAutoInstall(boolean autoInstall) {
		this.autoInstall = autoInstall;
	}

	public final int getDownloadState() {
		return state;
	}

	@Override
	protected final void finalize() throws Throwable {
		// Closes the store only if run() has not already closed it.
		if (store != null) {
			store.close();
			store = null;
		}
		super.finalize();
	}

	/**
	 * Returns at once, posting nothing, when there is no url or no connection.
	 */
	@Override
	public final void run() {
		// 没有url或网络未连接时不下载
		if (url == null || !AppState.isConnected(appContext))
			return;
		this.apnName = AppState.instance.getApnName();
        if (!url.startsWith("http://"))
        {
          this.url = ("http://" + url);
        }
		// 下载时直接用该文件名，完成后再改为新文件名
		String fileName = url.substring(url.lastIndexOf('/') + 1);
		// Example: saveDir "/d" and a url ending "/b.apk" give "/d/b.apk.tmp"; the ".tmp" is
		// stripped after completion.
		String tmpName = saveDir + "/" + fileName + ".tmp";
		// 当前下载链接
		String curUrl = url;

		// 若没有目录则创建该目录
		String path = saveDir;
		File tmpFilePath = new File(path);
		File tmpFile;
		if (!tmpFilePath.exists()) {
			tmpFilePath.mkdirs();
		}
		tmpFile = new File(tmpFilePath, fileName);



		// 每次读取的字节数
		int byteread = 0;
		final int BUFFER_SIZE = 16384;
		final byte[] buf = new byte[BUFFER_SIZE];
		try {
			// synchronized语句实现线程同步，state读取需要同步
			synchronized(this) {
				// 开始下载---状态由静止开始下载
				if(state == DownloadState.IDLE) {
					// Only IDLE becomes DOWNLOADING here. A restored PAUSED task waits for a
					// resume call, and a restored FINISHED task skips the loop and goes straight
					// to rename and notify.
					state = DownloadState.DOWNLOADING;
				}
			}

			long lastSendTime = 0;
			String onlyHost = "";

			// APN names are matched by substring; the first match rewrites the URL through the
			// proxy.
			String[] extParams = new String[] { "cmwap", "3gwap", "uniwap" };
			// wap类APN需要通过代理重写URL
			for (int i = 0; i < 3; i++) {
				String extParam = extParams[i];
				if (apnName != null && apnName.indexOf(extParam) != -1) {
					String[] tempUrl = rewriteToProxy(url);
					curUrl = tempUrl[0];
					onlyHost = tempUrl[1];
					useProxy = true;
					break;
				}
			}
			// 用HttpURLConnection的方式进行下载
			URL httpURL = new URL(curUrl);
			// 连续失败次数
			int counter = 0;
			// 断网后已等待的分钟数
			int offlineMinutes = 0;

			// The loop exits on FINISHED, or on any other state not listed here.
			while (state == DownloadState.DOWNLOADING || state == DownloadState.DISCONNECTED || 
					state == DownloadState.PAUSED) {
				synchronized(this) {
					while (state == DownloadState.PAUSED) {
						this.wait();
						counter = 0;
					}
				}
				// 休眠3秒
				if (counter > 0) {
					// Any earlier failure, or a ranged chunk (counter 2 or 3), delays the next
					// request by 3 seconds.
					Thread.sleep(3000);
				}
				// 如果连接次数大于3次，则设置为网络断线
				if (counter > 3) {
					// Example: a fourth consecutive failure makes counter 4, which switches to the
					// offline wait.
					state = DownloadState.DISCONNECTED;
					offlineMinutes = 0;
				}
				// 如果网络断线,每分钟检查一次网络是否恢复
				while (state == DownloadState.DISCONNECTED) {
					Thread.sleep(60 * 1000);
					// The network is polled once a minute; after 120 minutes the task becomes
					// PAUSED and then waits for a resume call.
					if (++offlineMinutes > 120) {
						state = DownloadState.PAUSED;
						break;
					}
					if (AppState.isConnected(appContext)) {
						this.apnName = AppState.instance.getApnName();
						// 初始化下载URL
						curUrl = new String(url);
						// 尝试重设URL
						for (int i = 0; i < 3; i++) {
							String extParam = extParams[i];
							if (apnName != null && apnName.indexOf(extParam) != -1) {
								String[] tempUrl = rewriteToProxy(url);
								curUrl = tempUrl[0];
								onlyHost = tempUrl[1];
								useProxy = true;
								break;
							}
						}
						// Rebuilt from the original url, so any redirect target followed earlier
						// is dropped.
						httpURL = new URL(curUrl);
						// 网络已恢复,恢复下载
						state = DownloadState.DOWNLOADING;
						counter = 0;
						break;
					}
				}
				// A PAUSED state set by the offline timeout loops back to the wait at the top.
				if (state != DownloadState.DOWNLOADING) {
					continue;
				}

				// 本轮结束后的失败次数
				int nextCounter = counter;
				// 新建网络连接
				HttpURLConnection httpCon;
				try {
					httpCon = (HttpURLConnection) httpURL.openConnection();
					if (useProxy) {
						httpCon.setRequestProperty("X-Online-Host",
								onlyHost);
					}
					if (apnName != null && apnName.indexOf("cmwap") != -1) {
						// cmwap下每次最多请求128K
						if (completed + 128 * 1024 - 1 < total) {
							httpCon.setRequestProperty("RANGE",
									"bytes=" + completed + "-"
									+ (completed + 128 * 1024 - 1));
							nextCounter = 2;
						} else if (completed < total) {
							httpCon.setRequestProperty("RANGE", "bytes="
									+ completed + "-");
							nextCounter = 3;
						}
					} else {
						// Other APNs send an open Range only when resuming.
						if (completed > 0) {
							httpCon.setRequestProperty("RANGE", "bytes="
									+ completed + "-");
						}
					}
				} catch (Exception e) {
					// Failing to open the connection counts as one failure.
					++counter;
					continue;
				}

				InputStream fis;
				RandomAccessFile tmpRandomFile;
				try {
					httpCon.setDoOutput(false);
					httpCon.setDoInput(true);
					httpCon.setRequestMethod("GET");
					httpCon.setUseCaches(false);
					httpCon.setConnectTimeout(20 * 1000);
					// 检查是否为跳转信息
					if (httpCon.getResponseCode() < 200
							|| httpCon.getResponseCode() >= 300) {
						// A 3xx response follows Location on the next pass; a missing or empty
						// Location retries the same URL.
						if ((String.valueOf(httpCon.getResponseCode()))
								.startsWith("3")) {
							// 如果包含"Location"的HeaderField才跳转
							if (httpCon.getHeaderField("Location") != null
									&& !httpCon.getHeaderField("Location")
									.equals("")) {
								httpURL = new URL(httpCon
										.getHeaderField("Location"));
							}
							httpCon.disconnect();
							counter = nextCounter;
							continue;
						}
						// 是否为断开连接信息
						if (httpCon.getResponseCode() < 100) {
							httpCon.disconnect();
							state = DownloadState.DISCONNECTED;
							counter = nextCounter;
							continue;
						}
						// 其他错误码时结束下载
						httpCon.disconnect();
						// Any other non-2xx code leaves the loop with state still DOWNLOADING, so
						// nothing is renamed or reported.
						break;
					}
					String sHeaderContentLength = httpCon
							.getHeaderField("Content-Length");
					// Read only while total is unknown, so a restored total is kept even though a
					// ranged response reports only the remaining length.
					if (total <= 0 && sHeaderContentLength != null) {
						total = Integer.parseInt(sHeaderContentLength);
					}

					// 获得输入流
					fis = httpCon.getInputStream();
					// 输出的文件流
					tmpRandomFile = new RandomAccessFile(
							tmpName, "rw");
					// 若文件已经下载了一部分，则从该部分继续写
					if (completed > 0) {
						// Seeking keeps resumed bytes at their true offset in the partial file.
						tmpRandomFile.seek(completed);
					}
					// 开始向文件中写入数据
					lastSendTime = System.currentTimeMillis();
				} catch (Exception e) {
					httpCon.disconnect();
					// A setup failure counts one more than the ranged value, so 3 + 1 reaches the
					// offline threshold.
					counter = nextCounter + 1;
					continue;
				}

				boolean readFailed = false;
				try {
					try {
						while ((byteread = fis.read(buf)) > 0) {
							// 输出文件
							completed += byteread;
							tmpRandomFile.write(buf, 0, byteread);
							// 向回调函数传递参数
							long curTime = System.currentTimeMillis();
							// Progress (what 10002) is posted only when more than a second has
							// passed since the last post.
							if ((curTime - lastSendTime) > 1000) {
								lastSendTime = curTime;
								if (this.messageHandler != null) {
									Message msg = new Message();
									msg.what = 10002;
									Bundle params = new Bundle();
									params.putString("package_name", packageName);
									params.putString("title", title);
									params.putString("file_name", fileName);
									params.putInt("completed", completed);
									params.putInt("total", total);
									msg.setData(params);
									sendMessage(msg);
								}
							}
							// 还未下载完毕时被用户暂停下载,直接返回
							// 同步程序块
							synchronized(this) {
								// A pause stops reading mid-stream; the finally block closes
								// everything and the outer loop then waits.
								if (state == DownloadState.PAUSED) {
									break;
								}
							}
						}
					} catch (Exception e) {
						// 将状态改为网络断开
						state = DownloadState.DISCONNECTED;
						// A read error skips the completion check; the DISCONNECTED state sends
						// the next pass into the offline wait.
						readFailed = true;
					} finally {
						if (httpCon != null) {
							httpCon.disconnect();
						}
						// 关闭文件流
						if (fis != null) {
							fis.close();
						}
						tmpRandomFile.close();
					}
				} catch (Exception e) {
					counter = nextCounter + 1;
					continue;
				}

				if (!readFailed) {
					// Example: with total 0 (no Content-Length), any clean end of stream counts as
					// finished. In cmwap mode an unfinished chunk leaves state DOWNLOADING, and
					// the next chunk is requested.
					if (total <= completed) {
						// 若下载完成，则完成标记
						// 同步程序块
						synchronized(this) {
							state = DownloadState.FINISHED;
						}
					}
					// 下载完毕后删除下载记录
					if (state == DownloadState.FINISHED) {
						// Deleting the record stops a later constructor from restoring this
						// download.
						store.deleteRecord(packageName);
						Thread.sleep(100);
					}
				}
				counter = nextCounter;
			}

			// 下载完毕后改名
			if (state == DownloadState.FINISHED) {
				String command="";
				// 下载完毕后改文件名
				if (appContext != null) {
					// 给予目录和文件权限
					try {
						// The directory is chmodded only for phone storage (type 0). The file is
						// made world-readable before it is renamed and handed to the installer.
						if (storageType == 0) {
							command = "chmod 755 " + path;
							Runtime.getRuntime().exec(command).waitFor();
						}
						command = "chmod 644 " + tmpName;
						Runtime.getRuntime().exec(command).waitFor();
						File oldFile = new File(tmpName);
						File newFile = new File(tmpName.replace(".tmp", ""));
						oldFile.renameTo(newFile);
						if (this.autoInstall) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent
							.setDataAndType(Uri.parse("file://"+tmpName.replace(".tmp", "")), "application/vnd.android.package-archive");
							// NEW_TASK is required because appContext need not be an Activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							appContext.startActivity(intent);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			// 下载完毕时通知回调
			if (state == DownloadState.FINISHED) {
				// Completion (what 10006) is posted once, without completed or total.
				if (this.messageHandler != null) {
					Message msg = new Message();
					Bundle params = new Bundle();
					params.putString("package_name", packageName);
					params.putString("title", title);
					params.putString("file_name", fileName);
					msg.setData(params);
					msg.what = 10006;
					sendMessage(msg);
				}
			}
			Thread.sleep(1000*5);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The store is closed on every exit path, so this task instance cannot update its
			// record again.
			if (store != null) {
				store.close();
				store = null;
			}
		}
	}

}
