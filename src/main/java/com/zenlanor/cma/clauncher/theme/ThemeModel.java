/*
 * Theme detail holding an id and a name. It is built from the API's JSON or from a Parcel, so it
 * can travel as an intent extra.
 */
package com.zenlanor.cma.clauncher.theme;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeModel implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new ThemeModelCreator();

  String objectId;
  String name;

  ThemeModel(JSONObject json) throws JSONException
  {
    objectId = json.getString("objectId");
    // A missing key throws JSONException, which ThemeApiService answers as a failed lookup.
    name = json.getString("name");
  }

  ThemeModel(Parcel parcel)
  {
    // Must read in the order writeToParcel writes, id then name.
    objectId = parcel.readString();
    name = parcel.readString();
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(objectId);
    parcel.writeString(name);
  }
}
