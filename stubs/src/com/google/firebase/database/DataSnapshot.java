// Stand-in for the Firebase Realtime Database client: the value read at a path.
package com.google.firebase.database;

public class DataSnapshot {
	private final String key;
	private final Object value;

	DataSnapshot(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	/** The value as that class (null when there is none); a value of another type throws ClassCastException. */
	public <T> T getValue(Class<T> type) {
		// Only casts, where Firebase converts numbers and maps into the asked class.
		return type.cast(value);
	}
}
