// Stand-in for the Firebase Realtime Database client: a path; reads GET {stub.server}/{path}.json once.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class DatabaseReference {
	private final String path;

	DatabaseReference(String path) {
		this.path = path;
	}

	public DatabaseReference child(String child) {
		// The child name is not checked here; Firebase throws a DatabaseException for names
		// holding '.', '#', '$', '[' or ']'.
		return new DatabaseReference(path.isEmpty() ? child : path + "/" + child);
	}

	/** Reads on a background thread and answers on the main thread; an unreachable database answers onCancelled. */
	public void addListenerForSingleValueEvent(ValueEventListener listener) {
		new Thread(() -> {
			Runnable answer;
			try (InputStream in = new URL(System.getProperty("stub.server", "http://127.0.0.1:8080") + "/" + path + ".json").openStream()) {
				Object value = new JSONTokener(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).nextValue();
				DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1),
						value == JSONObject.NULL ? null : value);
				answer = () -> listener.onDataChange(snapshot);
			} catch (Exception e) {
				DatabaseError error = new DatabaseError(e);
				answer = () -> listener.onCancelled(error);
			}
			new Handler(Looper.getMainLooper()).post(answer);
		}).start();
	}
}
