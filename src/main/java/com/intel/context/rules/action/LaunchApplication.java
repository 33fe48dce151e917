package com.intel.context.rules.action;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

/** Accion que lanza una aplicacion instalada. */
public final class LaunchApplication implements IRuleAction {
  /** La etiqueta del log. */
  private final String TAG = LaunchApplication.class.getSimpleName();
  /** Es el nombre del paquete de la aplicacion a lanzar. */
  private String mPackageName;
  
/**
 * Constructor por defecto.
 * @param packageName El nombre paquete de la aplicacion que se quiere lanzar.
 */
  public LaunchApplication(String packageName) {
    // Si hay no hay package o es vacio
    if (packageName == null || packageName.length() == 0) {
      // A null or empty name is rejected here, so execute always has a name to look up.
      throw new IllegalArgumentException(
          "PackageName must contain a valid application package name");
    }
    mPackageName = packageName;
  }

  @Override
  public final void execute(Context context) { 
    // Si la aplicación existe
    if (packageExists(context , mPackageName)) {
      Intent packageIntent = context.getPackageManager().getLaunchIntentForPackage(mPackageName);
      if (packageIntent == null) {
        Log.e(TAG, "The packageName has no launch activity");
        return;
      }
      context.startActivity(packageIntent);
    } else {
      // A missing package is logged, not thrown, so execute returns normally.
      Log.e(TAG, "The packageName not exists");
    }
  }

/**
 * Verifica si la aplicación con el package name definido existe en el sistema.
 * @param context El context de la aplicación en la que se está.
 * @param packageStr El nombre del package de la aplicación en la que se está.
 * @return true si existe la aplicación, false en otro caso.
 */
  private boolean packageExists(Context context, String packageStr) {
    // The result is true unless getPackageInfo throws NameNotFoundException. The returned info
    // itself is discarded.
    boolean flag = true;
    PackageManager mgr = context.getPackageManager();
    try {
    mgr.getPackageInfo(packageStr,PackageManager.GET_ACTIVITIES);
    } catch (PackageManager.NameNotFoundException e) {
    flag = false;
    }
    return flag;
  }
}
