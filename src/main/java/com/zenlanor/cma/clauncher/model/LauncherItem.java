/*
 * One home-screen package and whether it is the preselected choice.
 */
package com.zenlanor.cma.clauncher.model;

public class LauncherItem
{
  public String packageName;
  public boolean selected;
}
