/*
 * Robolectric tests for the preset picker that the menu key opens over the screen, and for the
 * dialogs it leads to: new preset, delete, help and screen turn. They also cover the database
 * upgrade and the export file. setUp only clears singletons, and each test starts the DAO service
 * itself. The upgrade test must write an older database file before the service opens it, and some
 * tests add user presets through the service before the screen opens. Taps go through Host.click,
 * which looks for the text on the dialog on top.
 */
package jp.valraren.android.apli.sound.effect.equlizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.valraren.android.apli.sound.effect.equlizer.activity.EffectManagerActivity;
import jp.valraren.android.apli.sound.effect.equlizer.customview.PresetsListItem;
import jp.valraren.android.apli.sound.effect.equlizer.customview.VerticalSeekBar;
import jp.valraren.android.apli.sound.effect.equlizer.datastrage.DAOService;
import jp.valraren.android.apli.sound.effect.equlizer.datastrage.DB_ELEMENT_NAME;
import jp.valraren.android.apli.sound.effect.equlizer.datastrage.ExportFileAccessor;
import jp.valraren.android.apli.sound.effect.equlizer.dialog.PresetsSelectDialog;

@RunWith(RobolectricTestRunner.class)
public class PresetsTest {

	/**
	 * The built-in presets in the order the picker lists them; user presets come after them.
	 */
	private static final String[] BUILT_IN = {"Custom", "Rock", "Pop", "Jazz", "Classic", "Vocal", "Bass"};

	@Before
	public void setUp() throws Exception {
		Host.reset();
	}

	private static PresetsSelectDialog openPicker() {
		Host.key(KeyEvent.KEYCODE_MENU);
		// The picker is read back as the newest dialog shown after the key press.
		return (PresetsSelectDialog) ShadowDialog.getLatestDialog();
	}

	private static ListAdapter presets(Dialog picker) {
		return ((ListView) picker.findViewById(R.id.listview_preset)).getAdapter();
	}

	private static String presetName(ListAdapter presets, int row) {
		return ((PresetsListItem) presets.getItem(row)).preset;
	}

	private static String storedPreset() {
		return Host.prefs().getString("CURRENT_PRESET_NAME", null);
	}

	@Test
	public void menuOpensThePickerWithEveryPresetAndTheCommands() {
		Host.startDao().makeNewPreset("Mine");
		Host.open();
		PresetsSelectDialog picker = openPicker();
		assertTrue(picker.isShowing());

		ListAdapter presets = presets(picker);
		// Seven built-ins plus the one user preset.
		assertEquals(8, presets.getCount());
		for (int row = 0; row < BUILT_IN.length; row++) {
			assertEquals(BUILT_IN[row], presetName(presets, row));
		}
		assertEquals("Mine", presetName(presets, 7));
		ViewGroup list = picker.findViewById(R.id.listview_preset);
		View custom = presets.getView(0, null, list);
		View rock = presets.getView(1, null, list);
		View mine = presets.getView(7, null, list);
		// Custom starts checked. Custom and the user preset show no thumbnail, while Rock shows
		// pre01.
		assertTrue(((RadioButton) custom.findViewById(R.id.list_radio_button)).isChecked());
		assertFalse(((RadioButton) rock.findViewById(R.id.list_radio_button)).isChecked());
		assertEquals(View.INVISIBLE, custom.findViewById(R.id.list_sumnail).getVisibility());
		assertEquals(View.VISIBLE, rock.findViewById(R.id.list_sumnail).getVisibility());
		assertEquals("pre01", Host.shown(rock.findViewById(R.id.list_sumnail)));
		assertEquals(View.INVISIBLE, mine.findViewById(R.id.list_sumnail).getVisibility());

		ListAdapter commands = ((ListView) picker.findViewById(R.id.listview_edit)).getAdapter();
		// The command list has four entries, with Help third.
		assertEquals(4, commands.getCount());
		assertEquals("Help", commands.getItem(2));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // draws the dialog's window frame as a phone does
	public void portraitPickerShowsOkAndCancelWholeInsideItsWindow() {
		Host.startDao();
		Host.open();
		PresetsSelectDialog picker = openPicker();
		// Each button's visible rectangle on screen must match its full size, so neither is
		// clipped by the dialog's window.
		for (int id : new int[] {R.id.button_ok, R.id.button_cancel}) {
			View button = picker.findViewById(id);
			Rect shown = new Rect();
			assertTrue(button.getGlobalVisibleRect(shown));
			assertEquals(button.getWidth(), shown.width());
			assertEquals(button.getHeight(), shown.height());
		}
	}

	@Test
	public void aTappedPresetIsCurrentUntilCancelOrBack() {
		DAOService dao = Host.startDao();
		EffectManagerActivity screen = Host.open();
		openPicker();
		// A tap applies the preset at once, before OK: its name, band levels and thumbnail are
		// stored, and the bars and title follow.
		Host.click("Rock");
		assertEquals("Rock", storedPreset());
		// The DAO reports exactly one selected row, named Rock.
		Cursor selected = dao.querySelectedPresetBandlevels();
		assertTrue(selected.moveToFirst());
		assertEquals("Rock", selected.getString(0));
		assertEquals(1, selected.getCount());
		// The built-in levels are stored without a trailing ';' and still split into five parts.
		assertEquals("70;55;40;55;70", Host.prefs().getString("BAND_LEVELS", null));
		assertEquals(R.drawable.pre01, Host.prefs().getInt("CURRENT_PRESET_DRAWABLE_ID", 0));
		assertEquals(70, ((VerticalSeekBar) screen.findViewById(R.id.seekbar01)).getProgress());
		assertEquals(40, ((VerticalSeekBar) screen.findViewById(R.id.seekbar03)).getProgress());
		assertEquals("Rock", ((TextView) screen.findViewById(R.id.textview_current_preset)).getText().toString());
		assertEquals("pre01", Host.shown(screen.findViewById(R.id.imageview_current_preset)));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.imageview_current_preset).getVisibility());
		Host.click("OK");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Rock", storedPreset());

