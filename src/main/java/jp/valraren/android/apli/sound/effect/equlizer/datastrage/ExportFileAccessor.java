/*
 * Writes user presets to one fixed text file on external storage, one name:bandLevels line per
 * cursor row. saveUserMakePreset creates the folder and the file when they are missing, then
 * overwrites any earlier content.
 */
package jp.valraren.android.apli.sound.effect.equlizer.datastrage;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * プリセットの設定などをファイルに書き込むクラス<br>
 * DBからカラム型式でもらったデータでファイルを上書きする。<br>
 * 形式は現状、1行に「プリセット名:バンドレベル」のみ。<br>
 * シングルトンなクラスにつき、インスタンスは唯一。
 *
 */
public class ExportFileAccessor {

	private static ExportFileAccessor instance = null;
	private Context mContext;
	/**
	 * Resolved once when the class loads: the 5eq folder at the top of external storage.
	 */
	public final static String SD_FILEPATH = Environment.getExternalStorageDirectory().getPath()+"/5eq/";

	public String mFileName = "";
	
	
	private ExportFileAccessor() {
		mFileName="5eq"+".sav";
	}

	/**
	 * Accessorの唯一のインスタンスの取得
	 * @return Accessorオブジェ
	 * */
	public static synchronized ExportFileAccessor getInstance() {
		if (instance == null) {
			instance = new ExportFileAccessor();
		}
		return instance;
	}

	public void saveUserMakePreset(Cursor userMakePresetData) throws IOException{
		String tempfilepath = SD_FILEPATH+mFileName;
		File newFile = new File(tempfilepath);
		Log.d("ExportFileAccessor", "filePath="+tempfilepath);
		if (!newFile.getParentFile().exists()){
			newFile.getParentFile().mkdirs();
		}
		
		
		
		if(!newFile.exists()){
			Log.d("ExportFileAccessor", "2");

			newFile.createNewFile();
		}
		// A FileOutputStream opened without append truncates the file, so each save replaces the
		// previous export; the text is encoded as EUC-JP.
		OutputStream o = new FileOutputStream(tempfilepath);
		BufferedWriter outFile = new BufferedWriter(
				new OutputStreamWriter(o,"EUC-JP"));
		try {

		// A null or empty cursor leaves an empty file. A row (Mine, 40;50;50;50;60) is written as
		// Mine:40;50;50;50;60, and the cursor is left open for the caller.
		if(userMakePresetData != null && userMakePresetData.moveToFirst()){
			do{
				outFile.append(userMakePresetData.getString(0)
					+":"
					+userMakePresetData.getString(1)
					+"\n");
			}while (userMakePresetData.moveToNext());
		}
		
		}finally{
			// The nested finally makes close run even if flush throws.
			try {
				outFile.flush();
			} finally {
				outFile.close();
			}
		}
	}
	
	public void loadCustomSettingFromOutFile(){
		
	}
	
	
}
