/*
 * Holds the database name and version, the preset table's column names and its create and drop
 * statements, and space-padded SQL fragments that the DAO code joins into where clauses.
 */
package jp.valraren.android.apli.sound.effect.equlizer.datastrage;

public final class DB_ELEMENT_NAME {

	public final static String DB ="ValrarenEqualizer.db";
	/**
	 * Raising this makes CrewDBHelper.onUpgrade back up user presets and rebuild the table.
	 */
	public final static int DB_VERSION = 3;
	public static String table;
	public static final String TABLE_PRESET_LIST_DISP_DATA ="TABLE_PRESET_LIST_DISP_DATA";

	public static final String ID = "_id";
	public static final String PRESET_BAND_LEVELS = "BAND_LEVELS";
	public static final String PRESET_NUMBER = "PRESET_NUMBER";				//プリセットの台帳上の位置フラグ
	public static final String PRESET_NAME = "NAME";						//プリセットの名前
	public static final String PRESET_SUMNAIL_RESOUCE_ID = "SUMNAIL_RESOUCE_ID";		//プリセットのサムネール指定
	public static final String PRESET_RADIOBUTTON_CHECK_STATE = "RADIOBUTTON_CHECKED_STATE";
	/**
	 * Columns with no declared type accept any value. Defaults apply only when an insert leaves a
	 * column out; BAND_LEVELS then gets five values of 50 separated by semicolons.
	 */
	public static final String CRERATE_TABLE_PRESET_LIST_DISP_DATA = "create table if not exists "
		+ TABLE_PRESET_LIST_DISP_DATA
		+ "("
		+ ID
		+ " integer primary key autoincrement, "
		+ PRESET_NUMBER + " not null default '0', "
		+ PRESET_NAME + " text not null default ' ' ,"
		+ PRESET_SUMNAIL_RESOUCE_ID + " not null default '0', "
		+ PRESET_BAND_LEVELS + " text not null default '50;50;50;50;50', "
		+ PRESET_RADIOBUTTON_CHECK_STATE + " not null default '0' "
		+ ");";
	/**
	 * Drops the table and does nothing if it is absent.
	 */
	public static final String DELETE_TABLE_PRESET_LIST_DISP_DATA = "DROP TABLE IF EXISTS " + TABLE_PRESET_LIST_DISP_DATA;
	
	
	/**
	 * The spaces let pieces be joined directly: NAME + SQL_EQUAL + "?" gives NAME = ?.
	 */
	public static final String SQL_AND = " and ";
	public static final String SQL_OR = " or ";
	public static final String SQL_LIKE = " like ";
	public static final String SQL_SINGLE_QURT = "'";
	public static final String SQL_EQUAL = " = ";
	public static final String SQL_NOT= " <> ";
	public static final String SQL_BIGGER = " > ";
	public static final String SQL_LITTLER = " < ";
	public static final String SQL_ASC = " ASC";
	public static final String SQL_DESC= " DESC";
	public static final String SQL_SINGLEQUATE = "'";
	static final String rawLimit = "5";
	
	
}
