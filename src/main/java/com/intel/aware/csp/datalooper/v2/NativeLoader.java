/*
 * Prepares and loads the native libraries once per process, then starts the native layer. init
 * picks the ABI asset folder and copies its lib files into the app's files directory with a .so
 * suffix. It loads the service client library from java.library.path or from that copy. It then
 * loads the native libraries either from the copies (method 0) or by name from the platform
 * (method 1). Next it copies the GestureModel asset tree, classifies the default display as tablet
 * or not, and calls AwareNative2.init. The static loaded flag is set only after every step
 * succeeds, so a failed call can be retried.
 */
package com.intel.aware.csp.datalooper.v2;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.intel.aware.csp.jni.AwareNative2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NativeLoader {

    private static String TAG = "NativeLoader";

    /**
     * loaded libs
     */
    private static boolean loaded = false;

    /**
     * Loaded in array order; for method 0, each name must exist as <files dir>/<name>.so after
     * copying.
     */
    private static final String[] NATIVE_LIBS = {
            "libawarenativehelperjni",
            "libdtwgesturejni",
            "libawarenative"
    };

    private static final String[] SERVICE_LIBS = {
            "libawareserviceclientjni"
    };

    /**
     * Returns "libs/<primary ABI>" if that asset folder has entries, otherwise the secondary ABI
     * folder, otherwise null.
     */
    private static String findAbiAssetDir(final Context context) {

        final AssetManager assets = context.getAssets();

        String abiDir = null;
        try {
            abiDir = "libs" + File.separator + Build.CPU_ABI;
            if (!assetDirExists(assets, abiDir)) {
                abiDir = "libs" + File.separator + Build.CPU_ABI2;
                if (!assetDirExists(assets, abiDir)) {
                    abiDir = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            abiDir = null;
        }
        return abiDir;
    }

    /**
     * Streams one asset to outPath in 1 KB chunks, replacing any existing file; any failure is
     * wrapped in a new Exception.
     */
    private static void copyAssetFile(final AssetManager assets, final String assetPath, final String outPath) throws Exception {

        InputStream in = null;
        OutputStream out = null;

        try {
            in = assets.open(assetPath);
            out = new FileOutputStream(outPath);

            in = new BufferedInputStream(in);
            out = new BufferedOutputStream(out);

            byte[] buf = new byte[1024];

            for (int len = in.read(buf); len != -1; len = in.read(buf)) {
                out.write(buf, 0, len);
            }

            // Closing here and nulling the references lets close errors surface on the success
            // path, while the finally block only closes what is still open after a failure.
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Copies only entries whose names start with "lib", appending ".so"; for example, an entry
     * libfoo becomes <files dir>/libfoo.so. Any error returns false, possibly after some files
     * were already copied.
     */
    private static boolean copyAssetLibs(final Context context, final String dir) {

        boolean ok = false;

        AssetManager assets = context.getAssets();

        try {
            String[] names = assets.list(dir);
            String outDir = context.getFilesDir().getAbsolutePath();
            for (String name : names) {
                if (name.startsWith("lib")) {
                    String inPath = dir + File.separator + name;
                    String outPath = outDir + File.separator + name + ".so";
                    copyAssetFile(assets, inPath, outPath);
                }
            }
            ok = true;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return ok;
    }

    /**
     * Loads <files dir>/<name>.so for each name in order and stops at the first failure, returning
     * false.
     */
    private static boolean loadLibsFromFiles(final Context context, final String[] libs) {

        boolean ok = false;

        try {
            String dir = context.getFilesDir().getAbsolutePath();
            for (String lib : libs) {
                Log.i(TAG, "Loading " + dir + File.separator + lib + ".so");
                System.load(dir + File.separator + lib + ".so");
            }
            ok = true;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return ok;
    }

    /**
     * For each name, the first java.library.path directory holding <name>.so wins; if none does,
     * the copy in the files directory is loaded instead.
     */
    private static boolean loadLibsFromPath(final Context context, final String[] libs) {

        boolean ok = false;

        try {
            String dir = context.getFilesDir().getAbsolutePath();
            for (String lib : libs) {
                String path = null;
                for (String pathDir : System.getProperty("java.library.path").split(File.pathSeparator)) {
                    File file = new File(pathDir, lib + ".so");
                    if (file.exists()) {
                        path = file.getPath();
                        break;
                    }
                }
                if (path == null) {
                    Log.i(TAG, lib + " not exists");
                    Log.i(TAG, "Loading " + dir + File.separator + lib + ".so");
                    System.load(dir + File.separator + lib + ".so");
                } else {
                    Log.i(TAG, lib + " exists as " + path);
                    Log.i(TAG, "Loading " + path);
                    System.load(path);
                }
            }
            ok = true;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return ok;
    }

    /**
     * Loads each name by library name through the system search path, without its "lib" prefix.
     */
    private static boolean loadPlatformLibs(final String[] libs) {

        boolean ok = false;

        try {
            for (String lib : libs) {
                Log.i(TAG, "Loading " + lib + ".so from platform");
                System.loadLibrary(lib.startsWith("lib") ? lib.substring(3) : lib);
            }
            ok = true;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return ok;
    }

    /**
     * An asset folder counts as present only if listing it yields at least one entry; an
     * IOException from list counts as absent.
     */
    private static boolean assetDirExists(AssetManager assets, String path) {
        boolean exists = false;
        try {
            String[] files = assets.list(path);
            if (files != null && files.length != 0) {
                exists = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return exists;
    }

    /**
     * Recurses: a path with entries becomes a directory created at outPath, and a path with no
     * entries is copied as a single file.
     */
    private static void copyAssetTree(final AssetManager assets, final String assetPath, final String outPath) throws Exception {
        try {
            String[] files = assets.list(assetPath);
            if (files.length > 0) {
                new File(outPath).mkdirs();
                for (String file : files) {
                    copyAssetTree(assets, assetPath + File.separator + file, outPath + File.separator + file);
                }
            } else {
                copyAssetFile(assets, assetPath, outPath);
            }
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    /**
     * method must be 0 or 1; any other value returns false after the libraries have already been
     * copied and the service library loaded.
     */
    public final static synchronized boolean init(final Context context, int method) {

        boolean ok = false;

        // After one full success, later calls return true at once, whatever context or method is
        // passed.
        if (loaded) {
            return true;
        }

        final AssetManager assets = context.getAssets();

        try {

            String abi = findAbiAssetDir(context);

            if (abi == null) {
                return false;
            }

            if (!copyAssetLibs(context, abi)) {
                return false;
            }

            // The service client library is loaded the same way for both methods, before the
            // method check.
            if (!loadLibsFromPath(context, SERVICE_LIBS)) {
                return false;
            }

            if (method == 0) {
                if (!loadLibsFromFiles(context, NATIVE_LIBS)) {
                    return false;
                }
            } else if (method == 1) {
                if (!loadPlatformLibs(NATIVE_LIBS)) {
                    return false;
                }
            } else {
                return false;
            }

            String dataDir = null;

            if (method == 0) {
                dataDir = context.getFilesDir().getAbsolutePath();
            }

            // When method is 1 null is passed as the data dir
            String modelDir = context.getFilesDir().getAbsolutePath();

            // Model files are copied for both methods into <files dir>/GestureModel.
            copyAssetTree(assets, "GestureModel", modelDir + File.separator + "GestureModel");

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            DisplayMetrics metrics = new DisplayMetrics();
            double width = 0;
            double height = 0;

            display.getMetrics(metrics);

            // Pixels divided by dpi give inches; for example, 1600x2560 at 320 dpi is 5 by 8
            // inches, with a diagonal of sqrt(25+64) ≈ 9.43, so isTablet is true.
            width = (double) metrics.widthPixels / metrics.densityDpi;
            height = (double) metrics.heightPixels / metrics.densityDpi;

            double screenInches = Math.sqrt(width * width + height * height);

            boolean isTablet = screenInches >= 9.0 ? true : false;

            // A non-zero return leaves loaded false, so a later call repeats the whole sequence.
            int rc = AwareNative2.init(isTablet ? 1 : 0, dataDir);

            if (rc != 0) {
                return false;
            }

            loaded = true;
            ok = true;

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return ok;
    }

}
