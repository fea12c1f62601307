// Stand-in for the ad SDK's DataBaseApi: the offer wall's local table of ads (SQLite "daltalix.db", table ads).
package com.daltalix.ui.business;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daltalix.ui.vo.DevAdsVo;

import java.util.ArrayList;
import java.util.List;

public class DataBaseApi extends SQLiteOpenHelper {

	public DataBaseApi(Context context) {
		super(context, "daltalix.db", null, 1);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE ads (soft_id INTEGER, soft_pack TEXT, intall_state TEXT, score_state TEXT)");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public List select(String where, String[] args) {
		List<DevAdsVo> list = new ArrayList<DevAdsVo>();
		Cursor cursor = getReadableDatabase().query("ads", new String[] { "soft_id", "soft_pack" }, where, args, null, null, null);
		while (cursor.moveToNext()) {
			DevAdsVo vo = new DevAdsVo();
			vo.setSoftID(cursor.getInt(0));
			vo.setSoftPack(cursor.getString(1));
			list.add(vo);
		}
		cursor.close();
		return list;
	}
}
