// Stand-in for the Firebase Realtime Database client: gets a read's value or its failure.
package com.google.firebase.database;

public interface ValueEventListener {
	void onDataChange(DataSnapshot snapshot);

	void onCancelled(DatabaseError error);
}
