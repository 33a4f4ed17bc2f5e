/*
 * Creates and upgrades the SQLite table behind the preset list, and hands out one shared helper
 * through getCrewDBHelperObj. onCreate makes the table, seeds seven built-in presets from resource
 * arrays and then reinserts any user presets held in the backup lists. onUpgrade fills those lists
 * from the old table, drops it and calls onCreate. User presets therefore survive a version bump,
 * while built-in rows are rebuilt from resources. The lists are instance fields, which is how
 * onUpgrade hands its data to onCreate.
 */
package jp.valraren.android.apli.sound.effect.equlizer.datastrage;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import jp.valraren.android.apli.sound.effect.equlizer.R;

/**
 * プリセット表示用データベースのヘルパー<br>
 * シングルトンなクラスにつき、使用可能なオブジェクトは唯一。
 *
 */

public class CrewDBHelper extends SQLiteOpenHelper {

	

	/**
	 * The single shared instance; the Context passed on the first call is the one kept for
	 * resource lookups.
	 */
	static CrewDBHelper crewDBHelper;
	//リストに表示するレコードの数。ユーザーが作ったブリセットも考慮に入れて余裕のある数に
	//しておく。
	private final int LIMIT_DISP_RECORD_NUM = 25;
	static final String DROP_PRESET_LIST_DISP_DATA_TABLE = "drop table TABLE_PRESET_LIST_DISP_DATA";
	static final String TAG = "HelloSQLiteActivity";
	private Context mContext;
	private Cursor mCursor;
	
	//アップグレード時にユーザーが独自に作ったプリセットのデータをバックアップする用
	private ArrayList<String> mUserMakePresetNamesList;
	private ArrayList<String> mUserMakePresetBandLevelsList;
	
	
    private CrewDBHelper(Context context) {
    	    // DB_VERSION decides when onUpgrade runs, so raising it triggers the backup and
    	    // rebuild path below.
    	    super(context, DB_ELEMENT_NAME.DB, null, DB_ELEMENT_NAME.DB_VERSION);
    	    mContext = context;
    	}

    	@Override
    	public void onCreate(SQLiteDatabase db) {

    		db.execSQL(DB_ELEMENT_NAME.CRERATE_TABLE_PRESET_LIST_DISP_DATA);
    		
    		//リソースからDBにデータをコピーする
    		ContentValues values = new ContentValues();
    		Resources res = mContext.getResources();
    		// Both arrays need at least seven entries, one per built-in row below, or the indexing
    		// throws; index 0 is the adjustable preset.
    		String[] stringArray = res.getStringArray(R.array.presetTitleArray);
    		String[] stringBandLevelArray = res.getStringArray(R.array.presetBandLevelArray);
    		int count = 0;
    		// Row 0 uses the dummy thumbnail and starts checked (state 1), so a fresh database has
    		// the adjustable preset selected; the other six rows start unchecked.
    		setPresetDispData(db, values, count++, stringArray[0],
    				R.drawable.pre_dummy,
    				stringBandLevelArray[0],1);
    		setPresetDispData(db, values, count++, stringArray[1],
    				R.drawable.pre01,
    				stringBandLevelArray[1],0);
    		setPresetDispData(db, values, count++, stringArray[2],
    				R.drawable.pre02,
    				stringBandLevelArray[2],0);
    		setPresetDispData(db, values, count++, stringArray[3],
    				R.drawable.pre03,
    				stringBandLevelArray[3],0);
    		setPresetDispData(db, values, count++, stringArray[4],
    				R.drawable.pre04,
    				stringBandLevelArray[4],0);
    		setPresetDispData(db, values, count++, stringArray[5],
    				R.drawable.pre05,
    				stringBandLevelArray[5],0);
    		setPresetDispData(db, values, count++, stringArray[6],
    				R.drawable.pre06,
    				stringBandLevelArray[6],0);
    		
    		//アップデートの時はアプグレ前の独自プリセットもデータをインサートしなおす
    		if(mUserMakePresetNamesList != null){
    			// The lists are null on a first install and are set only by onUpgrade, filled in
    			// step so index i is the same preset in both. Restored presets continue the
    			// numbering after the built-ins: two backed-up presets get PRESET_NUMBER 7 and 8,
    			// keep the dummy thumbnail and start unchecked.
    			for (int i = 0; i< mUserMakePresetNamesList.size(); i++){
    				
    				setPresetDispData(db, values, count++, mUserMakePresetNamesList.get(i),
    								R.drawable.pre_dummy,
    								mUserMakePresetBandLevelsList.get(i),0);
    				
    				
    			}
    		}
    	}

