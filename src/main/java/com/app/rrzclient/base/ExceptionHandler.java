/*
 * Catches exceptions that no other code handled, writes their stack traces to a text file on
 * external storage and then ends the process. init must run once, normally from the Application's
 * onCreate, to install the single instance as the default handler. Each crash appends a timestamp
 * and trace to the same file, so the file keeps a history across runs.
 */
package com.app.rrzclient.base;

import android.content.Context;
import android.os.Environment;

import com.app.rrzclient.utils.FileUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static ExceptionHandler INSTANCE = new ExceptionHandler();
	private String fileName = "Exception.txt";
	/**
	 * Relative to the app directory from FileUtils2; the log ends up at that directory plus
	 * "app_client/exception/Exception.txt".
	 */
	private String destDirStr = "app_client/exception";
	private Context context;

	/** 获取CrashHandler实例 ,单例模式 */
	public static ExceptionHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * The handler that was installed before init; it is captured in init before this instance
	 * replaces it.
	 */
	private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

	/**
	 * init
	 * 
	 * @param context
	 */
	public void init(Context context) {
		this.context = context;
		uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		if (uncaughtExceptionHandler != null && throwable == null) {
			uncaughtExceptionHandler.uncaughtException(thread, throwable);
		} else {
			// Saves the trace, then waits 2 seconds before killing the process; System.exit
			// follows as a second way to end it.
			try {
				throwable.printStackTrace();
				SaveFileToTxt(throwable);
				Thread.sleep(2000);// 2秒钟后杀死该进程
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 把错误信息保存到sd卡
	 * 
	 * @param throwable
	 *            错误信息
	 */
	public void SaveFileToTxt(Throwable throwable) {
		StringBuffer sb = new StringBuffer();
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());
		// When external storage is not mounted the method writes nothing and returns.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				File destDir = new File(FileUtils2.getAppDirectoryPath() + File.separator +destDirStr);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				File myFile = new File(destDir + File.separator + fileName);
				if (!myFile.exists()) {
					myFile.createNewFile();
				}
				// The true flag opens the file in append mode, so earlier crash entries are kept
				// and the new one goes at the end.
				FileOutputStream fos = new FileOutputStream(myFile, true);
				Writer writer = new StringWriter();
				PrintWriter printWriter = new PrintWriter(writer);
				throwable.printStackTrace(printWriter);
				Throwable cause = throwable.getCause();
				// 循环着把所有的异常信息写入writer中
				while (cause != null) {
					cause.printStackTrace(printWriter);
					cause = cause.getCause();
				}
				printWriter.close();
				String result = writer.toString();
				// Each entry is the timestamp line followed by the collected stack traces and a
				// blank-line separator.
				sb.append(time + "\n");
				sb.append(result + "\n");
				// getBytes uses the platform default charset.
				byte[] buf = sb.toString().getBytes();
				fos.write(buf);
				fos.close();
			} catch (Exception e) {
				// Any I/O failure ends here without being reported, so uncaughtException still
				// goes on to sleep and kill the process.
				e.getStackTrace();
			}
		}
	}

}
