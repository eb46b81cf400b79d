/*
 * Each query rescans external storage and numbers files by first sighting in the shared paths list
 * before filtering, so openFile finds an id only once some query has listed it.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for Android's MediaStore provider (authority "media"), which Robolectric lacks. It
 * lists the image files under external storage as the media scanner would, so saved files show
 * up: _id, _data, bucket_display_name (the folder's name) and _display_name. It honours a
 * "bucket_display_name = ?" selection and a trailing id, and opens
 * content://media/external/images/media/<id>. The start and the tests register it.
 */
public class MediaProvider extends ContentProvider {

	static final String[] COLUMNS = { "_id", "_data", "bucket_display_name", "_display_name" };
	/** Every path a query has listed; a path's id is its index plus one, so ids stay put. */
	static final ArrayList<String> paths = new ArrayList<String>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		ArrayList<File> files = new ArrayList<File>();
		collect(Environment.getExternalStorageDirectory(), files);
		String[] columns = projection != null ? projection : COLUMNS;
		MatrixCursor cursor = new MatrixCursor(columns);
		int[] source = new int[columns.length];
		for (int i = 0; i < columns.length; i++)
			source[i] = Arrays.asList(COLUMNS).indexOf(columns[i]);
		String id = uri.getLastPathSegment();
		for (File f : files) {
			String path = f.getAbsolutePath();
			long rowId;
			synchronized (paths) {
				if (!paths.contains(path))
					paths.add(path);
				rowId = paths.indexOf(path) + 1;
			}
			String bucket = f.getParentFile().getName();
			if (id.matches("\\d+") && Long.parseLong(id) != rowId)
				continue;
			if (selection != null && selection.contains("bucket_display_name")
					&& !bucket.equals(selectionArgs[0]))
				continue;
			Object[] all = { rowId, path, bucket, f.getName() }, row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++)
				row[i] = all[source[i]];
			cursor.addRow(row);
		}
		return cursor;
	}

	static void collect(File dir, ArrayList<File> out) {
		File[] list = dir.listFiles();
		if (list == null)
			return;
		Arrays.sort(list);
		for (File f : list) {
			if (f.isDirectory())
				collect(f, out);
			else if (f.getName().toLowerCase().matches(".*\\.(jpe?g|png)"))
				out.add(f);
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String id = uri.getLastPathSegment();
		String path = null;
		synchronized (paths) {
			if (id.matches("\\d+") && Integer.parseInt(id) <= paths.size())
				path = paths.get(Integer.parseInt(id) - 1);
		}
		if (path == null)
			throw new FileNotFoundException(uri.toString());
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Stores nothing and returns null, unlike MediaStore, which adds a row and returns its
		// Uri.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
