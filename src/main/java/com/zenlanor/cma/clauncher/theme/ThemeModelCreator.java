/*
 * Parcelable creator that rebuilds ThemeModel objects from a Parcel and allocates ThemeModel
 * arrays of the requested size.
 */
package com.zenlanor.cma.clauncher.theme;

import android.os.Parcel;
import android.os.Parcelable;

final class ThemeModelCreator implements Parcelable.Creator
{

  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    return new ThemeModel(parcel);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new ThemeModel[size];
  }

}
