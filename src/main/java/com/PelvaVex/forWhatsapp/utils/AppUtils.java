/*
 * Static helpers that start platform intents or work on files directly, sharing no state except
 * the save folder, which getSaveFolder rebuilds from external storage on every call. saveFile,
 * isFileSaved and getDownloadLocation all use that one folder, so a copied file is later found by
 * its name; downloadFiles and deleteFiles only loop over the single-file methods. Sharing goes
 * through a FileProvider whose authority is the package name plus .provider, which has to match
 * the provider declared for the app.
 */
package com.PelvaVex.forWhatsapp.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.statussaver.ayo.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Store links, network state, and saving, sharing and deleting of status files. Saved files go to
 * the folder the Saved tab reads.
 */
public final class AppUtils {

    /**
     * Web store page prefix; a package name is appended to it.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

    private AppUtils() {
    }

    private static File getSaveFolder() {
        return new File(Environment.getExternalStorageDirectory() + "/ExampleStudioT/");
    }

    /**
     * Tries the store app's market: scheme first; when no activity handles it, the same package
     * opens as a web store page.
     */
    public static void rateApp(String packageName, Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK + packageName)));
        }
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, STORE_LINK + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void openMoreApps(Context context) {
        try {
            // The app name is URL-encoded, so a space becomes %20 in the developer query.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/developer?id=" + Uri.encode(context.getString(R.string.app_name)))));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openLink(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Ads are allowed exactly when isNetworkAvailable returns true.
     */
    public static boolean canShowAds(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        // A missing ConnectivityManager and no active network both count as offline.
        if (connectivityManager != null) {
            info = connectivityManager.getActiveNetworkInfo();
        }
        return info != null && info.isConnected();
    }

    public static String getDownloadLocation(Context context) {
        return getSaveFolder().getAbsolutePath();
    }

    /**
     * Returns an empty string when the package cannot be found.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void sendEmail(String[] to, String subject, String body, Context context) {
        // The bare mailto: URI limits the targets to email apps; recipients go in EXTRA_EMAIL as
        // an array.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(intent);
    }

    public static boolean isFileSaved(Context context, String fileName) {
        // Checks by name only, so any file of that name in the save folder counts as saved.
        return new File(getSaveFolder(), fileName).exists();
    }

    /**
     * Copies the file into the save folder under the same name, creating the folder if missing.
     */
    public static void saveFile(String path, Context context) {
        File folder = getSaveFolder();
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File source = new File(path);
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(new File(folder, source.getName()))) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream, and the > 0 test stops the loop there.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // On an IOException the stack trace is printed and the method returns normally.
            e.printStackTrace();
        }
    }

    public static void downloadFiles(List<String> paths, Context context) {
        for (String path : paths) {
            saveFile(path, context);
        }
    }

    public static void shareFile(String path, Context context) {
        // A null path shares nothing.
        if (path != null) shareFiles(Collections.singletonList(path), context);
    }

    /**
     * One file goes out with ACTION_SEND, several with ACTION_SEND_MULTIPLE; videos and images
     * mixed are sent as any type.
     */
    public static void shareFiles(List<String> paths, Context context) {
        ArrayList<Uri> uris = new ArrayList<>();
        String type = null;
        for (String path : paths) {
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path)));
            String fileType = path.endsWith(".mp4") ? "video/*" : "image/*";
            type = (type == null || type.equals(fileType)) ? fileType : "*/*";
        }
        Intent intent;
        // One URI goes into EXTRA_STREAM as a single Uri; more go in as a list under the same key,
        // as ACTION_SEND_MULTIPLE expects.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(type);
        // Lets the receiving app read the content URIs without its own storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "Share via");
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static void deleteFile(String path) {
        // The boolean result of delete is dropped, so a missing file passes quietly.
        new File(path).delete();
    }

    public static void deleteFiles(List<String> paths) {
        for (String path : paths) {
            deleteFile(path);
        }
    }

    public static void openWhatsApp(Context context) {
        // Null when no launchable package by that name is installed, which brings up the toast
        // instead.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.whatsapp");
        if (intent != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "WhatsApp is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Android O and later take a VibrationEffect, older versions the millisecond overload;
        // both vibrate for 300 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(300);
        }
    }
}
