/*
 * Robolectric tests that drive EffectManagerActivity through Host as a user would. Each test
 * commits its preferences first and only then opens the screen, since the screen reads them when
 * it is created. It then checks bar progress, lamp drawable names, the preset title and what the
 * screen wrote back to SharedPreferences. Drags and taps go through Host, so they reach the
 * screen's listeners like real touches.
 */
package jp.valraren.android.apli.sound.effect.equlizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.valraren.android.apli.sound.effect.equlizer.activity.EffectManagerActivity;
import jp.valraren.android.apli.sound.effect.equlizer.customview.VerticalSeekBar;

@RunWith(RobolectricTestRunner.class)
public class EffectManagerActivityTest {

	@Before
	public void setUp() throws Exception {
		// Singletons left by an earlier test are cleared before the DAO service is created and
		// bound, so the service and the screen start from fresh ones.
		Host.reset();
		Host.startDao();
	}

	private static int progress(EffectManagerActivity screen, int id) {
		return ((VerticalSeekBar) screen.findViewById(id)).getProgress();
	}

	private static String title(EffectManagerActivity screen) {
		return ((TextView) screen.findViewById(R.id.textview_current_preset)).getText().toString();
	}

	@Test
	public void opensAtTheStoredState() {
		Host.prefs().edit().putInt("PREAMP", -20).putString("BAND_LEVELS", "10;20;30;40;60;")
				.putBoolean("CHECK_FIRST_RUN", false).putBoolean("BYPASS_ENABLE", true).putInt("BASSBOOST", 400)
				.putString("CURRENT_PRESET_NAME", "Rock").putInt("CURRENT_PRESET_DRAWABLE_ID", R.drawable.pre01)
				.commit();
		EffectManagerActivity screen = Host.open();

		// The pre-amp bar shows the stored PREAMP plus 50, so -20 gives 30. The band bars show
		// BAND_LEVELS unchanged, not offset by the pre-amp.
		int[] expected = {30, 10, 20, 30, 40, 60};
		for (int i = 0; i < Host.BARS.length; i++) {
			assertEquals(expected[i], progress(screen, Host.BARS[i]));
		}
		assertEquals("led_on_red", Host.shown(screen.findViewById(R.id.lampBypass01)));
		assertEquals("led_off_red", Host.shown(screen.findViewById(R.id.lampBypass02)));
		// BASSBOOST 400 is step 2 at 200 per step, so the third boost lamp is the lit one.
		assertEquals("led_off_blue", Host.shown(screen.findViewById(R.id.lampBoost02)));
		assertEquals("led_on_yellow", Host.shown(screen.findViewById(R.id.lampBoost03)));
		assertEquals("Rock", title(screen));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.imageview_current_preset).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
	}

	@Test
	public void firstRunShowsFlatBarsUnlitLampsAndNoThumbnail() {
		// With CHECK_FIRST_RUN absent, the screen ignores the stored BAND_LEVELS and BYPASS_ENABLE
		// and shows everything flat and unlit.
		Host.prefs().edit().putBoolean("BYPASS_ENABLE", true).putString("BAND_LEVELS", "10;20;").commit();
		EffectManagerActivity screen = Host.open();
		assertFalse(Host.prefs().contains("CHECK_FIRST_RUN")); // bars set by code store nothing

		for (int id : Host.BARS) {
			assertEquals(50, progress(screen, id));
		}
		assertEquals("led_off_red", Host.shown(screen.findViewById(R.id.lampBypass01)));
		assertEquals("led_off_red", Host.shown(screen.findViewById(R.id.lampBypass02)));
		assertEquals("led_off_blue", Host.shown(screen.findViewById(R.id.lampBoost01)));
		assertEquals("Custom", title(screen));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.imageview_current_preset).getVisibility());
	}

	@Test
	public void storedOrientationZeroOpensTheLandscapeLayout() {
		Host.prefs().edit().putInt("SET_STATE_SCREEN_ORIENTATION", 0).commit();
		EffectManagerActivity screen = Host.open();

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
		assertTrue(Host.landscape(screen));
	}

	@Test
	public void draggingABarStoresItsLevelAndMakesThePresetCustom() throws Exception {
		Host.prefs().edit().putString("CURRENT_PRESET_NAME", "Rock")
				.putInt("CURRENT_PRESET_DRAWABLE_ID", R.drawable.pre01).commit();
		EffectManagerActivity screen = Host.open();
		// Broadcasts sent while the screen opened are dropped, so the last one checked below is
		// the one the drag sent.
		shadowOf(Host.app()).clearBroadcastIntents();

		Host.drag(screen.findViewById(R.id.seekbar03), 80);
		SharedPreferences p = Host.prefs();
		// The whole five-part string is rewritten, and the other bands stay at their flat 50.
		assertEquals("50;50;80;50;50;", p.getString("BAND_LEVELS", null));
		// A first user change also ends the first-run state, switches the equalizer on and renames
		// the preset Custom.
		assertFalse(p.getBoolean("CHECK_FIRST_RUN", true));
		assertTrue(p.getBoolean("BYPASS_ENABLE", false));
		assertEquals("Custom", p.getString("CURRENT_PRESET_NAME", null));
		List<Intent> sent = shadowOf(Host.app()).getBroadcastIntents();
		assertEquals("com.bel.android.dspmanager.UPDATE", sent.get(sent.size() - 1).getAction());

		Host.drag(screen.findViewById(R.id.seekbarAmp), 70);
		// The pre-amp bar stores its progress minus 50, so 70 becomes 20, and the band string is
		// left alone.
		assertEquals(20, p.getInt("PREAMP", 0));
		assertEquals("50;50;80;50;50;", p.getString("BAND_LEVELS", null));

		// the thumbnail fades out and the title turns to the custom preset
		Field fade = EffectManagerActivity.class.getDeclaredField("mThread");
		// The fade runs on a thread the activity keeps in a static field. Joining it and then
		// idling the main looper lets whatever it posted take effect before the checks.
		fade.setAccessible(true);
		((Thread) fade.get(null)).join();
		Host.idle();
		assertEquals("Custom", title(screen));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.imageview_current_preset).getVisibility());
	}

	@Test
	public void aFirstChangeOnThePreAmpIsStoredToo() throws Exception {
		EffectManagerActivity screen = Host.open();
		Host.drag(screen.findViewById(R.id.seekbarAmp), 70);
		assertEquals(20, Host.prefs().getInt("PREAMP", 0));
	}

	@Test
	public void bypassButtonTogglesTheStoredSwitchAndItsLamps() throws Exception {
		EffectManagerActivity screen = Host.open();
		Host.drag(screen.findViewById(R.id.seekbar01), 60); // the first change turns the equalizer on

		// Each click flips BYPASS_ENABLE and swaps which bypass lamp is lit.
		Host.click("Bypass");
		assertFalse(Host.prefs().getBoolean("BYPASS_ENABLE", true));
		assertEquals("led_off_red", Host.shown(screen.findViewById(R.id.lampBypass01)));
		assertEquals("led_on_red", Host.shown(screen.findViewById(R.id.lampBypass02)));

		Host.click("Bypass");
		assertTrue(Host.prefs().getBoolean("BYPASS_ENABLE", false));
		assertEquals("led_on_red", Host.shown(screen.findViewById(R.id.lampBypass01)));
		assertEquals("led_off_red", Host.shown(screen.findViewById(R.id.lampBypass02)));
	}

	@Test
	public void bassBoostButtonCyclesFourLevels() {
		EffectManagerActivity screen = Host.open();
		int[] lamps = {R.id.lampBoost01, R.id.lampBoost02, R.id.lampBoost03, R.id.lampBoost04};
		String[] lit = {"led_off_blue", "led_on_blue", "led_on_yellow", "led_on_red"};
		// One click per step walks through 1, 2, 3 and back to 0, storing 200 per step.
		for (int level : new int[] {1, 2, 3, 0}) {
			Host.click("Bass boost");
			assertEquals(level * 200, Host.prefs().getInt("BASSBOOST", -1));
			// The default is the opposite of the expected value, so a missing key fails the check
			// at every step.
			assertEquals(level != 0, Host.prefs().getBoolean("BASSBOOST_ENABLE", level == 0));
			for (int i = 0; i < lamps.length; i++) {
				// Only the lamp whose index equals the step shows its on drawable. At step 0 the
				// first lamp's expected drawable is already the off one, so no lamp is lit.
				assertEquals(i == level ? lit[i] : lit[i].replace("on", "off"), Host.shown(screen.findViewById(lamps[i])));
			}
		}
	}
}
