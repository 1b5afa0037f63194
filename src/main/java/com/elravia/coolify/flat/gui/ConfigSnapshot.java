/*
 * Remembers the last seen Configuration and density so SliderLoader can detect changes.
 */
package com.elravia.coolify.flat.gui;

import android.content.res.Configuration;

public final class ConfigSnapshot
{

 final Configuration configuration;
 int densityDpi;
 
 public ConfigSnapshot() {
  super();
  this.configuration = new Configuration();
 }

}
