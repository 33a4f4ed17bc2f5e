/*
 * Bound service that owns the open preset database and offers the reads and writes on the preset
 * table. onCreate gets the shared CrewDBHelper and opens the database. The handle sits in static
 * fields until onDestroy closes it. Query methods return open cursors for the caller to close.
 * Setting the current preset copies its row into shared preferences, broadcasts an update and then
 * moves the table's checked flag to that preset. Creating or deleting a preset broadcasts a
 * database-change action.
 */
package jp.valraren.android.apli.sound.effect.equlizer.datastrage;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Binder;
import android.os.IBinder;

import jp.valraren.android.apli.sound.effect.equlizer.R;

public class DAOService extends Service {

	public static final String Name = "jp.valraren.android.apli.sound.effect.equlizer.DAO_SERVICE";

	private static SQLiteDatabase mDb;
	private static CrewDBHelper helper;

	/**
	 * バインダー
	 * 
	 */
	public class DAOServiceBinder extends Binder {

		/**
		 * Returns the service object itself, so a client bound in the same process calls its
		 * methods directly.
		 */
		public DAOService getService() {
			return DAOService.this;
		}
	}

	private ContentValues mValues = new ContentValues();

	@Override
	public IBinder onBind(Intent intent) {

		return new DAOServiceBinder();
	}

