package com.zenlanor.cma.clauncher.model;

/**
 * An installed launcher; selected marks the one the theme goes to.
 */
public class LauncherItem
{
  public String packageName;
  public boolean selected;
}
