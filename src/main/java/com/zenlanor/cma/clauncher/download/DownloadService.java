/*
 * Runs at most one background download at a time into a temp file in the app's files dir. The
 * source URL, expected md5 and size are kept in a properties config so that a later start can
 * resume with an HTTP Range request. Commands arrive through onStartCommand on the main thread,
 * and a worker thread executes run. Both sides report through setStatus, which writes the status
 * to the download_record preferences and then messages the handler that a bound client installed
 * through DownloadBinder. When the md5 matches, the finished temp file is renamed to the final
 * APK.
 */
package com.zenlanor.cma.clauncher.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

/**
 * Downloads the launcher APK. "action": 0 reports, 1 starts (md5, size, url), 2 resumes, 3 pauses,
 * 4 deletes. Status: 0 none, 1 downloading, 2 paused, 4 done, 5 failed; a report is a message to
 * the bound handler, arg1 the status and arg2 the percentage.
 */
public class DownloadService extends Service implements Runnable
{
  public class DownloadBinder extends Binder
  {
    public void setHandler(Handler handler)
    {
      DownloadService.this.handler = handler;
    }
  }

  /**
   * Set from a binder call and read by the worker thread, hence volatile; while it is null,
   * reports are dropped.
   */
  private volatile Handler handler;
  /**
   * Polled by the worker before each read, so a stop takes effect once the current read returns.
   */
  private volatile boolean stopped;
  /**
   * Percentage last reported, from 0 to 100; it is reset when a fresh download begins or the files
   * are deleted.
   */
  private volatile int progress;
  private Thread worker;
  private SharedPreferences record;
  private File tmpFile;
  private File cfgFile;
  private File dstFile;

  @Override
  public void onCreate()
  {
    super.onCreate();
    record = getSharedPreferences("download_record", Context.MODE_PRIVATE);
    tmpFile = new File(getFilesDir(), "launcher.apk.tmp");
    cfgFile = new File(getFilesDir(), "launcher.cfg");
    dstFile = new File(getFilesDir(), "launcher.apk");
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    return new DownloadBinder();
  }

  @Override
  public boolean onUnbind(Intent intent)
  {
    // Drops the handler so that reports stop going to a client that has gone.
    handler = null;
    return false;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    switch (intent.getIntExtra("action", 0))
    {
      case 0:
        // Sends the persisted status with the in-memory progress, which is 0 if nothing has
        // downloaded since this process started.
        report(record.getInt("status", 0));
        break;
      case 1:
        // The md5 of the kept config means the same file, whose download resumes.
        String md5 = intent.getStringExtra("md5");
        // A different md5 or a missing temp file restarts from scratch: the config is rewritten
        // and the temp file is emptied. Otherwise the kept temp file and its length are reused.
        if (!md5.equals(loadConfig().getProperty("md5")) || !tmpFile.exists())
        {
          Properties config = new Properties();
          config.setProperty("url", intent.getStringExtra("url"));
          config.setProperty("md5", md5);
          config.setProperty("size", String.valueOf(intent.getIntExtra("size", 0)));
          try
          {
            OutputStream out = new FileOutputStream(cfgFile);
            config.store(out, null);
            out.close();
            // Creates or truncates the temp file, so the worker's Range header starts at byte 0.
            new FileOutputStream(tmpFile).close();
          } catch (IOException e)
          {
            // Leaves the switch without starting the worker.
            setStatus(5);
            break;
          }
          progress = 0;
        }
        // Records the three paths so that DownloadUtils.getDownloadedApkPath can find the finished
        // APK.
        record.edit().putString("tmp_file", tmpFile.getPath()).putString("cfg_file", cfgFile.getPath())
            .putString("dst_file", dstFile.getPath()).apply();
        startWorker();
        break;
      case 2:
        startWorker();
        break;
      case 3:
        // Blocks the main thread until the worker has left its read loop.
        stopWorker();
        // The worker may have ended the download meanwhile.
        if (record.getInt("status", 0) == 1)
        {
          // Only a running download becomes paused; a done or failed status is left as it is.
          setStatus(2);
        }
        break;
      case 4:
        stopWorker();
        tmpFile.delete();
        cfgFile.delete();
        dstFile.delete();
        // Clears the status and paths, so a later action 0 reports status 0.
        record.edit().clear().apply();
        progress = 0;
        report(0);
        break;
    }
    return START_NOT_STICKY;
  }

