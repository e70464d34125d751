/*
 * Stores crash reports as text files in a tagkeeper/crash folder on external storage and uploads
 * the newest one. saveCrashLog writes the app's from_id and build_code strings, the time and the
 * stack trace to a file named crash-<time>-<millis>.log. uploadCrashLogs sorts the folder's file
 * names, reads the last one and sends it as a LogReportRequest whose success listener deletes that
 * file. Each call therefore uploads at most one log, and a failed upload keeps it on disk.
 */
package com.qihoo.itag.crash;

import android.os.Environment;
import android.util.Log;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;
import com.qihoo.itag.net.HttpRequestSender;
import com.qihoo.itag.net.api.LogReportRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.log.Logger;

public final class CrashLogManager
{
  private static CrashLogManager instance = new CrashLogManager();
  /**
   * Fields are zero-padded and ordered from year down to second, so sorting file names as strings
   * also sorts them by crash time.
   */
  private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
  
  String tag = "kkkk";
  private Map cache = new HashMap();
  
  private String crashDirectory = Environment.getExternalStorageDirectory() + "/tagkeeper/crash/";

  public static CrashLogManager getInstance()
  {
	  return instance;
  }

  public final void uploadCrashLogs()
  {
    // listFiles returns null when the folder does not exist, and the check below treats that like
    // an empty folder.
    File[] files = new File(this.crashDirectory).listFiles();
    if ((files == null) || (files.length == 0))
      return;
    ArrayList fileNames = new ArrayList();
    int count = files.length;
    for (int j = 0; j < count; j++)
      fileNames.add(files[j].getName());
    // File names begin with the crash time, so the last one after sorting is the newest
    if (fileNames.size() > 0)
      Collections.sort(fileNames);
    String filePath = this.crashDirectory + (String)fileNames.get(-1 + fileNames.size());
    String content = readFile(filePath);
    CrashUploadErrorListener errorListener = new CrashUploadErrorListener(this);
    // The full path is handed to the success listener so it deletes exactly the file that was
    // sent.
    CrashUploadSuccessListener successListener = new CrashUploadSuccessListener(this, filePath);
    LogReportRequest request = new LogReportRequest(successListener, errorListener);
    request.code = 1;
    request.msg = content;
    // The crash time field carries the whole file name, including the crash- prefix and the .log
    // suffix.
    request.crash_time = ((String)fileNames.get(-1 + fileNames.size()));
    HttpRequestSender.getInstance().send(request);
  }

  /**
   * Returns the whole file as one string, decoded with the platform default charset, or null when
   * the file cannot be opened or a read fails, since fileContent is only set after the loop ends
   * at -1.
   */
  private static String readFile(String fileName) {
	      String fileContent = null;
	      Reader inputStreamReader = null;
	      StringBuilder stringBuilder = new StringBuilder();
	      try {
	          System.out.println("以字符为单位读取文件内容，一次读多个字节：");
	          // 一次读多个字符
	          char[] tempArray = new char[30];
	          int charsReadCount = 0;
	          // 读入多个字符到字符数组中，charsReadCount为一次读取字符数
	          inputStreamReader = new InputStreamReader(new FileInputStream(fileName));
	          while ((charsReadCount = inputStreamReader.read(tempArray)) != -1) {
	              // read may fill the 30-char buffer only partly; for example, a 75-char file
	              // reads as 30, 30, then 15. A short read therefore appends just the first
	              // charsReadCount chars and skips stale ones left from the previous chunk.
	              if (charsReadCount == tempArray.length) {
	                  stringBuilder.append(tempArray);
	              } else {
	                  for (int i = 0; i < charsReadCount; i++) {
	                      stringBuilder.append(tempArray[i]);

	                  }
	              }
	          }
	          fileContent = stringBuilder.toString();
	      } catch (Exception e) {
	          e.printStackTrace();
	      } finally {
	          try {
	        	  if(inputStreamReader != null)
	        		  inputStreamReader.close();
	          } catch (IOException e) {
	          }
	      }
	      return fileContent;
  }

  /**
   * Returns the file name even when external storage is not mounted and nothing was written, and
   * null when writing throws. A null throwable fails before any of this, which is why CrashHandler
   * checks it first.
   */
  public final String saveCrashLog(Throwable throwable)
  {
    StringBuffer buffer = new StringBuffer();
    long timestamp = System.currentTimeMillis();
    String time = this.dateFormat.format(new Date());
    buffer.append("fromId:" + MainApplication.getInstance().getAppContext().getResources().getString(R.string.from_id) + "\n");
    buffer.append("buildVersion:" + MainApplication.getInstance().getAppContext().getResources().getString(R.string.build_code) + "\n");
    buffer.append("time:" + time + "\n\r");
    StringWriter stringWriter = new StringWriter();
    PrintWriter printWriter = new PrintWriter(stringWriter);
    throwable.printStackTrace(printWriter);
    // printStackTrace already lists the cause chain, after which each cause is printed again as
    // its own trace.
    for (Throwable cause = throwable.getCause(); cause != null; cause = cause.getCause())
      cause.printStackTrace(printWriter);
    printWriter.close();
    String trace = stringWriter.toString();
    buffer.append(trace);
    Log.v(tag, "===============content:" + buffer.toString());
    String fileName = null;
    try
    {
      fileName = "crash-" + time + "-" + timestamp + ".log";
      if (!Environment.getExternalStorageState().equals("mounted"))
        return fileName;
      File dir = new File(this.crashDirectory);
      if (!dir.exists())
        dir.mkdirs();
      // The bytes come from the platform default charset, which matches how readFile decodes them.
      FileOutputStream stream = new FileOutputStream(this.crashDirectory + fileName);
      try
      {
        stream.write(buffer.toString().getBytes());
      }
      finally
      {
        stream.close();
      }
      return fileName;
    }
    catch (Exception e)
    {
      Logger.error(tag, "===========save carsh log");
    }
    return null;
  }
}
