package jp.valraren.android.apli.sound.effect.equlizer;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.valraren.android.apli.sound.effect.equlizer.activity.EffectManagerActivity;
import jp.valraren.android.apli.sound.effect.equlizer.customview.VerticalSeekBar;

/**
 * The app's start (mvn -B test -Dtest=Launcher), not one of the tests: plays the host's part as
 * Android would, opens the equalizer from its launcher intent and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() {
		Host.startDao();
		EffectManagerActivity screen = Host.open();

		System.out.println("== " + screen.getString(R.string.app_name) + " ==");
		TextView preset = screen.findViewById(R.id.textview_current_preset);
		boolean thumbnail = screen.findViewById(R.id.imageview_current_preset).getVisibility() == View.VISIBLE;
		System.out.println("preset: " + preset.getText() + ", thumbnail " + (thumbnail ? "shown" : "hidden"));
		StringBuilder bars = new StringBuilder("bars (pre-amp, bands 1 to 5):");
		for (int id : new int[] {R.id.seekbarAmp, R.id.seekbar01, R.id.seekbar02, R.id.seekbar03, R.id.seekbar04,
				R.id.seekbar05}) {
			bars.append(' ').append(((VerticalSeekBar) screen.findViewById(id)).getProgress());
		}
		System.out.println(bars);
		System.out.println("bypass lamps:" + lamps(screen, R.id.lampBypass01, R.id.lampBypass02));
		System.out.println("bass boost lamps:"
				+ lamps(screen, R.id.lampBoost01, R.id.lampBoost02, R.id.lampBoost03, R.id.lampBoost04));
	}

	private static String lamps(EffectManagerActivity screen, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(Host.shown(screen, id).startsWith("led_on") ? " lit" : " off");
		}
		return s.toString();
	}
}
