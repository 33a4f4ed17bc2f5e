/*
 * Both effect fields must exist before the receiver is registered and before the first
 * applySettings call in onCreate, since every run of applySettings uses them. onDestroy drops the
 * receiver before releasing them, so no later update reaches a released effect. Each run rereads
 * every preference rather than keeping any, so a broadcast only has to signal that something
 * changed.
 */
package jp.valraren.android.apli.sound.effect.equlizer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.IBinder;

import jp.valraren.android.apli.sound.effect.equlizer.datastrage.PreferenceAccessor;

/**
 * Applies the stored sound settings to the global output mix (session 0): once on create and again
 * on every ACTION_UPDATE_PREFERENCES broadcast. Nothing binds it.
 */
public class EffectService extends Service {

	/**
	 * Split on ';' this still gives five parts, because String.split drops the trailing empty
	 * string.
	 */
	private static final String DEFAULT_BAND_LEVEL = "50;50;50;50;50;";
	private static final int BAND_LEVELS_ELEMENT_NUM = 5;

	private Equalizer mEqualizer;
	private BassBoost mBassBoost;

	private final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			applySettings();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mEqualizer = new Equalizer(0, 0);
		mBassBoost = new BassBoost(0, 0);
		registerReceiver(mUpdateReceiver, new IntentFilter(PreferenceAccessor.ACTION_UPDATE_PREFERENCES));
		applySettings();
	}

	/**
	 * Band levels are 0..100 with 50 flat, and the pre-amp (-50..50) is added to each before they
	 * are spread over the equalizer's level range.
	 */
	private void applySettings() {
		SharedPreferences pref = PreferenceAccessor.getInstance(this).getPreference();
		String[] levels = pref.getString(PreferenceAccessor.BAND_LEVELS, DEFAULT_BAND_LEVEL).split(";");
		// Fewer than five parts, such as "10;20;" (two parts), fall back to all flat; parts past
		// the fifth are ignored.
		if (levels.length < BAND_LEVELS_ELEMENT_NUM) {
			levels = DEFAULT_BAND_LEVEL.split(";");
		}
		int preamp = pref.getInt(PreferenceAccessor.PREAMP, 0);
		short[] range = mEqualizer.getBandLevelRange();
		for (short band = 0; band < BAND_LEVELS_ELEMENT_NUM && band < mEqualizer.getNumberOfBands(); band++) {
			// Taking PROGRESS_MAX as 100 and a range of -1500..1500 mB, a stored 80 with pre-amp 0
			// gives -1500 + 3000 * 80 / 100 = 900. A stored 95 with pre-amp 10 clamps to 100 and
			// gives 1500. A part that is not a number makes parseInt throw.
			int level = Math.max(0, Math.min(PreferenceAccessor.PROGRESS_MAX, Integer.parseInt(levels[band]) + preamp));
			mEqualizer.setBandLevel(band,
					(short) (range[0] + (range[1] - range[0]) * level / PreferenceAccessor.PROGRESS_MAX));
		}
		// The equalizer is switched on exactly when BYPASS_ENABLE is true, and off when the key is
		// absent.
		mEqualizer.setEnabled(pref.getBoolean(PreferenceAccessor.BYPASS_ENABLE, false));
		mBassBoost.setStrength((short) pref.getInt(PreferenceAccessor.BASSBOOST, 0));
		mBassBoost.setEnabled(pref.getBoolean(PreferenceAccessor.BASSBOOST_ENABLE, false));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mUpdateReceiver);
		mEqualizer.release();
		mBassBoost.release();
		super.onDestroy();
	}
}
