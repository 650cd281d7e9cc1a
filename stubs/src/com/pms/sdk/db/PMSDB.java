// Stand-in for the push SDK: its SQLite message store.
package com.pms.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pms.sdk.bean.Msg;

public class PMSDB extends SQLiteOpenHelper {
	private static PMSDB instance;
	private final Context mContext;

	private PMSDB(Context context) {
		super(context, "pms.db", null, 1);
		mContext = context;
	}

	/** A new instance only for a new application context (a new process, or a new Robolectric app). */
	public static synchronized PMSDB getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.mContext != app) {
			instance = new PMSDB(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgId TEXT UNIQUE, userMsgId TEXT, msgGrpCd TEXT,"
				+ " msgText TEXT, regDate TEXT, readYn TEXT, expireDate TEXT, map3 TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Replaces a row with the same msgId. */
	public void insertMsg(Msg m) {
		ContentValues v = new ContentValues();
		String[] values = {m.msgId, m.userMsgId, m.msgGrpCd, m.msgText, m.regDate, m.readYn, m.expireDate, m.map3};
		for (int i = 0; i < values.length; i++) {
			v.put(Msg.COLUMNS[i], values[i] == null ? "" : values[i]);
		}
		getWritableDatabase().insertWithOnConflict("msg", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public Msg selectMsgWhereMsgId(String msgId) {
		Cursor c = getReadableDatabase().query("msg", Msg.COLUMNS, "msgId = ?", new String[]{msgId}, null, null, null);
		try {
			return c.moveToFirst() ? new Msg(c) : null;
		} finally {
			c.close();
		}
	}

	public int selectNewMsgCnt() {
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "msg", "readYn = ?", new String[]{"N"});
	}

	/**
	 * Rows from..to (1-based) of the messages the server sent (those with a userMsgId), newest first.
	 * Rows a push stored only to mark its id as seen are left out until the server's copy replaces them.
	 */
	public Cursor selectMsgList(int from, int to) {
		return getReadableDatabase().rawQuery("SELECT * FROM msg WHERE userMsgId <> '' ORDER BY regDate DESC,"
				+ " CAST(userMsgId AS INTEGER) DESC LIMIT ? OFFSET ?", new String[]{String.valueOf(to - from + 1), String.valueOf(from - 1)});
	}

	public void deleteMsgId(String msgId) {
		getWritableDatabase().delete("msg", "msgId = ?", new String[]{msgId});
	}

	/** Marks read the group's messages with userMsgId in first..last. */
	public void readMsg(String msgGrpCd, String firstUserMsgId, String lastUserMsgId) {
		ContentValues v = new ContentValues();
		v.put("readYn", "Y");
		getWritableDatabase().update("msg", v, "msgGrpCd = ? AND CAST(userMsgId AS INTEGER) BETWEEN CAST(? AS INTEGER) AND CAST(? AS INTEGER)",
				new String[]{msgGrpCd, firstUserMsgId, lastUserMsgId});
	}
}
