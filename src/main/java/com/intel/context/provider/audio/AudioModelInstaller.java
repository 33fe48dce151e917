/*
 * Copies the bundled Audio_Models asset tree into the app's files directory, and records where it
 * went and which model version it holds. The record lives in the private SharedPreferences
 * "IXR_MODEL_FILES". install reuses the saved base path when the saved version equals
 * modelVersion. Otherwise it starts InstallTask, which copies recursively through installDirectory
 * and, only if every copy succeeds, sets the installed flag, the preferences and the base path.
 * All of this state is static, so every instance shares it, and getModelPath reads the preferences
 * lazily when no path is cached.
 */
package com.intel.context.provider.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class AudioModelInstaller
{
    private static final String logTag = AudioModelInstaller.class.getName();
    /**
     * Cached base path. It is set by install or InstallTask, or loaded on first use by
     * getModelPath.
     */
    private static String modelBasePath = null;
    private static boolean installed = false;
    private static String modelDirName = "Audio_Models";
    // If anything changes in the asset file version, make sure to increment this valuse
    private static int modelVersion = 3;

    public AudioModelInstaller()
    {
	}

    /**************************************** Accessor Methods ********************************************/

    public static boolean isInstalled()
    {
        return installed;
    }

    public static void setInstalled(Boolean installed)
    {
        AudioModelInstaller.installed = installed;
    }

    public static String getModelPath(Context context)
    {
        if (modelBasePath == null)
        {
            SharedPreferences prefs = context.getSharedPreferences("IXR_MODEL_FILES", Context.MODE_PRIVATE);
            modelBasePath = prefs.getString("ModelBasePath", null);
        }

        // A base of "<files>" yields "<files>/Audio_Models/", with a trailing separator so callers
        // can append a model file name.
        return modelBasePath + File.separator + modelDirName + File.separator;
    }

    public static void setModelBasePath(String path)
    {
        modelBasePath = path;
    }

    /************************************* Install Methods **************************************************/

    final class InstallTask extends Thread
    {
    	private String[] modelNames;
        private Context context;

        public InstallTask(Context ctx, String[] audio_modelNames){
            this.modelNames = audio_modelNames;
            this.context = ctx;
        }

        public void run() {
        	boolean result = true;
            // Each asset directory name becomes a subdirectory of the same name under the app's
            // files directory.
            String filepath = context.getFilesDir().toString();
            for(String filename : modelNames){
                String destDir = filepath + File.separator + filename;
                result = installDirectory(this.context, filename, destDir);
                // The loop stops at the first failure. Preferences and the installed flag are then
                // left untouched, so the next install call tries the copy again.
                if (result == false)
                    break;
            }

            if (result) {
                setInstalled(true);
                SharedPreferences prefs = context.getSharedPreferences("IXR_MODEL_FILES", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("ModelBasePath", filepath);
                editor.putInt("ModelVersion", modelVersion);
                // The version is stored with the path so that bumping modelVersion forces a fresh
                // copy on the next install.
                editor.commit();
                setModelBasePath(filepath);
            }	
        }
    }

    public final void install(Context context)
    {
        boolean modelDirInstalled = false;
        SharedPreferences prefs = context.getSharedPreferences("IXR_MODEL_FILES", Context.MODE_PRIVATE);

        String savedModelPath = prefs.getString("ModelBasePath", null);
        int savedModelVersion = prefs.getInt("ModelVersion", 0);
        
        // For example, a saved version of 2 against a current version of 3 triggers reinstallation
        // even when a path is saved.
        if (savedModelPath == null || (savedModelVersion != modelVersion)) {
            modelDirInstalled = false;
        }
        else {
            setModelBasePath(savedModelPath);
            modelDirInstalled = true;
        }

        if (modelDirInstalled == true) {
            Log.e(logTag, "Already Installed");
            setInstalled(true);
        }
        else {
            String[] modelsToInstall = { modelDirName };
            InstallTask installTask = new InstallTask(context, modelsToInstall);
            // The copy runs asynchronously, so install returns before it completes. isInstalled
            // turns true only after InstallTask succeeds.
            installTask.start();
        }
    }

    public static boolean installDirectory(Context context, String srcDirName, String dstDirName)
    {
        File dstDir = new File(dstDirName);
        if ((dstDir != null) && (!dstDir.exists())) {
            // mkdirs also creates any missing parent directories.
            dstDir.mkdirs();
        }

        AssetManager assets = context.getResources().getAssets();

        try {
            // assets.list returns the entries directly under srcDirName. Each entry is either
            // recursed into or copied as a file.
            for (String fileName : Arrays.asList(assets.list(srcDirName))) {
                String srcFileName = srcDirName + File.separator + fileName;

                // An entry whose listing has children is treated as a directory. An entry listing
                // nothing is opened and copied as a file.
                if (isAssetDirectory(assets, srcFileName) == true) {
                    if (!installDirectory(context, srcFileName, dstDirName + File.separator + fileName)) {
                        return false;
                    }
                }
                else {
                    try {
                        // Any existing file at the destination is overwritten.
                        OutputStream dstFile = new FileOutputStream(dstDirName + File.separator + fileName);
                        InputStream srcFile = assets.open(srcDirName + File.separator + fileName);
                        copyStream(srcFile, dstFile);
                        dstFile.flush();
                        dstFile.close();
                        srcFile.close();
                    }
                    catch (Exception ex) {
                        Log.e(logTag, "installDirectory failed");
                        return false;
                    }
                }
            }
        }
        catch (Exception ex) {
            Log.e(logTag, "installDirectory failed.");
            return false;
        }

        return true;
    }

    private static boolean isAssetDirectory(AssetManager assets, String assetName)
    {
        try {
            String[] list = assets.list(assetName);
            // Listing errors are logged and the entry is reported as not a directory.
            if (list.length > 0) {
                return true;
            }
        } catch (IOException e) {
            Log.e(logTag, "isAssetDir failed");
        }

        return false;
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException
    {
        // Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, so the
        // caller closes both.
        byte[] buffer = new byte[1024];
        int read;

        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
