/*
 * Robolectric tests that check the millibel levels and switches EffectService actually sets, after
 * screen actions, a preset choice and direct update broadcasts. setUp starts the DAO service and
 * then the effect service, whose equalizer Host gives a -1500..1500 range. A level of 50 therefore
 * maps to 0 mB, and each step to 30 mB.
 */
package jp.valraren.android.apli.sound.effect.equlizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.valraren.android.apli.sound.effect.equlizer.activity.EffectManagerActivity;
import jp.valraren.android.apli.sound.effect.equlizer.datastrage.DAOService;
import jp.valraren.android.apli.sound.effect.equlizer.datastrage.PreferenceAccessor;

@RunWith(RobolectricTestRunner.class)
public class EffectServiceTest {

	private DAOService mDao;
	private Equalizer mEqualizer;
	private BassBoost mBassBoost;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		mDao = Host.startDao();
		EffectService service = Host.startEffects();
		mEqualizer = Host.equalizer(service);
		mBassBoost = Host.bassBoost(service);
	}

	private void assertBands(int... millibels) {
		for (short band = 0; band < millibels.length; band++) {
			assertEquals("band " + band, millibels[band], mEqualizer.getBandLevel(band));
		}
	}

	@Test
	public void theScreensControlsReachTheEffects() throws Exception {
		EffectManagerActivity screen = Host.open();

		Host.drag(screen.findViewById(R.id.seekbar03), 80);
		assertBands(0, 0, 900, 0, 0);
		assertTrue(mEqualizer.getEnabled());

		Host.drag(screen.findViewById(R.id.seekbarAmp), 60);
		// Pre-amp 60 adds 10 to every band: 50 becomes 60 (300 mB) and 80 becomes 90 (1200 mB).
		assertBands(300, 300, 1200, 300, 300);

		Host.click("Bypass");
		assertFalse(mEqualizer.getEnabled());

		Host.click("Bass boost");
		assertEquals(200, mBassBoost.getRoundedStrength());
		assertTrue(mBassBoost.getEnabled());
	}

	@Test
	public void aPresetChoiceReachesTheEqualizer() {
		mDao.setCurrentPreset("Rock");
		// Idling the main looper lets the queued work reach the service before the levels are
		// read.
		Host.idle();
		// Rock's levels 70;55;40;55;70 map to 600, 150 and -300 mB.
		assertBands(600, 150, -300, 150, 600);
	}

	@Test
	public void preAmpAndBandClampAtBothEndsOfTheRange() {
		Host.prefs().edit().putString("BAND_LEVELS", "95;5;50;50;50;").putInt("PREAMP", 10).commit();
		Host.app().sendBroadcast(new Intent(PreferenceAccessor.ACTION_UPDATE_PREFERENCES));
		Host.idle();
		// With pre-amp 10, 95 clamps to 100 (1500 mB), 5 becomes 15 (-1050 mB) and 50 becomes 60
		// (300 mB).
		assertBands(1500, -1050, 300, 300, 300);

		Host.prefs().edit().putInt("PREAMP", -10).commit();
		Host.app().sendBroadcast(new Intent(PreferenceAccessor.ACTION_UPDATE_PREFERENCES));
		Host.idle();
		// With pre-amp -10, 95 becomes 85 (1050 mB), 5 clamps to 0 (-1500 mB) and 50 becomes 40
		// (-300 mB).
		assertBands(1050, -1500, -300, -300, -300);
	}
}