	public static CrewDBHelper getCrewDBHelperObj(Context context) {
		// Later calls return the same helper whatever Context they pass.
		if (crewDBHelper == null) {
			crewDBHelper = new CrewDBHelper(context);
		}

		return crewDBHelper;
	}

	/**
	 * 二つ目の引数は使われない
	 */
	public static CrewDBHelper getCrewDBHelperObj(Context context,
			boolean test) {
		if (crewDBHelper == null) {
			crewDBHelper = new CrewDBHelper(context);
		}

		return crewDBHelper;
	}

	
	/**
	 * Inserts one preset row; the shared ContentValues is cleared first so only the five columns
	 * set here go into the insert.
	 */
	private void setPresetDispData(SQLiteDatabase db,
								   ContentValues values,
								   int presetNumber,
								   String presetName,
								   int sumnailResouceId,
								   String bandLevels,
								   int radioButtonState){
		//コンテントバリューのクリア
		values.clear();

		values.put(DB_ELEMENT_NAME.PRESET_NUMBER, presetNumber);
		values.put(DB_ELEMENT_NAME.PRESET_NAME,
				presetName);
		values.put(DB_ELEMENT_NAME.PRESET_SUMNAIL_RESOUCE_ID,
				sumnailResouceId);
		values.put(DB_ELEMENT_NAME.PRESET_BAND_LEVELS, bandLevels);
		values.put(DB_ELEMENT_NAME.PRESET_RADIOBUTTON_CHECK_STATE, radioButtonState);
		db.insert(DB_ELEMENT_NAME.TABLE_PRESET_LIST_DISP_DATA, null, values);

	}
	
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		//まず今のデータベースからユーザーがつくったデータをリスト化して保持。
		String preSetName = mContext.getResources().getStringArray(
				R.array.presetTitleArray)[0];
				//文字列に'をつける
				preSetName = DB_ELEMENT_NAME.SQL_SINGLE_QURT + preSetName
						+ DB_ELEMENT_NAME.SQL_SINGLE_QURT;
		
		// User presets are rows with the dummy thumbnail other than row 0, which also has it and
		// so is excluded by name. The int id joined with the rest gives a where clause of the form
		// <id> and NAME <> '<first title>'. Columns come back as name, band levels and thumbnail,
		// in _id order.
		mCursor = db
				.query(DB_ELEMENT_NAME.TABLE_PRESET_LIST_DISP_DATA,
						DAOService.COLUMNS_4_QUERY_BAND_LEVELS_,
						DB_ELEMENT_NAME.PRESET_SUMNAIL_RESOUCE_ID
								+ DB_ELEMENT_NAME.SQL_EQUAL
								+ String.valueOf(R.drawable.pre_dummy
										+ DB_ELEMENT_NAME.SQL_AND
										+ DB_ELEMENT_NAME.PRESET_NAME
										+ DB_ELEMENT_NAME.SQL_NOT
										+ preSetName), null, null, null,
						" _id" + DB_ELEMENT_NAME.SQL_ASC);

		
		// Fresh lists on every upgrade; onCreate reads them right after the drop.
		mUserMakePresetBandLevelsList = new ArrayList<String>();
		mUserMakePresetNamesList = new ArrayList<String>();
		
		if (mCursor.moveToFirst()) {
			do {
				mUserMakePresetNamesList.add(mCursor.getString(0));
				mUserMakePresetBandLevelsList.add(mCursor.getString(1));

			} while (mCursor.moveToNext());
		}
		mCursor.close();
		
		
		// Because the table is rebuilt, the adjustable preset's band levels and the selection
		// return to the resource defaults, with row 0 checked.
		db.execSQL(DROP_PRESET_LIST_DISP_DATA_TABLE);
		onCreate(db);
	}
}
