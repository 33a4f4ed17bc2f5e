/*
 * Drives the equalizer screen: five band seek bars, a pre-amp seek bar, bypass and bass boost
 * switches with lamp images, and a preset thumbnail. Each user input is written to shared
 * preferences with MESSAGE_DIRECTION set to TO_SERVICE, committed, and then announced by an UPDATE
 * broadcast. A preference listener redraws the bars and thumbnail only when the stored direction
 * is TO_ACTIVITY or BOTH_SERV_ACT. onCreate must run first, because it builds the views, lamp
 * lists and band index list that onResume, the click handlers and the listener read. After a
 * manual bar change, a background thread fades the preset thumbnail and hands each view update
 * back to the main thread through handlers.
 */
package jp.valraren.android.apli.sound.effect.equlizer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BlurMaskFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.MaskFilterSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.valraren.android.apli.sound.effect.equlizer.R;
import jp.valraren.android.apli.sound.effect.equlizer.customview.VerticalSeekBar;
import jp.valraren.android.apli.sound.effect.equlizer.datastrage.DaoServiceConnectionFactory;
import jp.valraren.android.apli.sound.effect.equlizer.datastrage.PreferenceAccessor;
import jp.valraren.android.apli.sound.effect.equlizer.dialog.PresetsSelectDialog;

/**
 * @class EffectManagerActivity
 * @Description: entry point for equalizer
 */
