/*
 * Keeps one process-wide connection to DAOService. The first getInstance starts the service and
 * binds to it. The binder callback later fills mService, and a disconnect clears it again. Callers
 * read the service through getService and get null until binding has completed.
 */
package jp.valraren.android.apli.sound.effect.equlizer.datastrage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * データベースサービスとのコネクション用ファクトリ。<br>
 * アプリケーションからのアクセスにはこのクラス経由を用いる
 *
 */

public class DaoServiceConnectionFactory {

	private static DaoServiceConnectionFactory instance = null;
	/**
	 * Set in the connection callback, which runs later on the main thread, so it is still null
	 * right after getInstance returns.
	 */
	private DAOService mService= null;
	private Intent mServiceIntent = null;
	private ServiceConnection mServiceConnection = null;
	public final static String PREAMP = "PREAMP";


	private DaoServiceConnectionFactory(Context context) {
	    	mServiceIntent = new Intent(context, DAOService.class);
	    	//サービスコネクションを作る
	    	if (mServiceConnection == null){
	    		mServiceConnection = 
	    			new ServiceConnection() {
	    				@Override
	    				public void onServiceDisconnected(ComponentName name) {
	    					// サービスとの接続が切断された時に呼ばれる
	    					//ダオサービスへとリンクされてるフィールドを初期化
	    					mService = null;
	    				}
	    				@Override
	    					public void onServiceConnected(ComponentName className, IBinder service) {
	    						// バインドが完了した後に呼び出される
	    						// サービスにアクセスするオブジェクトの代入
	    						mService = ((DAOService.DAOServiceBinder)service).getService();
	    					}
	    				};
	    	}
	    	// Binding with flags 0 does not create the service, so startService is what brings it
	    	// up and keeps it running.
	    	context.startService(mServiceIntent);
	    	context.bindService(mServiceIntent, mServiceConnection, 0);
	}	
    	
    	public static synchronized DaoServiceConnectionFactory getInstance(Context context) {
    	if (instance == null) {
    	instance = new DaoServiceConnectionFactory(context);
    	}
    	return instance;
    	}
    	
    	public DAOService getService(){
    		return mService;
    	}
    	
    	public void destroy(){
    		// Only clears the static reference; the existing binding stays, and the next
    		// getInstance starts and binds again with a new connection.
    		instance = null;
    	}
    	
}
