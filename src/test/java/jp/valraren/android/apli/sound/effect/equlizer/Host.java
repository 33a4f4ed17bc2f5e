package jp.valraren.android.apli.sound.effect.equlizer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.valraren.android.apli.sound.effect.equlizer.activity.EffectManagerActivity;
import jp.valraren.android.apli.sound.effect.equlizer.customview.VerticalSeekBar;
import jp.valraren.android.apli.sound.effect.equlizer.datastrage.CrewDBHelper;
import jp.valraren.android.apli.sound.effect.equlizer.datastrage.DAOService;
import jp.valraren.android.apli.sound.effect.equlizer.datastrage.DaoServiceConnectionFactory;
import jp.valraren.android.apli.sound.effect.equlizer.datastrage.ExportFileAccessor;
import jp.valraren.android.apli.sound.effect.equlizer.datastrage.PreferenceAccessor;

/** The host's part in tests: fresh singletons, the DAO service bound, the screen, a user's touch. */
final class Host {

	/** The pre-amp bar, then the five band bars. */
	static final int[] BARS = {R.id.seekbarAmp, R.id.seekbar01, R.id.seekbar02, R.id.seekbar03,
			R.id.seekbar04, R.id.seekbar05};

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		// This is the preferences file the app itself reads and writes.
		return app().getSharedPreferences(PreferenceAccessor.SHARED_PREFERENCES_BASENAME, Context.MODE_PRIVATE);
	}

	static void key(int keyCode) {
		// Both down and up go to the window on top, so a dialog showing over the screen gets the
		// key.
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	/** Forgets the previous test's singletons, which the shared class loader keeps. */
	static void reset() throws Exception {
		Field open = CrewDBHelper.class.getDeclaredField("crewDBHelper");
		open.setAccessible(true);
		// The open helper is closed before it is dropped, so its connection does not carry into
		// the next test.
		if (open.get(null) != null) {
			((CrewDBHelper) open.get(null)).close();
		}
		clear(PreferenceAccessor.class, "instance");
		clear(DaoServiceConnectionFactory.class, "instance");
		clear(CrewDBHelper.class, "crewDBHelper");
		clear(DAOService.class, "mDb");
		clear(DAOService.class, "helper");
		clear(ExportFileAccessor.class, "instance");
		clear(EffectManagerActivity.class, "mEffectManagerActivity");
		clear(EffectManagerActivity.class, "mThread");
	}

	private static void clear(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Creates the DAO service as Android would and hands its binder to bindService. */
	static DAOService startDao() {
		// setupService runs onCreate. Its binder is then registered so that bindService for the
		// DAO intent connects to this same instance.
		DAOService dao = Robolectric.setupService(DAOService.class);
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(new Intent(app(), DAOService.class),
				new ComponentName(app(), DAOService.class), dao.onBind(null));
		return dao;
	}

	static EffectManagerActivity open() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		EffectManagerActivity screen = Robolectric.buildActivity(EffectManagerActivity.class, launch).setup().get();
		idle();
		return screen;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A user's drag that leaves the bar at the given progress. */
	static void drag(VerticalSeekBar bar, int progress) throws InterruptedException {
		Thread.sleep(15); // the screen drops changes within 10 ms of the previous one
		// This inverts VerticalSeekBar's touch formula. With height 200, no padding and max 100,
		// progress 80 gives y 40.
		int length = bar.getHeight() - bar.getPaddingLeft() - bar.getPaddingRight();
		float y = bar.getHeight() - bar.getPaddingLeft() - (float) progress * length / bar.getMax();
		long t = SystemClock.uptimeMillis();
		// DOWN and UP land on the same point. The UP changes nothing, so the listener hears one
		// progress change between start and stop.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
		idle();
	}

	/** Creates the effect service as Android would, its equalizer given a device's level range. */
	static EffectService startEffects() throws Exception {
		EffectService service = Robolectric.setupService(EffectService.class);
		// The expected millibel values in the tests assume this range.
		equalizer(service).setParameter(new int[] {Equalizer.PARAM_LEVEL_RANGE}, new short[] {-1500, 1500});
		return service;
	}

	static Equalizer equalizer(EffectService service) throws Exception {
		return (Equalizer) field(service, "mEqualizer");
	}

	static BassBoost bassBoost(EffectService service) throws Exception {
		return (BassBoost) field(service, "mBassBoost");
	}

	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** The window a user sees on top: the newest dialog still showing, else the screen. */
	static View top() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// The newest dialog is checked first.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i).getWindow().getDecorView();
			}
		}
		// The screen is reached through the activity's static field, which reset() clears and a
		// newly opened screen sets.
		return EffectManagerActivity.mEffectManagerActivity.getWindow().getDecorView();
	}

	/**
	 * A user's tap on the view on top that shows exactly this text, a list row included; a row
	 * that a list on top holds out of sight is scrolled into sight first.
	 */
	static void click(String text) {
		View view = find(top(), text);
		if (view == null) {
			view = scrollTo(top(), text);
		}
		if (view == null) {
			throw new AssertionError("nothing on top shows " + text);
		}
		// A tap inside a list row reaches the list's item click, not the view's own click
		// listener.
		for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.getParent() instanceof ListView) {
				ListView list = (ListView) row.getParent();
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				idle();
				return;
			}
		}
		view.performClick();
		idle();
	}

	private static TextView find(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			// FIND_VIEWS_WITH_TEXT matches substrings regardless of case, so only an exact match
			// is taken.
			if (text.equals(((TextView) view).getText().toString())) {
				return (TextView) view;
			}
		}
		return null;
	}

	/** Scrolls the list under root that holds a row with this text, as a user would, to that row. */
	private static TextView scrollTo(View root, String text) {
		if (root instanceof ListView) {
			ListView list = (ListView) root;
			for (int position = 0; position < list.getCount(); position++) {
				// A detached row is built for each position, so rows that are not laid out can be
				// tested too.
				if (find(list.getAdapter().getView(position, null, list), text) != null) {
					// setSelection scrolls the list, and idling lets the list lay out the row
					// before it is searched.
					list.setSelection(position);
					idle();
					return find(list, text);
				}
			}
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView view = scrollTo(((ViewGroup) root).getChildAt(i), text);
				if (view != null) {
					return view;
				}
			}
		}
		return null;
	}

	/** Whether the screen shows main_landscape, the layout whose root lies horizontally. */
	static boolean landscape(Activity screen) {
		ViewGroup content = screen.findViewById(android.R.id.content);
		// This assumes the layout root is a LinearLayout.
		return ((LinearLayout) content.getChildAt(0)).getOrientation() == LinearLayout.HORIZONTAL;
	}

	/** The drawable resource name that an ImageView shows. */
	static String shown(View view) {
		// The drawable must have been created from a resource, or no name is found.
		return app().getResources().getResourceEntryName(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
	}
}
