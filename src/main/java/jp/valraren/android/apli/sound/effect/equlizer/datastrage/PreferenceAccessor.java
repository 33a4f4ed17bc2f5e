/*
 * Holds one shared SharedPreferences file together with the keys, actions and limits used with it.
 * getInstance opens the private preferences file once. As a side effect it stores the first preset
 * title in CUSTAMAISABLE_PRESET_NAME, which stays null until that first call.
 */
package jp.valraren.android.apli.sound.effect.equlizer.datastrage;

import android.content.Context;
import android.content.SharedPreferences;

import jp.valraren.android.apli.sound.effect.equlizer.R;

/**
 * プリファレンスに対するデータの読み書きのための取得用クラス
 * <br>
 * プリファレンスのキーなどの定数の提供
 * 
 */
public class PreferenceAccessor {

	private static PreferenceAccessor instance = null;
	private SharedPreferences mPreference = null;

	/**
	 * Stored in preferences by ordinal, with BOTH_SERV_ACT written as 2, so reordering these
	 * constants changes what saved values mean.
	 */
	public static enum MESSAGE_DIRECTION_STATE {
		TO_SERVICE(),
		TO_ACTIVITY(),
		BOTH_SERV_ACT();
	};

	/**
	 * アプリケーション初回起動で利用される値
	 */
	public static final boolean RUN_FIRST = true; 
	public static final boolean RUN_SOMETIME = false;

	/**
	 * プリファレンスのファイル名
	 */
	public static final String SHARED_PREFERENCES_BASENAME = "com.bel.android.dspmanager";
	public static final String MESSAGE_DIRECTION = "MESSAGE_DIRECTION";

	/**
	 * DAOService.setCurrentPreset broadcasts this after committing new preset values.
	 */
	public static final String ACTION_UPDATE_PREFERENCES = "com.bel.android.dspmanager.UPDATE";
	public static final String SET_STATE_SCREEN_ORIENTATION = "SET_STATE_SCREEN_ORIENTATION";
	/**
	 * This key, the drawable id and BAND_LEVELS are written together by setCurrentPreset from the
	 * chosen table row.
	 */
	public static final String CURRENT_PRESET_NAME = "CURRENT_PRESET_NAME";
	public static final String CURRENT_PRESET_DRAWABLE_ID = "CURRENT_PRESET_DRAWABLE_ID";
	public static final String BAND_LEVELS = "BAND_LEVELS";
	
	public static final String PROGRESS_POSITION = "PROGRESS_POSITION";
	public static final String CHECK_FIRST_RUN = "CHECK_FIRST_RUN";
	public static final String BYPASS_ENABLE = "BYPASS_ENABLE";
	public static final String BASSBOOST = "BASSBOOST";
	public static final short  BASSBOOST_STEP_VALUE = 200; 
	public static final short  BASSBOOST_COUNT_MAX = 2;
	public static final String BASSBOOST_ENABLE = "BASSBOOST_ENABLE";
	public static final int    PROGRESS_MAX = 100;
	public static final String PREAMP = "PREAMP";
	/**
	 * Static and assigned in the constructor, so it holds the first title from the first Context's
	 * resources.
	 */
	public static      String CUSTAMAISABLE_PRESET_NAME = null;

	private PreferenceAccessor(Context context) {
		mPreference = context.getSharedPreferences(
				SHARED_PREFERENCES_BASENAME, Context.MODE_PRIVATE);
		CUSTAMAISABLE_PRESET_NAME = context.getResources().getStringArray(R.array.presetTitleArray)[0];
	}

	/**
	 * Accessorの唯一のインスタンスの取得
	 * @return Accessorオブジェ
	 * */
	public static synchronized PreferenceAccessor getInstance(Context context) {
		// Synchronized so that concurrent first calls still make one instance; Contexts passed
		// later are ignored.
		if (instance == null) {
			instance = new PreferenceAccessor(context);
		}

		return instance;
	}

	
	public SharedPreferences getPreference(){
		return mPreference;
	}
}