  private void startWorker()
  {
    // A start or resume while a worker is alive does nothing, and sends no status report either.
    if (worker == null || !worker.isAlive())
    {
      // Must be cleared before the thread starts, or the new worker would exit at once.
      stopped = false;
      setStatus(1);
      worker = new Thread(this);
      worker.start();
    }
  }

  private void stopWorker()
  {
    stopped = true;
    try
    {
      if (worker != null)
      {
        // Waits for run to return, so that files can be deleted or a status set without the worker
        // racing them.
        worker.join();
      }
    } catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
  }

  @Override
  public void run()
  {
    Properties config = loadConfig();
    long size = Long.parseLong(config.getProperty("size", "0"));
    try
    {
      // Bytes already on disk become the resume offset; for example, 300000 kept bytes send Range:
      // bytes=300000-.
      long done = tmpFile.length();
      HttpURLConnection conn = (HttpURLConnection) new URL(config.getProperty("url")).openConnection();
      conn.setReadTimeout(15000);
      conn.setRequestProperty("Range", "bytes=" + done + "-");
      // Only a 206 reply means the range was honoured; any other reply resets the count and
      // overwrites the temp file.
      boolean append = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
      done = append ? done : 0;
      InputStream in = conn.getInputStream();
      OutputStream out = new FileOutputStream(tmpFile, append);
      byte[] buffer = new byte[8192];
      int n;
      while (!stopped && (n = in.read(buffer)) > 0)
      {
        out.write(buffer, 0, n);
        done += n;
        // Reports only when the whole percentage changes: size 1000000 and done 15000 give 1, so
        // there is at most one report per percent. A size of 0 sends no progress.
        if (size > 0 && done * 100 / size != progress)
        {
          progress = (int) (done * 100 / size);
          report(1);
        }
      }
      out.close();
      in.close();
      conn.disconnect();
      // A pause or delete keeps the partial file for resuming; the command that stopped the worker
      // sets any status.
      if (stopped)
      {
        return;
      }
      // The config is deleted only after the digest matches and the rename succeeds, so a later
      // start with the same md5 begins anew.
      if (md5(tmpFile).equalsIgnoreCase(config.getProperty("md5")) && tmpFile.renameTo(dstFile))
      {
        cfgFile.delete();
        setStatus(4);
        return;
      }
    } catch (IOException e)
    {
      // fails as a wrong md5 does
    }
    // Reached on a digest mismatch, a failed rename or any I/O error.
    setStatus(5);
  }

  private Properties loadConfig()
  {
    Properties config = new Properties();
    try (InputStream in = new FileInputStream(cfgFile))
    {
      config.load(in);
    } catch (IOException e)
    {
      // no kept config: an empty one
    }
    return config;
  }

  private static String md5(File file) throws IOException
  {
    try (InputStream in = new FileInputStream(file))
    {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) > 0)
      {
        digest.update(buffer, 0, n);
      }
      // Pads to 32 hex digits because BigInteger drops leading zeros; signum 1 keeps the value
      // non-negative.
      return String.format("%032x", new BigInteger(1, digest.digest()));
    } catch (NoSuchAlgorithmException e)
    {
      throw new IOException(e);
    }
  }

  private void setStatus(int status)
  {
    record.edit().putInt("status", status).apply();
    report(status);
  }

  private void report(int status)
  {
    // Reads the volatile field once, so an unbind between the check and the use can't turn it
    // null.
    Handler h = handler;
    if (h != null)
    {
      h.obtainMessage(0, status, progress).sendToTarget();
    }
  }
}
