/*
 * Loads the app's native JNI libraries once per process. loadNativeModules first loads the patch
 * library, using a copy from java.library.path when one exists and otherwise copying it out of the
 * assets, then copies and loads the remaining libraries from assets. Both steps pick the asset
 * folder libs/ plus the primary CPU ABI, falling back to the secondary one. Each library is
 * written into the app's files directory with a .so suffix and passed to System.load. A static
 * flag set only after full success makes later calls return at once.
 */
package com.intel.aware.csp.datalooper;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NativeLoader {

    private static String TAG = "NativeLoader";

    /**
     * Set only after every library has loaded; read and written only inside the synchronized
     * loadNativeModules.
     */
    private static boolean sNativeModulesLoaded = false;

    // Libraries with CPU Arch filtering
    private static final String []LIB_FILES = {
            "libawarenativehelperjni",
            "libdtwgesturejni"
    };

    private static final String []PATCH_LIB_FILES = {
            "libawareserviceclientjni",
    };

    /**
     * Screen diagonal in whole inches: each side is divided by densityDpi with integer truncation
     * before squaring, e.g. 1600x2560 at 320 dpi gives 5 and 8, sqrt(89) is about 9.4, so true.
     */
    private static boolean isTablet(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        int density =metrics.densityDpi;

        int widthDpi = widthPixels/density;
        int heightDpi = heightPixels/density;

        double screenInches = Math.sqrt(widthDpi*widthDpi+heightDpi*heightDpi);
        if(screenInches >= 9.0) {
            return true;
        }
        return false;
    }

    private static boolean copyLibraryFromAsset(Context ctx, String []libFiles) {
        AssetManager am = ctx.getAssets();

        boolean result = false;
        try {

            // Uses the first ABI whose asset folder lists at least one entry; if neither does,
            // nothing is loaded.
            String strABI = "libs" + File.separator + Build.CPU_ABI;
            if (!checkAssetDir(am, strABI)) {
                strABI = "libs" + File.separator + Build.CPU_ABI2;
                if (!checkAssetDir(am, strABI)) {
                    return false;
                }
            }
            String dataPath = ctx.getFilesDir().getAbsolutePath();

            for (String libFile:libFiles) {
                // Each library is copied then loaded before the next one; if one fails, earlier
                // ones remain loaded and false is returned.
                copyFileFromAssets(am, strABI + File.separator + libFile, dataPath + File.separator + libFile + ".so");
                System.load(dataPath + File.separator + libFile + ".so");
            }

            result = true;

        } catch (Throwable e) {
            // Catching Throwable means an UnsatisfiedLinkError from System.load also yields false
            // instead of propagating.
            e.printStackTrace();
            result = false;
        }


        return result;
    }

    /**
     * Returns the first directory on java.library.path containing lib.so, or null when none does.
     */
    private static String findSystemLibPath(String lib) {
        for (String path : System.getProperty("java.library.path").split(File.pathSeparator)) {
            File file = new File(path, lib + ".so");
            if(file.exists()) {
                return file.getPath();
            }
        }
        return null;
    }

    private static boolean copyPatchLibraryFromAsset(Context ctx, String []libFiles) {
        AssetManager am = ctx.getAssets();

        boolean result = false;
        try {

            // The asset folder check runs first, so false is returned without an ABI folder even
            // if every patch library exists on the system path.
            String strABI = "libs" + File.separator + Build.CPU_ABI;
            if (!checkAssetDir(am, strABI)) {
                strABI = "libs" + File.separator + Build.CPU_ABI2;
                if (!checkAssetDir(am, strABI)) {
                    return false;
                }
            }
            String dataPath = ctx.getFilesDir().getAbsolutePath();

            for (String libFile:libFiles) {
                // A system copy takes precedence over the bundled asset.
                String path = findSystemLibPath(libFile);
                if (path != null) {
                    System.load(path);
                    continue;
                }
                copyFileFromAssets(am, strABI + File.separator + libFile, dataPath + File.separator + libFile + ".so");
                System.load(dataPath + File.separator + libFile + ".so");
            }

            result = true;

        } catch (Throwable e) {
            e.printStackTrace();
            result = false;
        }


        return result;
    }

    /**
     * Returns true immediately once loaded; after a failure the flag stays false, so the next call
     * retries every library.
     */
    public synchronized static boolean loadNativeModules(Context ctx) {

        boolean result = true;

        if (!sNativeModulesLoaded) {
            ctx.getAssets();
            try {

                //load patch first
                if (!copyPatchLibraryFromAsset(ctx, PATCH_LIB_FILES)) {
                    // A failed patch load leaves LIB_FILES untried.
                    result = false;
                } else if (!copyLibraryFromAsset(ctx, LIB_FILES)) {
                    result = false;
                } else {

                    ctx.getFilesDir().getAbsolutePath();

                    sNativeModulesLoaded = true;
                }

            } catch (Throwable e) {
                e.printStackTrace();
                result = false;
            }
        }


        return result;
    }

    static private boolean checkAssetDir(AssetManager am, String dirName) {
        String[] list;
        try {
            list = am.list(dirName);
            // An empty or missing folder counts as absent; an IOException is logged and also
            // treated as absent.
            return (list!=null && list.length!=0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    static private void copyFileFromAssets(AssetManager am, String source, String dest) throws Exception {

        InputStream in = null;
        OutputStream out = null;
        try {
            in = am.open(source);
            // FileOutputStream truncates any existing file at dest, so a stale copy is
            // overwritten.
            out = new FileOutputStream(dest);

            in = new BufferedInputStream(in);
            out = new BufferedOutputStream(out);

            int bufSize = 1024;
            byte buffer[] = new byte[bufSize];
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            for (;;) {
                int nread = in.read(buffer);
                if (nread == -1) break;
                out.write(buffer, 0, nread);
            }

            // Each stream is set to null after closing so the finally block closes only what an
            // exception left open.
            in.close();
            in = null;
            out.close();
            out = null;
        } catch (Exception e) {
            throw new Exception(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }
    }

}