public final class EffectManagerActivity extends Activity implements
	VerticalSeekBar.OnSeekBarChangeListener {
    /**
     * Holds the most recently created instance; it is set in onCreate and onDestroy does not clear
     * it.
     */
    public static EffectManagerActivity mEffectManagerActivity;
    public static Bundle mSavedInstanceState; 

    /**
     * Five mid-scale levels separated by semicolons; split(";") drops the trailing empty piece, so
     * this yields exactly five entries.
     */
    private final static String DEFAULT_BAND_LEVEL = "50;50;50;50;50;";
    private final static int BAND_LEVELS_ELEMENT_NUM = 5;
    /**
     * Bass boost level as a step count, equal to the BASSBOOST preference divided by
     * BASSBOOST_STEP_VALUE.
     */
    private short mBassBoostCount = 0;
    private boolean mBassboostEnable = false;

    /**
     * Bypass switch state, mirrored in the "BYPASS_ENABLE" preference.
     */
    private Boolean mEqualizerEnable = false;

    /**
     * Preference accessor
     */
    SharedPreferences mPreferences;

    /**
     * Editor for shared preferences
     */
    SharedPreferences.Editor mEditor;

    private List<ImageView> mBoostLampArray;
    private List<ImageView> mBypassLampArray;

    /**
     * Lamp images indexed by bass boost level; index 0 of the on array is the blue off image, so
     * level 0 shows no lit lamp.
     */
    private int[] mLedOnDrawableArray;
    private int[] mLedOffDrawableArray;

    private Handler mUpdateHandler;

    /**
     * Background thread which fades out the preset thumbnail after a manual
     * seek bar change; null while no fade is running.
     */
    private static Thread mThread;

    /**
     * Time of the last accepted seek bar change, used to drop changes that arrive within 10 ms of
     * it.
     */
    private long mTermSeekbarChange = System.currentTimeMillis();

    protected Map<Integer, AudioEffect> compressionSessions = new HashMap<Integer, AudioEffect>();

    TextView mPresetSumanailText;
    ImageView mPresetSumnailImage;

    private SpannableString mSpannable;
    BlurMaskFilter mFilter;
    MaskFilterSpan mSpan;

    /**
     * database service connection factory
     */
    DaoServiceConnectionFactory mDaoServiceConnectionFactory;

    private String[] mBandLevels;
    private StringBuffer mBandLevelsBuffer;

    Drawable mThumbDrawable;

    AudioManager mAudioManager;

    String[] mAudioUriArray;

    final String TAG = "Example";

    /**
     * Band seek bar ids in band order, so indexOf gives the slot in the BAND_LEVELS string; the
     * pre-amp bar is not in this list.
     */
    ArrayList<Integer> mSeekBarArray = new ArrayList<Integer>();
    /**
     * First entry of presetTitleArray; it is written as CURRENT_PRESET_NAME on every manual
     * change, and no fade starts while the thumbnail already shows it.
     */
    String customPresetName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	System.gc();
	super.onCreate(savedInstanceState);

	requestWindowFeature(Window.FEATURE_NO_TITLE);

	mEffectManagerActivity = this;
	// static variable
	mSavedInstanceState = savedInstanceState;

		mBandLevelsBuffer = new StringBuffer();
	mFilter = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
	mSpan = new MaskFilterSpan(mFilter);

        mLedOnDrawableArray = new int[]{
                R.drawable.led_off_blue,
                R.drawable.led_on_blue,
                R.drawable.led_on_yellow,
                R.drawable.led_on_red,
        };

	mLedOffDrawableArray = new int[]{
		R.drawable.led_off_blue,
		R.drawable.led_off_blue,
		R.drawable.led_off_yellow,
		R.drawable.led_off_red,
	};

	// update handler
	mUpdateHandler = new Handler() {

	    @Override
	    public void handleMessage(Message msg) {
		// Drops any pending message 0 and reposts it 50 ms later, so one tick stays queued from
		// onStart until onStop removes it; the tick does no other work.
		removeMessages(0);

		sendMessageDelayed(
			obtainMessage(0), 50);
	    }
	};

	mDaoServiceConnectionFactory = DaoServiceConnectionFactory
		.getInstance(getApplicationContext());

	mPreferences = PreferenceAccessor.getInstance(this).getPreference();
	// Registered here and unregistered in onDestroy.
	mPreferences.registerOnSharedPreferenceChangeListener(mPreferenceChangeListener);

	// Start service
	Intent service = new Intent(
		"jp.valraren.android.apli.sound.effect.equlizer.EFFECT_SERVICE").setPackage(getPackageName());
	startService(service);

	// Orientation comes from a stored preference that defaults to portrait; any other value
	// selects the landscape layout.
	int screenOrientation = mPreferences.getInt("SET_STATE_SCREEN_ORIENTATION",
		Configuration.ORIENTATION_PORTRAIT);
		if(screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    try {
		// If inflating the layout throws, the catch calls System.gc() repeatedly for about 50 ms
		// and inflates once more; a second failure is not caught.
		setContentView(R.layout.main);
	    } catch (Exception e) {
		long time = System.currentTimeMillis();
		System.gc();
		while ((System.currentTimeMillis() - time) < 50) {
		    System.gc();
		}
				setContentView(R.layout.main);
	    }
		} else {
			// orientation is landscape
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			try {
			    setContentView(R.layout.main_landscape);
			} catch (Exception e) {
				long time = System.currentTimeMillis();
				while ((System.currentTimeMillis() - time) < 50) {
					System.gc();
				}
				setContentView(R.layout.main_landscape);
			}
		}

	// initialize seek bar property.
	setSeekbarState(R.id.seekbarAmp);
	// Each bar gets max PROGRESS_MAX and starts at 50; onResume then replaces these values with
	// the stored ones.
	setSeekbarState(R.id.seekbar01);
	setSeekbarState(R.id.seekbar02);
	setSeekbarState(R.id.seekbar03);
	setSeekbarState(R.id.seekbar04);
	setSeekbarState(R.id.seekbar05);

	mSeekBarArray.add(R.id.seekbar01);
	mSeekBarArray.add(R.id.seekbar02);
	mSeekBarArray.add(R.id.seekbar03);
	mSeekBarArray.add(R.id.seekbar04);
	mSeekBarArray.add(R.id.seekbar05);
	

	// get shared preferences editor.
	mEditor = mPreferences.edit();

	// set on state off lamp.
	mBypassLampArray = new ArrayList<ImageView>();
	mBoostLampArray = new ArrayList<ImageView>();

	// check bypass state.
	mEqualizerEnable = mPreferences.getBoolean("BYPASS_ENABLE", false);

	    // Index 0 is the lamp lit when BYPASS_ENABLE is true, and index 1 the lamp lit when it is
	    // false; see setBypassLampState.
	    mBypassLampArray.add((ImageView) findViewById(R.id.lampBypass01));
	    mBypassLampArray.add((ImageView) findViewById(R.id.lampBypass02));
	// check bass boost state.
	mBassBoostCount = (short) (mPreferences.getInt("BASSBOOST", 0) / PreferenceAccessor.BASSBOOST_STEP_VALUE);
	    // Four boost lamps, matching the four entries of each LED drawable array and indexed by
	    // mBassBoostCount in setBoostLampState.
	    mBoostLampArray.add((ImageView) findViewById(R.id.lampBoost01));
	    mBoostLampArray.add((ImageView) findViewById(R.id.lampBoost02));
	    mBoostLampArray.add((ImageView) findViewById(R.id.lampBoost03));
	    mBoostLampArray.add((ImageView) findViewById(R.id.lampBoost04));

	   CharSequence[] presetTitle = this.getResources().getTextArray(R.array.presetTitleArray);
	   customPresetName = presetTitle[0].toString();

	mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	// Sends the UPDATE broadcast without writing anything first, then shows the stored preset
	// thumbnail.
	sendBroadcast(new Intent("com.bel.android.dspmanager.UPDATE"));
	setPresetSumanailData();

	    GoogleAnalyticsTracker.getInstance().startNewSession("UA-XXXXXXXX-X",
		    60, this);
	    GoogleAnalyticsTracker.getInstance().trackPageView("/TopPage");

    }

	/**
	 * Thumbnail image alpha, written by the fade thread and read by the main-thread runnable that
	 * applies it.
	 */
	private int mSumnailAlpha;

    @Override
    protected void onResume() {
	super.onResume();
	// Re-reads all four controls from preferences on every resume, so the screen matches whatever
	// is currently stored.
	setBoostLampState();
	setBypassLampState();
	setPreAmpSeekbar();
	setBandLevelSeekBars();
    }

    @Override
    public void onStart() {
	super.onStart();
	// Starts the 50 ms tick loop immediately; onStop removes it.
	mUpdateHandler.sendMessageDelayed(mUpdateHandler.obtainMessage(0), 0);

    }

    @Override
    public void onStop() {
	mUpdateHandler.removeMessages(0);
	super.onStop();
    }

    @Override
    protected void onDestroy() {
	// Releases the database factory and unregisters the preference listener, so the listener stops
	// touching this activity's views.
	mDaoServiceConnectionFactory.destroy();
	mPreferences.unregisterOnSharedPreferenceChangeListener(mPreferenceChangeListener);
	GoogleAnalyticsTracker.getInstance().stopSession();
	super.onDestroy();
	    }
	    

    /**
     * Sets the seekbar to the appropriate properties
     *
     * @param seekbarId
     *            ID of the seekbar
     */
    private void setSeekbarState(int seekbarId) {

	VerticalSeekBar seek = (VerticalSeekBar) findViewById(seekbarId);
	seek.setMax(PreferenceAccessor.PROGRESS_MAX);
	seek.setProgress(50);
	seek.setOnSeekBarChangeListener(this);
	// Width is forced to 80 pixels through the layout params of the already inflated bar.
	seek.getLayoutParams().width = 80;
    }
    
    /**
     * Event handler for a seek bar change.
     * It stores the new band or pre-amp level and notifies the service.
     */
    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress,
	    boolean fromUser) {

	// setProgress calls from onResume and the listener arrive here with fromUser false and are
	// ignored, so reloading stored values does not write them back.
	if (fromUser == false) {
	    return;
	}

	// A change within 10 ms of the last accepted one is dropped, so during fast drags some
	// intermediate values are never stored.
	if((System.currentTimeMillis() - mTermSeekbarChange) < 10) {
	    return;
	}
	mTermSeekbarChange = System.currentTimeMillis();

	mEditor = mPreferences.edit();
	// Every accepted change is tagged TO_SERVICE below, and this activity's own preference
	// listener skips that direction, so these writes do not redraw the bars.
	if(seekBar.getId() != R.id.seekbarAmp) {
		int seekbarNumber = mSeekBarArray.indexOf(seekBar.getId());
		
		// Re-reads the stored string so the other bands keep their latest values; for example,
		// "50;50;50;50;50;" with the third bar at 72 becomes "50;50;72;50;50;".
		mBandLevels = mPreferences.getString("BAND_LEVELS", DEFAULT_BAND_LEVEL).split(";");
		mBandLevels[seekbarNumber] = String.valueOf(progress);
		// refresh string buffer
			// delete all element in buffer
			mBandLevelsBuffer.delete(0, mBandLevelsBuffer.length());
		for(String band : mBandLevels) {
			mBandLevelsBuffer.append(band);
			mBandLevelsBuffer.append(";");
		}
		mEditor.putString("BAND_LEVELS", mBandLevelsBuffer.toString());
		Log.d("EffectManager", mBandLevelsBuffer.toString());
	} else {
		// The pre-amp is stored centered on zero: progress 70 becomes PREAMP 20, and
		// setPreAmpSeekbar adds the 50 back.
		mEditor.putInt("PREAMP", progress-50);
	}

	// update direction
	mEditor.putInt("MESSAGE_DIRECTION",
			PreferenceAccessor.MESSAGE_DIRECTION_STATE.TO_SERVICE.ordinal());

	// Only one fade runs at a time, because mThread stays set until the restore runnable clears it
	// on the main thread; no fade starts while the custom preset name is already shown.
	if (mThread == null) {
		String title = mPresetSumanailText.getText().toString();
		if(title.compareTo(customPresetName) != 0) {
			mSumnailAlpha = 255;
			mSpannable = new SpannableString(title);
	    mThread = new Thread(new Runnable() {
		// pastTime is 0 at construction, so the first loop pass posts a frame at full alpha.
		final long START_TIME = System.currentTimeMillis();
		long pastTime = System.currentTimeMillis() - START_TIME;

		static final long SUMNAILCHANGE_TIME_LIMIT = 500;

		public void run() {
		    Log.d("EffectManagerActivity", "setPresetSumanailData");
		    // Spins without sleeping for about 500 ms and re-reads the clock on each pass.
		    while (pastTime <= SUMNAILCHANGE_TIME_LIMIT) {
			// Posts a frame only when the elapsed milliseconds land exactly on a multiple of 50,
			// so a frame is skipped if no pass sees that millisecond.
			if (pastTime % (SUMNAILCHANGE_TIME_LIMIT/10) == 0) {
			    mSumnailChangeEffectHandler
				    .post(mSumnailChangeEffectRunnable);
				// Alpha falls linearly to 20 percent at 500 ms. At 250 ms, 255*250/500 = 127,
				// 127*80/100 = 101, and 255-101 gives 154; at 500 ms the result is 51.
				mSumnailAlpha = (int)(255 - (255 * pastTime / SUMNAILCHANGE_TIME_LIMIT) * 80 / 100);
			}
			pastTime = System.currentTimeMillis() - START_TIME;
		    }
		    // remove summnail
		    mSumnailChangeHandler.post(mSumnailChangeRunnable);
		}
	    });
	    mThread.start();
		}
	}

	// The first user change clears the first-run flag and turns BYPASS_ENABLE on; until then,
	// setBypassLampState lights no bypass lamp.
	if (mPreferences.getBoolean("CHECK_FIRST_RUN", true)) {
	    mEditor.putBoolean("CHECK_FIRST_RUN", false);
	    mEditor.putBoolean("BYPASS_ENABLE", true);
	}

	// Any manual change marks the current preset as the custom one, so the restore runnable later
	// shows that name.
	mEditor.putString("CURRENT_PRESET_NAME", customPresetName);
	mEditor.commit();
	// The broadcast follows the commit, so receivers that read the preference file see the new
	// values.
	sendBroadcast(new Intent("com.bel.android.dspmanager.UPDATE"));

    }

	/**
	 * Both handlers are created on the main thread while the activity is constructed, so runnables
	 * posted from the fade thread run there.
	 */
	private Handler mSumnailChangeEffectHandler = new Handler();
	private Handler mSumnailChangeHandler = new Handler();
	private Runnable mSumnailChangeEffectRunnable = new Runnable() {
		@Override
		public void run() {
		    // Blurs the whole title and dims the image to the alpha the fade thread last computed.
		    mSpannable.setSpan(mSpan, 0, mSpannable.length(),
			    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		    mPresetSumanailText.setText(mSpannable);
		    mPresetSumnailImage.setAlpha(mSumnailAlpha);
		}
	    };

	private Runnable mSumnailChangeRunnable = new Runnable() {

		@Override
		public void run() {
		    // Restores full opacity and hides the image, then shows the stored preset name and
		    // image using the same visibility rule as setPresetSumanailData.
		    mPresetSumnailImage.setAlpha(255);
		    mPresetSumnailImage.setVisibility(View.INVISIBLE);
		    mPresetSumanailText.setText(customPresetName);

		    // set summnail.
		    String title = mPreferences.getString("CURRENT_PRESET_NAME",
			    PreferenceAccessor.CUSTAMAISABLE_PRESET_NAME);
		    mPresetSumanailText.setText(title);
		    int id = mPreferences.getInt("CURRENT_PRESET_DRAWABLE_ID",
			    R.drawable.pre_dummy);
		    mPresetSumnailImage.setImageResource(id);

		    if (title.compareTo(PreferenceAccessor.CUSTAMAISABLE_PRESET_NAME) != 0
			    && id != R.drawable.pre_dummy) {
			mPresetSumnailImage.setVisibility(View.VISIBLE);
		    } else {
			mPresetSumnailImage.setVisibility(View.INVISIBLE);
		    }

		    // Clearing the reference here, on the main thread, lets the next manual change start a
		    // new fade.
		    mThread = null;
		}
	    };

    /**
     * Empty overridden function
     */
    @Override
    public void onStartTrackingTouch(VerticalSeekBar seekBar) {
    }

    /**
     * Empty overriden function
     */
    @Override
    public void onStopTrackingTouch(VerticalSeekBar seekBar) {
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {

	// Every preference file name, including the null passed by the listener fallback, resolves to
	// the single com.bel.android.dspmanager file.
	return super.getSharedPreferences(
		"com.bel.android.dspmanager", mode);
    }
	private final SharedPreferences.OnSharedPreferenceChangeListener mPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

	    @Override
	    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Covers a call that arrives before onCreate assigns mPreferences; the lookup goes through
		// the overridden getSharedPreferences.
		if (mPreferences == null) {
		    mPreferences = getSharedPreferences((String) null,
			    Context.MODE_PRIVATE);
		}

		// update activity only if flag is TO_ACTIVITY or BOTH_SERV_ACT
		int value = mPreferences.getInt("MESSAGE_DIRECTION",
			PreferenceAccessor.MESSAGE_DIRECTION_STATE.TO_ACTIVITY.ordinal());
		// Changes this activity writes carry TO_SERVICE and are skipped; a missing direction
		// counts as TO_ACTIVITY.
		if ((value == PreferenceAccessor.MESSAGE_DIRECTION_STATE.TO_ACTIVITY
			.ordinal())
			|| (value == PreferenceAccessor.MESSAGE_DIRECTION_STATE.BOTH_SERV_ACT
				.ordinal())) {

		    setBandLevelSeekBars();

		    setPresetSumanailData();
		}
	    }
	};

    /**
     * Flips the stored bypass flag, commits it with direction TO_SERVICE, broadcasts UPDATE and
     * redraws the bypass lamps from the stored value.
     */
    public void onClickBypassSwitch(View v) {
	    // the first bar change may have set the preference since onCreate
	    mEqualizerEnable = mPreferences.getBoolean("BYPASS_ENABLE", false);
	    if (mEqualizerEnable == true) {
		mEqualizerEnable = false;
	    } else {
		mEqualizerEnable = true;
	    }
	    
	mEditor = mPreferences.edit();
	mEditor.putBoolean("BYPASS_ENABLE", mEqualizerEnable);
	// update direction
	mEditor.putInt("MESSAGE_DIRECTION",
			PreferenceAccessor.MESSAGE_DIRECTION_STATE.TO_SERVICE.ordinal());
		mEditor.commit();
		sendBroadcast(new Intent("com.bel.android.dspmanager.UPDATE"));
		setBypassLampState();
    }

    public void onClickBoostSwitch(View v) {
		// Steps the level up while it is at most BASSBOOST_COUNT_MAX, and wraps to 0 with boost
		// disabled once it is past that; the stored BASSBOOST is the level times
		// BASSBOOST_STEP_VALUE.
		if (mBassBoostCount <= PreferenceAccessor.BASSBOOST_COUNT_MAX) {
			mBassBoostCount++;
			mBassboostEnable = true;
		} else {
			mBassBoostCount = 0;
			mBassboostEnable = false;
		}
		mEditor = mPreferences.edit();

		mEditor.putInt("BASSBOOST", mBassBoostCount * PreferenceAccessor.BASSBOOST_STEP_VALUE);
		mEditor.putBoolean("BASSBOOST_ENABLE", mBassboostEnable);
		// update direction
		mEditor.putInt("MESSAGE_DIRECTION",
				PreferenceAccessor.MESSAGE_DIRECTION_STATE.TO_SERVICE.ordinal());
		mEditor.commit();
		sendBroadcast(new Intent("com.bel.android.dspmanager.UPDATE"));
		setBoostLampState();
		// Each press sends two analytics events: a generic button click and the level reached.
		GoogleAnalyticsTracker.getInstance().trackEvent("Clicks", // Category
				"Button", // Action
				"BASS_BOOST", // Label
				1);

		GoogleAnalyticsTracker.getInstance().trackEvent("Function", // Category
				"BASS_BOOST", // Action
		"Level: " + String.valueOf(mBassBoostCount), // Label
				1); // Value
    }

    /**
     * Turns every lamp off, then re-reads the level from BASSBOOST and switches only the lamp at
     * that index to its on image.
     */
    private void setBoostLampState() {
	int count = 0;
	for (ImageView l : mBoostLampArray) {
	    	l.setImageResource(mLedOffDrawableArray[count]);
	    count++;
	}
	    mBassBoostCount = (short) (mPreferences.getInt("BASSBOOST", 0) / PreferenceAccessor.BASSBOOST_STEP_VALUE);
	    	mBoostLampArray.get(mBassBoostCount).setImageResource(
	    			mLedOnDrawableArray[mBassBoostCount]);
    }

    /**
     * Both bypass lamps are reset to off first, so exactly one is lit after the first run and none
     * is lit before it.
     */
    private void setBypassLampState() {		for (ImageView l : mBypassLampArray) {
	    	l.setImageResource(R.drawable.led_off_red);
	}

	if (mPreferences.getBoolean("CHECK_FIRST_RUN", true) != true) {
	    if (mPreferences.getBoolean("BYPASS_ENABLE", false) == false) {
	    	mBypassLampArray.get(1).setImageResource(R.drawable.led_on_red);
	    } else {
	    	mBypassLampArray.get(0).setImageResource(R.drawable.led_on_red);
	    }
	}

    }

	/**
	 * initialize 5 band equalizer respected by preference 
	 */
	private void setBandLevelSeekBars() {
		// get band setting string
		mBandLevels = mPreferences.getString("BAND_LEVELS", DEFAULT_BAND_LEVEL).split(";");
		// A missing, truncated or empty stored string falls back to the defaults; "" splits to one
		// empty element and is replaced, and elements beyond the fifth are ignored.
		if(mBandLevels.length < BAND_LEVELS_ELEMENT_NUM) {
			mBandLevels = DEFAULT_BAND_LEVEL.split(";");
		}

		// equalizer seek bar
		VerticalSeekBar seekBar = (VerticalSeekBar) findViewById(R.id.seekbar01);
		seekBar.setProgress(Integer.parseInt(mBandLevels[0]));

		seekBar = (VerticalSeekBar) findViewById(R.id.seekbar02);
		seekBar.setProgress(Integer.parseInt(mBandLevels[1]));

		seekBar = (VerticalSeekBar) findViewById(R.id.seekbar03);
		seekBar.setProgress(Integer.parseInt(mBandLevels[2]));

		seekBar = (VerticalSeekBar) findViewById(R.id.seekbar04);
		seekBar.setProgress(Integer.parseInt(mBandLevels[3]));

		seekBar = (VerticalSeekBar) findViewById(R.id.seekbar05);
		seekBar.setProgress(Integer.parseInt(mBandLevels[4]));
	}

	private void setPreAmpSeekbar() {
		// The stored value is centered on zero, so PREAMP -20 puts the bar at 30.
		int preAmpValue = mPreferences.getInt("PREAMP", 0);
		
		VerticalSeekBar seekBar = (VerticalSeekBar) findViewById(R.id.seekbarAmp);
		seekBar.setProgress(preAmpValue + 50);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The menu key opens the preset picker, and the event still goes on to the default
	    // handling.
	    if (keyCode == KeyEvent.KEYCODE_MENU) {
			PresetsSelectDialog dialog = new PresetsSelectDialog(EffectManagerActivity.this);
			dialog.show();
	    }
	    return super.onKeyDown(keyCode, event);
	}

	private void setPresetSumanailData() {
		// get view instance
	if(mPresetSumanailText == null) {
		// Views are looked up once and cached; the fade thread's runnables use these same
		// references.
		mPresetSumanailText = (TextView)findViewById(R.id.textview_current_preset);
	}
	if(mPresetSumnailImage == null) {
		mPresetSumnailImage = (ImageView)findViewById(R.id.imageview_current_preset);
	}
	// set summnail.
	String title = mPreferences.getString("CURRENT_PRESET_NAME",
		PreferenceAccessor.CUSTAMAISABLE_PRESET_NAME);
	mPresetSumanailText.setText(title);
	int id = mPreferences.getInt("CURRENT_PRESET_DRAWABLE_ID",
		R.drawable.pre_dummy);
	mPresetSumnailImage.setImageResource(id);

		// The image is shown only for a named preset with a real drawable; the customisable name
		// or the pre_dummy default hides it.
		if (title.compareTo(PreferenceAccessor.CUSTAMAISABLE_PRESET_NAME) != 0
				&& id != R.drawable.pre_dummy) {
			mPresetSumnailImage.setVisibility(View.VISIBLE);
		} else {
			mPresetSumnailImage.setVisibility(View.INVISIBLE);
	}
}
}