		openPicker();
		Host.click("Pop");
		assertEquals("Pop", storedPreset());
		// Cancel puts back the preset that was current when the picker opened, and the bars with
		// it.
		Host.click("Cancel");
		assertEquals("Rock", storedPreset());
		assertEquals(70, ((VerticalSeekBar) screen.findViewById(R.id.seekbar01)).getProgress());

		PresetsSelectDialog picker = openPicker();
		Host.click("Jazz");
		// Back behaves like Cancel and closes the picker.
		Host.key(KeyEvent.KEYCODE_BACK);
		assertFalse(picker.isShowing());
		assertEquals("Rock", storedPreset());
		// closed pickers no longer listen for database changes
		assertTrue(shadowOf(Host.app()).getReceiversForIntent(new Intent(PresetsSelectDialog.ACTION_RECIEVE_CHANGE_DB)).isEmpty());
	}

	@Test
	public void newPresetTakesTheCustomLevelsAndRefusesEmptyOrTakenNames() throws Exception {
		DAOService dao = Host.startDao();
		EffectManagerActivity screen = Host.open();
		// This band change is what the new preset captures, as the stored 50;70;50;50;50; shows.
		Host.drag(screen.findViewById(R.id.seekbar02), 70);
		PresetsSelectDialog picker = openPicker();

		Host.click("Make a new preset");
		Dialog maker = ShadowDialog.getLatestDialog();
		// OK with the name field still empty is refused with a toast.
		Host.click("OK");
		assertEquals("Please type a name for the preset.", ShadowToast.getTextOfLatestToast());
		((EditText) maker.findViewById(R.id.edit_text)).setText("Rock");
		Host.click("OK");
		// A built-in name is refused too, and the maker stays open for another try.
		assertEquals("A preset of that name already exists.", ShadowToast.getTextOfLatestToast());
		assertTrue(maker.isShowing());

		((EditText) maker.findViewById(R.id.edit_text)).setText("Mine");
		Host.click("OK");
		assertFalse(maker.isShowing());
		assertEquals("Mine has been saved.", ShadowToast.getTextOfLatestToast());
		Cursor user = dao.queryUserMakePreseteData();
		assertTrue(user.moveToFirst());
		assertEquals("Mine", user.getString(0));
		assertEquals("50;70;50;50;50;", user.getString(1));
		// The open picker's list already holds the new preset as its eighth row.
		assertEquals(8, presets(picker).getCount());
		assertEquals("Mine", presetName(presets(picker), 7));
	}

	@Test
	public void editorDeletesThePickedUserPresetOnly() {
		DAOService dao = Host.startDao();
		dao.makeNewPreset("Mine");
		Host.open();
		PresetsSelectDialog picker = openPicker();
		Host.click("Delete a preset");
		Dialog editor = ShadowDialog.getLatestDialog();
		// Delete with no row picked only shows a toast and keeps the editor open.
		Host.click("Delete");
		assertEquals("Please pick a preset.", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isShowing());

		Host.click("Mine");
		Host.click("Delete");
		assertEquals("Mine has been deleted.", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isShowing());
		// Afterwards the name no longer counts as taken, and the picker's list is back to seven
		// rows.
		assertFalse(dao.checkPresetNameDuplicate("Mine"));
		assertEquals(7, presets(picker).getCount());
	}

	@Test
	public void helpShowsTheHelpTextAndItsOkClosesThePicker() {
		Host.startDao();
		Host.open();
		PresetsSelectDialog picker = openPicker();
		Host.click("Help");
		Dialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(help.isShowing());
		ArrayList<View> found = new ArrayList<View>();
		help.getWindow().getDecorView().findViewsWithText(found, "Bass boost steps", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		// The help dialog's OK closes the picker underneath as well.
		Host.click("OK");
		assertFalse(help.isShowing());
		assertFalse(picker.isShowing());
	}

	@Test
	public void rotateFlipsTheStoredOrientationForTheNextStart() {
		Host.startDao();
		EffectManagerActivity screen = Host.open();
		openPicker();
		// The stored orientation flips from 1 to 0 and landscape is requested at once; the next
		// open shows the landscape layout.
		Host.click("Turn the screen");
		assertEquals(0, Host.prefs().getInt("SET_STATE_SCREEN_ORIENTATION", -1));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());

		screen = Host.open();
		assertTrue(Host.landscape(screen));
		PresetsSelectDialog picker = openPicker();
		// The button is clicked by id here. In the landscape picker it stores 1, requests portrait
		// and closes the picker.
		picker.findViewById(R.id.button_screen_orientation_change).performClick();
		assertEquals(1, Host.prefs().getInt("SET_STATE_SCREEN_ORIENTATION", -1));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
		assertFalse(picker.isShowing());
	}

	@Test
	public void upgradingAnOlderDatabaseKeepsTheUserPresets() {
		// An older database is built by hand under the name the DAO uses, holding rows Custom, Old
		// and Mine, each with the same five levels.
		SQLiteDatabase old = Host.app().openOrCreateDatabase(DB_ELEMENT_NAME.DB, 0, null);
		old.execSQL(DB_ELEMENT_NAME.CRERATE_TABLE_PRESET_LIST_DISP_DATA);
		String[][] rows = {{"Custom", String.valueOf(R.drawable.pre_dummy)}, {"Old", String.valueOf(R.drawable.pre01)},
				{"Mine", String.valueOf(R.drawable.pre_dummy)}};
		for (int i = 0; i < rows.length; i++) {
			ContentValues values = new ContentValues();
			values.put(DB_ELEMENT_NAME.PRESET_NUMBER, i);
			values.put(DB_ELEMENT_NAME.PRESET_NAME, rows[i][0]);
			values.put(DB_ELEMENT_NAME.PRESET_SUMNAIL_RESOUCE_ID, Integer.parseInt(rows[i][1]));
			values.put(DB_ELEMENT_NAME.PRESET_BAND_LEVELS, "10;20;30;40;50");
			old.insert(DB_ELEMENT_NAME.TABLE_PRESET_LIST_DISP_DATA, null, values);
		}
		// The version is one below the current one, so opening it through the DAO service takes
		// the upgrade path.
		old.setVersion(DB_ELEMENT_NAME.DB_VERSION - 1);
		// It is closed so the service opens the file itself.
		old.close();

		// After the upgrade the seven built-ins are listed in order, Old is gone and Mine follows
		// as the eighth row.
		Cursor list = Host.startDao().queryPresetListDispData();
		assertEquals(8, list.getCount());
		for (int row = 0; list.moveToNext(); row++) {
			assertEquals(row < BUILT_IN.length ? BUILT_IN[row] : "Mine", list.getString(0));
		}
	}

	@Test
	public void exportWritesOneLinePerUserPreset() throws Exception {
		DAOService dao = Host.startDao();
		dao.makeNewPreset("Mine");
		dao.makeNewPreset("Yours");
		// The user presets are passed in from the DAO's user-preset query.
		ExportFileAccessor.getInstance().saveUserMakePreset(dao.queryUserMakePreseteData());

		File saved = new File(ExportFileAccessor.SD_FILEPATH, "5eq.sav");
		// Each line is the name, ':', the levels and a newline, in the order the presets were
		// made, and the file is read back as EUC-JP.
		assertEquals("Mine:50;50;50;50;50\nYours:50;50;50;50;50\n",
				new String(Files.readAllBytes(saved.toPath()), Charset.forName("EUC-JP")));
	}
}