	public IBinder onIBinder() {
		return new DAOServiceBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {

		return super.onUnbind(intent);
	}

	/**
	 * クリエイト
	 */
	@Override
	public void onCreate() {
		//DBを開く
		helper = CrewDBHelper.getCrewDBHelperObj(this);
		try {
			// A writable handle is tried first; on SQLiteException the helper's readable handle is
			// used instead.
			mDb = helper.getWritableDatabase();

		} catch (SQLiteException e) {
			e.printStackTrace();
			mDb = helper.getReadableDatabase();
		}

		super.onCreate();
	}

	
/* 以下、プリファレンス(メモリ)とDB(ストレージ)に対するデータの読み書きに関するメソッド群 */
		
	//プリセットの名前、バンドレベル、サムネールのidをDBから検索する用
	public static final String [] COLUMNS_4_QUERY_BAND_LEVELS_ = {
		DB_ELEMENT_NAME.PRESET_NAME,
		DB_ELEMENT_NAME.PRESET_BAND_LEVELS,
		DB_ELEMENT_NAME.PRESET_SUMNAIL_RESOUCE_ID};
	private static final String [] COLUMNS_4_QUERY_ONLY_PRESETNAME = {
		DB_ELEMENT_NAME.PRESET_NAME};
	private static final String [] COLUMNS_4__QUERY__LIST_DISP_DATA = {
		DB_ELEMENT_NAME.PRESET_NAME,
		DB_ELEMENT_NAME.PRESET_SUMNAIL_RESOUCE_ID,
		DB_ELEMENT_NAME.PRESET_RADIOBUTTON_CHECK_STATE};
	/**
	 * プリセットをリストに表示する用
	 * @return リストの内容
	 */
	public Cursor queryPresetListDispData() {
		
		// Rows come in PRESET_NUMBER order with the columns name, thumbnail id and check state.
		Cursor c = mDb.query(DB_ELEMENT_NAME.TABLE_PRESET_LIST_DISP_DATA, COLUMNS_4__QUERY__LIST_DISP_DATA, null,
				null, null, null, DB_ELEMENT_NAME.PRESET_NUMBER + DB_ELEMENT_NAME.SQL_ASC);
		return c;
	}

	private void deleteDispDataTable() {
		// Drops the whole table rather than emptying it.
		mDb.execSQL(DB_ELEMENT_NAME.DELETE_TABLE_PRESET_LIST_DISP_DATA);
	}

	
	/**
	 * 開かれたDBを返す
	 */
	public SQLiteDatabase getDB() {
		return mDb;

	}
	
	public String getBandLevel() {
		// TODO ダミーデータの用意でしかない
		return "";

	}

	
	
	/**
	 * カレントプリセットの設定と永続化に加えてイコライザーエンジンへブロードキャスト
	 * @param preset
	 */
	public void setCurrentPreset(String preset) {
		
		// Matches the name exactly through a bound argument; the columns are name, band levels and
		// thumbnail id.
		Cursor c = mDb.query(DB_ELEMENT_NAME.TABLE_PRESET_LIST_DISP_DATA,
						COLUMNS_4_QUERY_BAND_LEVELS_,
						DB_ELEMENT_NAME.PRESET_NAME + DB_ELEMENT_NAME.SQL_EQUAL
						+ "?", new String[] { preset }, null,
						null, DB_ELEMENT_NAME.ID + DB_ELEMENT_NAME.SQL_ASC);
		PreferenceAccessor pa = PreferenceAccessor.getInstance(this);
		SharedPreferences.Editor ed = pa.getPreference().edit();
		
		if (c.moveToFirst()) {
			
			// Each matching row rewrites the preference keys and sends one
			// ACTION_UPDATE_PREFERENCES broadcast, so an unknown name changes no preference and
			// sends nothing. MESSAGE_DIRECTION is stored as the ordinal of BOTH_SERV_ACT, which is
			// 2.
			do {
				//プリファレンスの値を変更
				ed.putString(PreferenceAccessor.CURRENT_PRESET_NAME, preset);
				ed.putString(PreferenceAccessor.BAND_LEVELS, c.getString(1));
				ed.putInt(PreferenceAccessor.CURRENT_PRESET_DRAWABLE_ID , c.getInt(2));
				ed.putInt(PreferenceAccessor.MESSAGE_DIRECTION, PreferenceAccessor.MESSAGE_DIRECTION_STATE.BOTH_SERV_ACT.ordinal());
				ed.commit();
				sendBroadcast(new Intent(PreferenceAccessor.ACTION_UPDATE_PREFERENCES));
			} while (c.moveToNext());
		} 
		c.close();
		
		//ラジオボタンの状態変更
		//まずはチェックが付いている値を外す
		mValues.clear();
	    // Every checked row is unchecked before the chosen name is checked, so afterwards only
	    // rows with that name hold state 1; an unknown name leaves no row checked.
	    mValues.put(DB_ELEMENT_NAME.PRESET_RADIOBUTTON_CHECK_STATE , 0);
		mDb.update(
				DB_ELEMENT_NAME.TABLE_PRESET_LIST_DISP_DATA,
				mValues,
				DB_ELEMENT_NAME.PRESET_RADIOBUTTON_CHECK_STATE + DB_ELEMENT_NAME.SQL_EQUAL
				+ " 1 ", null);
		
		  //選択を反映
		  mValues.clear();
		  mValues.put(DB_ELEMENT_NAME.PRESET_RADIOBUTTON_CHECK_STATE,
		  1); mDb.update( DB_ELEMENT_NAME.TABLE_PRESET_LIST_DISP_DATA,
		  mValues, DB_ELEMENT_NAME.PRESET_NAME + DB_ELEMENT_NAME.SQL_EQUAL +
		  " ? ", new String[] { preset });
	}
	
	
	/**
	 * 選択されているプリセットのバンドレベルの取得
	 * @return バンドレベル
	 */
    public Cursor querySelectedPresetBandlevels(){
		
		// The selected row has check state 1, as setCurrentPreset stores it.
		Cursor c = mDb.query(
				DB_ELEMENT_NAME.TABLE_PRESET_LIST_DISP_DATA,
				COLUMNS_4_QUERY_BAND_LEVELS_,
				DB_ELEMENT_NAME.PRESET_RADIOBUTTON_CHECK_STATE + DB_ELEMENT_NAME.SQL_EQUAL
				+ " 1 ", null, null,
				null, DB_ELEMENT_NAME.ID + DB_ELEMENT_NAME.SQL_ASC);
		
		// The cursor holds no row if nothing is checked, and several if several rows share the
		// checked name.
		return c;
    }
	
    /**
     * カスタマイザブルプリセットBANDLEVELSの変更
     * @param bandLevels
     */
    public void setCustomPresetBandlevels(String bandLevels){
    	mValues.clear();
		mValues.put(DB_ELEMENT_NAME.PRESET_BAND_LEVELS, bandLevels);
		// Only the row named by the first title entry, the adjustable preset seeded as row 0,
		// takes the new band levels.
		mDb.update(DB_ELEMENT_NAME.TABLE_PRESET_LIST_DISP_DATA, mValues, DB_ELEMENT_NAME.PRESET_NAME + DB_ELEMENT_NAME.SQL_EQUAL
				+ " ? ", new String[] {getResources().getStringArray(R.array.presetTitleArray)[0]});
    }
    
    
    /**
     * 今表示されているバンドデータを新たなプリセットとして保存
     * @param presetName
     */
    public void makeNewPreset(String presetName){
    	//先頭行のバンドレベルと件数を取るための問い合わせ
		Cursor cTemp= mDb.query(DB_ELEMENT_NAME.TABLE_PRESET_LIST_DISP_DATA,
				COLUMNS_4_QUERY_BAND_LEVELS_, null, null,
				null, null, DB_ELEMENT_NAME.ID + DB_ELEMENT_NAME.SQL_ASC);
		// Stays empty if the table has no rows.
		String currentBandLevels = "";
		
		// Rows come in _id order, so the first row is the adjustable preset, and its band levels
		// are what the new preset copies.
		if (cTemp.moveToFirst()){
			currentBandLevels =  cTemp.getString(1);
		}
    	
		mValues.clear();
		// The new PRESET_NUMBER is the row count, read before the cursor closes: seven built-ins
		// plus two user presets give 9.
		mValues.put(DB_ELEMENT_NAME.PRESET_NUMBER, cTemp.getCount());
		cTemp.close();
		mValues.put(DB_ELEMENT_NAME.PRESET_NAME, presetName);
		// The dummy thumbnail and unchecked state make the row match the user-preset filter in
		// queryUserMakePresetName.
		mValues.put(DB_ELEMENT_NAME.PRESET_SUMNAIL_RESOUCE_ID, R.drawable.pre_dummy);
		mValues.put(DB_ELEMENT_NAME.PRESET_BAND_LEVELS, currentBandLevels);
		mValues.put(DB_ELEMENT_NAME.PRESET_RADIOBUTTON_CHECK_STATE, false);
		
		mDb.insert(DB_ELEMENT_NAME.TABLE_PRESET_LIST_DISP_DATA, null, mValues);
    	
		// Name uniqueness is not checked here; checkPresetNameDuplicate does that separately.
		sendBroadcast(new Intent(
   				"ACTION_RECIEVE_CHANGE_DB"));
    }
    
    
	/**
	 * 指定のユーザープリセットを消す
	 * 
	 * @param preset プリセット名
	 */
    public void deleteUserMakePreset(String preset){
    	// Deletes every row with that exact name, built-in or not, then sends the same change
    	// action as makeNewPreset.
    	mDb.delete(DB_ELEMENT_NAME.TABLE_PRESET_LIST_DISP_DATA, DB_ELEMENT_NAME.PRESET_NAME + DB_ELEMENT_NAME.SQL_EQUAL +
    			" ? ", new String[]{preset});
    	sendBroadcast(new Intent(
    			"ACTION_RECIEVE_CHANGE_DB"));
    }
    
    /**
     * DBからユーザーが保存したプリセットの名前だけを取り出す。
     * @return ユーザープリセット(だけ)
     */
    public Cursor queryUserMakePresetName(){
	    	
	    	String preSetName = getResources().getStringArray(R.array.presetTitleArray)[0];
			//文字列に'をつける
			preSetName = DB_ELEMENT_NAME.SQL_SINGLE_QURT + preSetName + DB_ELEMENT_NAME.SQL_SINGLE_QURT;
			// Same filter as the backup query in CrewDBHelper.onUpgrade: dummy thumbnail,
			// excluding the first title, which leaves the presets added by makeNewPreset. Returns
			// names only, in _id order.
			Cursor c= mDb.query(DB_ELEMENT_NAME.TABLE_PRESET_LIST_DISP_DATA,COLUMNS_4_QUERY_ONLY_PRESETNAME,
	    				DB_ELEMENT_NAME.PRESET_SUMNAIL_RESOUCE_ID + DB_ELEMENT_NAME.SQL_EQUAL +
	    				String.valueOf(R.drawable.pre_dummy + DB_ELEMENT_NAME.SQL_AND + DB_ELEMENT_NAME.PRESET_NAME
	    						+ DB_ELEMENT_NAME.SQL_NOT + preSetName),null,null,null,
	    				DB_ELEMENT_NAME.ID + DB_ELEMENT_NAME.SQL_ASC);
	    	return c;
	    }
    
    public Cursor queryUserMakePreseteData() {
	    	
	    	
	    	String preSetName = getResources().getStringArray(R.array.presetTitleArray)[0];
			//文字列に'をつける
			preSetName = DB_ELEMENT_NAME.SQL_SINGLE_QURT + preSetName + DB_ELEMENT_NAME.SQL_SINGLE_QURT;
			
			
			// Same filter, returning name, band levels and thumbnail;
			// ExportFileAccessor.saveUserMakePreset reads column 0 as the name and column 1 as the
			// band levels.
			Cursor c= mDb.query(DB_ELEMENT_NAME.TABLE_PRESET_LIST_DISP_DATA,COLUMNS_4_QUERY_BAND_LEVELS_,
	    				DB_ELEMENT_NAME.PRESET_SUMNAIL_RESOUCE_ID + DB_ELEMENT_NAME.SQL_EQUAL +
	    				String.valueOf(R.drawable.pre_dummy + DB_ELEMENT_NAME.SQL_AND + DB_ELEMENT_NAME.PRESET_NAME
	    						+ DB_ELEMENT_NAME.SQL_NOT + preSetName),null,null,null,
	    				DB_ELEMENT_NAME.ID + DB_ELEMENT_NAME.SQL_ASC);
	    	return c;
	    }
	    	    
    public boolean checkPresetNameDuplicate(String name){
    	boolean isDuplicated = false;
    	
    	// Any row with the exact name counts, built-ins included, so true means an insert would
    	// add a second row with that name.
    	Cursor c = mDb.query(
				DB_ELEMENT_NAME.TABLE_PRESET_LIST_DISP_DATA,
				COLUMNS_4_QUERY_ONLY_PRESETNAME,
				DB_ELEMENT_NAME.PRESET_NAME + DB_ELEMENT_NAME.SQL_EQUAL
				+ "? ", new String[]{name}, null,
				null, DB_ELEMENT_NAME.ID + DB_ELEMENT_NAME.SQL_ASC);
    	
    	if (c.getCount() > 0){
    		isDuplicated = true;
    	}
    	c.close();
    	return isDuplicated;
    }
    
	@Override
	public void onDestroy() {
		// Both fields are static, so any handle obtained earlier through getDB is closed as well.
		helper.close();
		mDb.close();

		super.onDestroy();
	}

}
