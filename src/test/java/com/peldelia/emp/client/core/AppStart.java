package com.peldelia.emp.client.core;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;

import com.peldelia.mobile.client.media.ImageSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The start, with Robolectric as the Android host: puts the images of a folder
 * (-Dimages=DIR, default the test images) into the host's media store, starts the picker from
 * its intent action as the manifest declares it, and prints what the screen shows.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        insertImages(context, new File(System.getProperty("images", "src/test/resources/images")));
        Activity picker = startPicker(new Intent(ImageSelectActivity.ACTION_NAME));

        System.out.println("Confirm button: "
            + ((Button) picker.findViewById(R.id.selectConfirmBtn)).getText());
        GridView grid = picker.findViewById(R.id.imageSelectGridView);
        for (int i = 0; i < grid.getCount(); i++) {
            System.out.println("Grid " + i + ": " + grid.getItemAtPosition(i));
        }
    }

    /**
     * Inserts each image of the folder, in name order, each taken after the one before.
     */
    public static void insertImages(Context context, File folder) throws Exception {
        ContentResolver resolver = context.getContentResolver();
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, files[i].getName());
            values.put(MediaStore.Images.Media.MIME_TYPE,
                URLConnection.guessContentTypeFromName(files[i].getName()));
            values.put(MediaStore.Images.Media.DATE_TAKEN, 1000L * (i + 1));
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (Cursor row = resolver.query(uri,
                new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
                row.moveToFirst();
                File data = new File(row.getString(0));
                data.getParentFile().mkdirs();
                Files.copy(files[i].toPath(), data.toPath());
            }
        }
    }

    /**
     * Resolves the intent through the package manager, as Android does, and starts that
     * activity.
     */
    public static Activity startPicker(Intent intent) throws Exception {
        ResolveInfo info =
            RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return Robolectric.buildActivity(
            Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
    }
}
