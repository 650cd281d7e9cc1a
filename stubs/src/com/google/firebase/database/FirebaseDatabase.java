// Stand-in for the Firebase Realtime Database client: reads the stand-in server's database (system property stub.server).
package com.google.firebase.database;

public class FirebaseDatabase {
	private static final FirebaseDatabase instance = new FirebaseDatabase();

	public static FirebaseDatabase getInstance() {
		// Works without FirebaseApp being initialized, unlike Firebase, which then throws
		// IllegalStateException.
		return instance;
	}

	public DatabaseReference getReference() {
		return new DatabaseReference("");
	}
}
