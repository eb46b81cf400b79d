/*
 * Background task that fetches a plain-text list over HTTP and hands it to an onDataLoad listener.
 * The constructor picks the address from type and folder, doInBackground reads the list, and
 * onPostExecute reports back on the UI thread.
 */
package com.telmebex.interfaceClass;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Reads the file names that the asset server offers for one folder, one name a line, from the
 * same folder URL the callers download from. The names go to onlistLoaded on the UI thread; an
 * unreachable server gives isInternetAvailable(false) and no list.
 */
public class PrefetchData extends AsyncTask<Void, Void, String[]> {

	onDataLoad listener;
	String url;

	public PrefetchData(onDataLoad context, String type, String folder) {
		listener = context;
		// Only the exact type "Stickers" uses the sticker host; every other type goes to the
		// callout host, with type as a path segment.
		if (type.equals("Stickers"))
			url = "http://www.photo-assets.example/PhotoEditor/Stickers/" + folder + "/";
		else
			url = "http://callouts.example/PhotoEditor/" + type + "/" + folder + "/";
	}

	@Override
	protected String[] doInBackground(Void... params) {
		ArrayList<String> names = new ArrayList<String>();
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			// A status other than 200 is treated like a failed connection: the result is null and
			// no list is delivered.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				// Blank lines are dropped and names are trimmed, so "a.png  " and "a.png" give the
				// same entry.
				if (line.trim().length() != 0)
					names.add(line.trim());
			}
			in.close();
		} catch (IOException e) {
			Log.d("main", "list failed: " + e);
			return null;
		}
		return names.toArray(new String[names.size()]);
	}

	@Override
	protected void onPostExecute(String[] result) {
		// The availability call always comes first, so the listener knows the connection state
		// before any list arrives.
		listener.isInternetAvailable(result != null);
		if (result != null)
			listener.onlistLoaded(result);
	}
}
