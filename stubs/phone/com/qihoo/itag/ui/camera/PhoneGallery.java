package com.qihoo.itag.ui.camera;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Test support: stands in for the phone's media store (authority "media"), which Robolectric does
 * not have. An inserted image gets a file under the app's files folder, which what the app writes to
 * its uri fills; a query on the uri gives that file as _data.
 */
public class PhoneGallery extends ContentProvider {

    static final List<File> IMAGES = new ArrayList<File>();

    @Override
    public boolean onCreate() {
        IMAGES.clear();
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File dir = new File(getContext().getFilesDir(), "gallery");
        dir.mkdirs();
        final File image = new File(dir, (IMAGES.size() + 1) + ".jpg");
        IMAGES.add(image);
        Uri inserted = ContentUris.withAppendedId(uri, IMAGES.size());
        // what the app writes to the uri goes to the file
        shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(inserted, new FileWriter(image));
        return inserted;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION});
        cursor.addRow(new Object[] {image(uri).getPath(), 0});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    /** Opens the image file for writing. */
    static final class FileWriter implements Supplier<OutputStream> {
        final File file;

        FileWriter(File file) {
            this.file = file;
        }

        @Override
        public OutputStream get() {
            try {
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static File image(Uri uri) {
        return IMAGES.get((int) ContentUris.parseId(uri) - 1);
    }
}
