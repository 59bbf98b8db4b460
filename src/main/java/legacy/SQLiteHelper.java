package legacy;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SQLiteHelper extends SQLiteOpenHelper {

	private static final String debugTag = SQLiteHelper.class.getName();
	private SQLiteDatabase database;
	private String dbPath;
	private String dbName;
	private String dbAbsPath;
	private String localeShort;
	private String fallbackLocale;
	private static final Integer VERSION = 1;

	/**
	 * This method will handle your sqlite database.
	 * If the database file is not present in the app's data directory, it is
	 * copied from the assets folder of the given locale, or of the fallback
	 * locale if that fails. The database is opened afterwards.
	 * 
	 * @param ctx
	 * @param dbName
	 * @param localeShort
	 * @param fallbackLocale
	 * @throws IOException
	 */
	public SQLiteHelper(Context ctx, String dbName, String localeShort, String fallbackLocale) throws IOException {

		super(ctx, dbName, null, VERSION);

		if(dbName     		 == null) throw new IllegalArgumentException("name cannot be null");
		if(localeShort 		 == null) throw new IllegalArgumentException("localeShort cannot be null");
		if(fallbackLocale    == null) throw new IllegalArgumentException("fallbackLocale cannot be null");

		this.dbName         = dbName;

		this.dbAbsPath   = "/data/data/"+ctx.getPackageName()+"/"+this.dbName;

		// Lowercased so "DE" and "de" pick the same asset folder.
		this.localeShort 	 = localeShort.toLowerCase();
		this.fallbackLocale  = fallbackLocale.toLowerCase();

		// Assets hold one copy per locale under <locale>/<dbName>. An existing database is never
		// overwritten. The fallback copy is tried only when the locale copy fails, and a failure
		// of the fallback is ignored here.
		if(!checkDataBase(dbAbsPath)){
			
			if(!copyDataBase(ctx, this.localeShort+"/"+this.dbName, dbAbsPath)){
				copyDataBase(ctx, this.fallbackLocale+"/"+this.dbName, dbAbsPath);
			}
			
		}

		openDatabase(dbAbsPath);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	
	/**
	 * This method will reopen the database.
	 * @param path
	 */
	public void openDatabase(String path){
		database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
	}


	/**
	 * This method will copy the database file from the assets.
	 * 
	 * @param context
	 * @param assetPath
	 * @param toPath
	 * @return boolean
	 */
	private boolean copyDataBase(Context context, String assetPath, String toPath){
		boolean successful = false;
		int length;
		byte[] buffer = new byte[1024];

		try {
			InputStream myInput = context.getAssets().open(assetPath);

			OutputStream myOutput = new FileOutputStream(toPath);

			// read returns -1 at end of stream. A 3000-byte file, for example, is copied in reads
			// of 1024, 1024 and 952 bytes.
			while((length = myInput.read(buffer))>0){
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
			myOutput.close();
			myInput.close();

			successful = true;
		} catch (IOException e) {
			e.printStackTrace();
			successful = false;
		}

		return successful;

	}


	/**
	 * This method will test if the database is present.
	 * 
	 * @param dbPath
	 * @return boolean
	 */
	private boolean checkDataBase(String dbPath){

		SQLiteDatabase checkDB = null;

		try{
			// Opening without the create flag fails when the file is missing, which signals that a
			// copy is needed. A successful handle is closed at once.
			checkDB = SQLiteDatabase.openDatabase(dbPath, null,SQLiteDatabase.OPEN_READWRITE);
		}catch(SQLiteException e){/*database isn't here.*/}

		if(checkDB != null){
			checkDB.close();
		}

		return checkDB != null;

	}

	/**
	 * This method will open the database.
	 */
	public void open(){

		if(!isDBOpen()){
			openDatabase(dbAbsPath);
		}
	}

	@Override
	public synchronized void close() {

		if(database!=null) database.close();

		super.close();
	}

	/**
	 * This method returns the value of an rawQuery.
	 * 
	 * @param sqlstatement
	 * @return the cursor, or null if the statement failed
	 */
	public Cursor rawQuery(String sqlstatement){

		Cursor cursor = null;

		// Requires the database opened by the constructor. open() reopens it if close() was
		// called.
		if (database == null)       throw new IllegalArgumentException("DataBase is null");
		if (sqlstatement == null)   throw new IllegalArgumentException("SqL Statement is null");

		open();

		// An SQLException yields null instead of propagating.
		try{cursor = database.rawQuery(sqlstatement, null);}catch(SQLException e){cursor = null;}

		return cursor;
	}

	/**
	 * This method will execute SQL Statements on the open database.
	 * 
	 * @param sqlstatement
	 */
	public void execSQL(String sqlstatement){

		if (database == null)       throw new IllegalArgumentException("DataBase is null");
		if (sqlstatement == null)   throw new IllegalArgumentException("SqL Statement is null");

		open();

		// An SQLException reaches the caller, so a statement that failed isn't taken for one that ran.
		database.execSQL(sqlstatement);

	}

	/**
	 * This method returns true if the database is open.
	 * 
	 * @return boolean
	 */
	public boolean isDBOpen(){
		return database.isOpen();
	}
}
