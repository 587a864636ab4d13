/*
 * Opens ranksqlite.db at schema version 1 and, when the file is first created, builds four ranking
 * tables with the same layout: an auto-increment _id, a name with a fixed default text, and a
 * score defaulting to 0. The public column and table constants let other code build queries with
 * the same names. onCreate runs only when the database does not exist yet, so changing the
 * statements does not affect installs that already have the file.
 */
package com.quavalix.jigsawpuzzle.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteConn extends SQLiteOpenHelper {
	
	public static final String ID = "_id";
	public static final String NAME = "name";
	public static final String SCORE = "score";
	
	public static final String TABLE_NAME_ONE = "rank_one";
	public static final String TABLE_NAME_TWO = "rank_two";
	public static final String TABLE_NAME_THREE = "rank_three";
	public static final String TABLE_NAME_FOUR = "rank_four";
	
	/**
	 * Raising this triggers onUpgrade, which is empty, so existing tables would keep their current
	 * schema.
	 */
	private static final int DATABASE_VERSION = 1;
	
	public SqliteConn(Context context){
		super(context, "ranksqlite.db", null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT stops SQLite from reusing ids of deleted rows. NOT NULL together with
		// DEFAULT means an insert that omits name or score gets the default, while an explicit
		// null is rejected.
		String ONE = "CREATE TABLE " + TABLE_NAME_ONE + "("+ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
													  +NAME+" TEXT NOT NULL DEFAULT '无名英雄',"
													  +SCORE+" INTEGER NOT NULL DEFAULT 0 )";
		db.execSQL(ONE);
		
		String TWO = "CREATE TABLE " + TABLE_NAME_TWO + "("+ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
													  +NAME+" TEXT NOT NULL DEFAULT '无名英雄',"
													  +SCORE+" INTEGER NOT NULL DEFAULT 0 )";
		db.execSQL(TWO);
		
		String THREE = "CREATE TABLE " + TABLE_NAME_THREE + "("+ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
													  +NAME+" TEXT NOT NULL DEFAULT '无名英雄',"
													  +SCORE+" INTEGER NOT NULL DEFAULT 0 )";
		db.execSQL(THREE);
		
		String FOUR = "CREATE TABLE " + TABLE_NAME_FOUR + "("+ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
													  +NAME+" TEXT NOT NULL DEFAULT '无名英雄',"
													  +SCORE+" INTEGER NOT NULL DEFAULT 0 )";
		db.execSQL(FOUR);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
