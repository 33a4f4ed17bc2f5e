/*
 * Reads a comma-separated list of steps from the steps property and splits each on ':' into a verb
 * and its arguments. drag takes an index into Host.BARS and a progress; menu and back press those
 * keys; restart reopens the screen; type fills the edit field on top; any other step is tapped as
 * text. When the steps are done, it prints one line per part of the state. It reads the effects
 * straight from the service it created, so the output shows what reached the audio effects and not
 * only what the screen shows.
 */
package jp.valraren.android.apli.sound.effect.equlizer;

import android.app.Dialog;
import android.media.audiofx.Equalizer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.valraren.android.apli.sound.effect.equlizer.activity.EffectManagerActivity;
import jp.valraren.android.apli.sound.effect.equlizer.customview.VerticalSeekBar;

/**
 * The app's start (mvn -B test -Dtest=Launcher), not one of the tests. It plays the host's part
 * as Android would (creates both services and binds the database one), opens the equalizer from
 * its launcher intent, does the user's steps given in -Dsteps=..., and prints what shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		Host.startDao();
		EffectService effects = Host.startEffects();
		EffectManagerActivity screen = Host.open();
		for (String step : System.getProperty("steps", "").split(",")) {
			String[] word = step.trim().split(":");
			// With no steps given, the property's empty default splits into one empty step, which
			// is skipped.
			if (word[0].isEmpty()) {
				continue;
			}
			System.out.println("> " + step.trim());
			if (word[0].equals("drag")) {
				// Index 0 is the pre-amp bar and 1 to 5 are the bands, so drag:3:80 sets the third
				// band to 80. A step missing either number throws.
				Host.drag(screen.findViewById(Host.BARS[Integer.parseInt(word[1])]), Integer.parseInt(word[2]));
			} else if (word[0].equals("menu")) {
				Host.key(KeyEvent.KEYCODE_MENU);
			} else if (word[0].equals("back")) {
				Host.key(KeyEvent.KEYCODE_BACK);
			} else if (word[0].equals("restart")) { // the app closed and opened again
				// Dialogs left from before would otherwise stay on top and catch Host.click and
				// Host.key instead of the new screen.
				for (Dialog dialog : ShadowDialog.getShownDialogs()) {
					dialog.dismiss();
				}
				screen = Host.open();
			} else if (word[0].equals("type")) {
				((EditText) Host.top().findViewById(R.id.edit_text)).setText(word.length > 1 ? word[1] : "");
			} else {
				// The whole trimmed step is used as the text, so a label containing ':' still
				// matches.
				Host.click(step.trim());
			}
		}

		System.out.println("== " + screen.getString(R.string.app_name) + " ==");
		TextView preset = screen.findViewById(R.id.textview_current_preset);
		boolean thumbnail = screen.findViewById(R.id.imageview_current_preset).getVisibility() == View.VISIBLE;
		System.out.println("layout: " + (Host.landscape(screen) ? "landscape" : "portrait"));
		System.out.println("preset: " + preset.getText() + ", thumbnail " + (thumbnail ? "shown" : "hidden"));
		StringBuilder bars = new StringBuilder("bars (pre-amp, bands 1 to 5):");
		for (int id : Host.BARS) {
			bars.append(' ').append(((VerticalSeekBar) screen.findViewById(id)).getProgress());
		}
		System.out.println(bars);
		System.out.println("bypass lamps:" + lamps(screen, R.id.lampBypass01, R.id.lampBypass02));
		System.out.println("bass boost lamps:"
				+ lamps(screen, R.id.lampBoost01, R.id.lampBoost02, R.id.lampBoost03, R.id.lampBoost04));
		Equalizer equalizer = Host.equalizer(effects);
		StringBuilder bands = new StringBuilder("equalizer " + (equalizer.getEnabled() ? "on" : "off") + ", bands (mB):");
		// The first five bands are printed in millibels, whatever the equalizer's band count.
		for (short band = 0; band < 5; band++) {
			bands.append(' ').append(equalizer.getBandLevel(band));
		}
		System.out.println(bands);
		System.out.println("bass boost " + (Host.bassBoost(effects).getEnabled() ? "on" : "off") + ", strength "
				+ Host.bassBoost(effects).getRoundedStrength());
		// Dialog texts are listed only when a dialog that is still showing sits above the screen.
		if (Host.top() != screen.getWindow().getDecorView()) {
			System.out.println("on top:" + texts(Host.top()));
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static String lamps(EffectManagerActivity screen, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			// A lamp counts as lit when its drawable name starts with led_on.
			s.append(Host.shown(screen.findViewById(id)).startsWith("led_on") ? " lit" : " off");
		}
		return s.toString();
	}

	private static String texts(View view) {
		// Invisible and gone subtrees add nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Buttons and edit fields are TextViews too, so their labels and typed text are listed.
		if (view instanceof TextView) {
			return " [" + ((TextView) view).getText() + "]";
		}
		StringBuilder s = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				s.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return s.toString();
	}
}
