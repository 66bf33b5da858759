/*
 * Stores the instruments of the local list in a single SQLite table of ISIN code and lowercase
 * place pairs, behind one shared instance. Each use is bracketed: open builds a helper and a
 * writable database, then exist, addInstrument, deleteInstrument or getInstruments work on that
 * database, then close releases it. Those four methods need open to have run first. The table is
 * created on the first open by the helper's onCreate.
 */
package com.tellelio.maliste;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tellelio.models.Instrument;

/**
 * <p>
 * Cette classe gère les instruments de la liste locale, c'est-à-dire les instruments ajoutés alors que l'utilisateur n'était pas connecté
 * </p>
 * 
 * */
public class MaListeLocale
{
	private static final int DATABASE_VERSION = 1;
	
	private static final String DATABASE_NAME = "tellelio_db";
	
	private static final String TABLE_NAME = "malistelocale";
	
	private static final String ISIN_CODE = "isincode";
	private static final String ISO_PLACE = "isoplace";
	
	private SQLiteDatabase dataBase;
	private DatabaseHelper dbHelper;
	
	private static MaListeLocale instance;
	private final Context context; 
	
	/**
	 * Lazily created single instance; the application context of the first call is kept for all
	 * later callers.
	 */
	public static MaListeLocale getInstance(Context context)
	{
		if(instance == null)
			instance = new MaListeLocale(context);
		
		return instance;
	}
	
	private MaListeLocale(Context c)
	{
		context = c.getApplicationContext();
	}
	
	/**
	 * Replaces the helper and database on every call, so close only releases the helper from the
	 * latest open.
	 */
	public void open() throws SQLException 
    {
        dbHelper = new DatabaseHelper(context);
        dataBase = dbHelper.getWritableDatabase();
    }
	
	public void close()
	{
		dbHelper.close();
	}
	
	public void addInstrument(Instrument instrument)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(ISIN_CODE, instrument.getIsinCode());
		// Stored lowercase to match the lowercased value exist compares against, so place lookups
		// ignore case.
		initialValues.put(ISO_PLACE, instrument.getIsoPlace().toLowerCase());
		dataBase.insert(TABLE_NAME, null, initialValues);
	}
	
	public boolean exist(Instrument instrument)
	{
		String where = ISIN_CODE + "=? and " + ISO_PLACE + "=?";
		String[] whereArgs = new String[] {String.valueOf(instrument.getIsinCode()),
				String.valueOf(instrument.getIsoPlace()).toLowerCase()};
		
		Cursor cursor = dataBase.query(TABLE_NAME, new String[] {ISIN_CODE, ISO_PLACE}, where, whereArgs,
                null, null, null);
		
		boolean exist = cursor.moveToNext();
		cursor.close();
		return exist;
	}
	
	/**
	 * Matches on the ISIN code only, so every row with that code is removed whatever its place.
	 */
	public void deleteInstrument(Instrument instrument) 
	{
		String where = ISIN_CODE + "=?";
        dataBase.delete(TABLE_NAME, where, new String[] {String.valueOf(instrument.getIsinCode())});
    }
	
	/**
	 * retourne une chaîne de formalisme : isincode1,place1;isincode2,place2...
	 * */
	public String getInstruments()
	{
		// For rows (A1,p1) and (B2,p2) the result is "A1,p1;B2,p2", and an empty table gives "".
		// The first row is written without a separator so no leading semicolon appears.
		StringBuilder string = new StringBuilder();
        
		Cursor cursor = dataBase.query(TABLE_NAME, new String[] {ISIN_CODE, ISO_PLACE}, null, null,
                null, null, null);
		
		if(cursor.moveToNext())
		{
			string.append(cursor.getString(0) + "," + cursor.getString(1));
			
			while(cursor.moveToNext())
				string.append(";" + cursor.getString(0) + "," + cursor.getString(1));
		}
		cursor.close();
		
		return string.toString();
	}
	
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
        public void onCreate(SQLiteDatabase db) 
        {
            String create = "create table " + TABLE_NAME + " (" +
            		ISIN_CODE + " text not null, " + ISO_PLACE + " text not null);";
            
            db.execSQL(create);
        }
		
		@Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
        {
        }
	}
}
