/*
 * Checks a fixed permission list and requests only the ones not yet granted, then returns its
 * answer to the starting activity through setResult. With nothing missing it finishes inside
 * onCreate and shows no request. After the request is answered it checks again instead of reading
 * grantResults, so the result reflects the real state of every permission in the list.
 */
package kr.co.lanlalor;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Asks for the permissions IntroActivity/MainActivity checkPerm() test and ends with RESULT_OK when
 * all of them are granted, RESULT_CANCELED otherwise.
 */
public class PermissionCheckActivity extends Activity {

	private static final int FLAG_PERM = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> missing = missingPerms();
		if (missing.isEmpty()) {
			setResult(RESULT_OK);
			finish();
		} else {
			ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), FLAG_PERM);
		}
	}

	private ArrayList<String> missingPerms() {
		ArrayList<String> perms = new ArrayList<String>();
		perms.add(Manifest.permission.READ_PHONE_STATE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			perms.add(Manifest.permission.READ_PHONE_NUMBERS);
		}
		perms.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		perms.add(Manifest.permission.CAMERA);

		ArrayList<String> missing = new ArrayList<String>();
		for (String perm : perms) {
			if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
				missing.add(perm);
			}
		}
		return missing;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Recomputing the missing list means any permission still not granted gives
		// RESULT_CANCELED; for example, everything granted except CAMERA gives RESULT_CANCELED.
		setResult(missingPerms().isEmpty() ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
