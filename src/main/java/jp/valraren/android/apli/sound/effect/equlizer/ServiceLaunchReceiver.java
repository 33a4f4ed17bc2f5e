package jp.valraren.android.apli.sound.effect.equlizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServiceLaunchReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Starts both services whenever any broadcast arrives; the intent's action is never
		// checked, so every registered broadcast triggers this.
		context.startService(new Intent("jp.valraren.android.apli.sound.effect.equlizer.EFFECT_SERVICE").setPackage(context.getPackageName()));
		// Both go by action within this package, so each action must stay matched by a service
		// intent filter in the manifest.
		context.startService(new Intent("jp.valraren.android.apli.sound.effect.equlizer.DAO_SERVICE").setPackage(context.getPackageName()));
	}
}
