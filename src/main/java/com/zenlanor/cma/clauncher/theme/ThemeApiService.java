/*
 * Handles two kinds of request on its worker thread. A version check forwards every extra of the
 * request as a query parameter to the API's version path and returns version, md5, size and url. A
 * detail lookup sends objectId to the detail path and returns a parsed ThemeModel. Either way, the
 * answer is a local broadcast on the matching callback action, so only receivers registered with
 * LocalBroadcastManager in this process get it.
 */
package com.zenlanor.cma.clauncher.theme;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.zenlanor.cma.clauncher.theme.themeapp.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Asks the theme API for the newest launcher or the theme's detail; a failed answer has no extras.
 */
public class ThemeApiService extends IntentService
{
  public ThemeApiService()
  {
    super("ThemeApiService");
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    Uri.Builder url = Uri.parse(getString(R.string.theme_api_url)).buildUpon();
    // Any action other than the version check is treated as a detail request.
    boolean checkVersion = "cyou.cma.clauncher.theme.check.version".equals(intent.getAction());
    Intent answer = new Intent(checkVersion ? "cyou.cma.clauncher.theme.version.callback"
        : "cyou.cma.clauncher.theme.detail.callback");
    try
    {
      if (checkVersion)
      {
        url.appendPath("version");
        Bundle extras = intent.getExtras();
        for (String key : extras.keySet())
        {
          // Each extra becomes a query parameter with its value as text; for example, code=10 adds
          // ?code=10.
          url.appendQueryParameter(key, String.valueOf(extras.get(key)));
        }
        JSONObject json = get(url.toString());
        answer.putExtra("version", json.getInt("version"));
        answer.putExtra("md5", json.getString("md5"));
        answer.putExtra("size", json.getInt("size"));
        answer.putExtra("url", json.getString("url"));
      }
      else
      {
        url.appendPath("detail").appendQueryParameter("objectId", intent.getStringExtra("objectId"));
        answer.putExtra("theme", new ThemeModel(get(url.toString())));
      }
    } catch (IOException | JSONException e)
    {
      // A failure goes out without extras.
      answer.replaceExtras(new Bundle());
    }
    LocalBroadcastManager.getInstance(this).sendBroadcast(answer);
  }

  private static JSONObject get(String url) throws IOException, JSONException
  {
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    // A stalled read fails after 15 s with an IOException and is answered as a failure.
    conn.setReadTimeout(15000);
    try (Scanner body = new Scanner(conn.getInputStream(), "UTF-8"))
    {
      // The \A delimiter matches only at the start of input, so next returns the whole body as one
      // token.
      return new JSONObject(body.useDelimiter("\\A").next());
    }
  }
}
