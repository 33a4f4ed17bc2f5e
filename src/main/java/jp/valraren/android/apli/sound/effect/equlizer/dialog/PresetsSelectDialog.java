/*
 * Shows the full preset list as a custom dialog. Tapping a row makes that preset current in the
 * database at once, and command rows let the user create, edit, get help or switch the screen
 * orientation. On construction it reads the stored orientation to pick a layout and copies the
 * stored custom band levels into the database when the custom preset is current. It then builds
 * the list through renewPresetList, which also remembers the preset that was current on entry.
 * Cancel, Back and the orientation change write that remembered preset back, while OK leaves the
 * tapped preset in place. A broadcast receiver rebuilds the list and is released in onStop.
 */
package jp.valraren.android.apli.sound.effect.equlizer.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.valraren.android.apli.sound.effect.equlizer.R;
import jp.valraren.android.apli.sound.effect.equlizer.activity.EffectManagerActivity;
import jp.valraren.android.apli.sound.effect.equlizer.customview.PresetsListItem;
import jp.valraren.android.apli.sound.effect.equlizer.customview.PresetsListItemAdapter;
import jp.valraren.android.apli.sound.effect.equlizer.datastrage.DaoServiceConnectionFactory;
import jp.valraren.android.apli.sound.effect.equlizer.datastrage.PreferenceAccessor;

public class PresetsSelectDialog extends Dialog implements View.OnClickListener {

	/**
	 * Backing data for the preset list. Rows are appended by setPresetItems, so the list must be
	 * replaced before each rebuild or entries repeat.
	 */
	List<PresetsListItem> mItemList;
	Context mContext;
	/**
	 * drawableIdGetFromDB, stateGetFromDB and presetNamegetFromDB hold the values of the last row
	 * read in renewPresetList.
	 */
	int drawableIdGetFromDB;
	SharedPreferences mPreference;
	int stateGetFromDB;
	int mDispHeight;
	Resources mResources;
	/**
	 * mPresetNameBeforeChange is the preset whose state column was 1 when the list was last built.
	 * Cancel, Back and changeScreenOrientation restore this preset.
	 */
	String presetNamegetFromDB,mPresetNameBeforeChange;
	String mCurrentBandlevel, mPresetNameSelected;
	/**
	 * Index into mItemList of the row whose radio button is on. It is set from the database state
	 * and moves with each tap.
	 */
	private int mLastClickedRow = 0;
    View mListLayoutRoot;
    ListView mPresetListView, mCommandListView;
    DaoServiceConnectionFactory mDaoServiceConnectionFactory;
    /**
     * A string resource id whose text is shown as HTML in the help dialog.
     */
    static final int HELP_DIALOG_ID = R.string.help;
	public static final String ACTION_RECIEVE_CHANGE_DB = "ACTION_RECIEVE_CHANGE_DB";

	private final BroadcastReceiver changeDataBaseSignalReceiver = new BroadcastReceiver() {
        @Override
		public void onReceive(Context context, Intent intent) {
			// A fresh list is needed because renewPresetList appends to mItemList; reusing the old
			// list would show each preset twice.
			mItemList = new ArrayList<PresetsListItem>();
			renewPresetList();
		}
    };

	public PresetsSelectDialog(Context context){
		super(context, R.style.Theme_CustomDialog);
		mContext = context;
		mResources = mContext.getResources();
	    // This call must come before setContentView, because Android accepts window features only
	    // before the content is set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    LayoutInflater mLayoutInflater = LayoutInflater.from(context);
	    WindowManager wm = (WindowManager)context.getSystemService(context.WINDOW_SERVICE);
		mDispHeight = wm.getDefaultDisplay().getHeight();
		Configuration config = mContext.getResources().getConfiguration();
		mPreference = PreferenceAccessor.getInstance(context).getPreference();
		// Orientation comes from the stored preference, default portrait, not from the
		// device configuration. The adapter further down uses the configuration instead.
		if(mPreference.getInt("SET_STATE_SCREEN_ORIENTATION", Configuration.ORIENTATION_PORTRAIT)==Configuration.ORIENTATION_PORTRAIT){//縦長モードの場合
			mListLayoutRoot = mLayoutInflater.inflate(R.layout.preset_selector_list, (ViewGroup) findViewById(R.id.layout_list_row_root));
		}else{
			mListLayoutRoot = mLayoutInflater.inflate(R.layout.preset_selector_list_landscape, (ViewGroup) findViewById(R.id.layout_list_row_root));
		}
		setContentView(mListLayoutRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		mPresetListView = (ListView) findViewById(R.id.listview_preset);
		mPresetListView.setBackgroundColor(Color.TRANSPARENT);
    	mDaoServiceConnectionFactory = DaoServiceConnectionFactory.getInstance(context);
		mItemList = new ArrayList<PresetsListItem>();
		// Defaults to "Custom" when no current preset has been stored.
		presetNamegetFromDB = mPreference.getString("CURRENT_PRESET_NAME","Custom");
		//カスタムプリセット選択中の場合は保存済みのバンドレベルをDBへ反映する
		if(presetNamegetFromDB.compareTo(context.getResources().getStringArray(R.array.presetTitleArray)[0]) == 0){
			mDaoServiceConnectionFactory.getService().setCustomPresetBandlevels(mPreference.getString("BAND_LEVELS", "50;50;50;50;50"));
			mDaoServiceConnectionFactory.getService().setCurrentPreset(presetNamegetFromDB);
		}
    	renewPresetList();
		mPresetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Log.d("PresetsSelectDialog", "クリック行：" + position);
				// The bound check covers an index left over from a longer list, since the receiver
				// can rebuild mItemList with fewer rows.
				if(mLastClickedRow < mItemList.size()){
					PresetsListItem tempItem = mItemList.get(mLastClickedRow);
					tempItem.radioButtonState = false;
					mItemList.set(mLastClickedRow, tempItem);
				}
				PresetsListItem tempItem = mItemList.get(position);
				tempItem.radioButtonState = true;
				mItemList.set(position,tempItem);
				mLastClickedRow = position;
				// The tapped row's top offset is saved so that setSelectionFromTop can put the row
				// back in the same place after the adapter is replaced. For example, a row at y =
				// 120 stays at 120.
				int topPositionY = view.getTop();
				TextView temp = (TextView)view.findViewById(R.id.list_preset_name);
				// The name is read from the row view, not from mItemList. It is written to the
				// database at once, so the preset changes before OK is pressed.
				mPresetNameSelected = temp.getText().toString();
				mDaoServiceConnectionFactory
					.getService()
					.setCurrentPreset(mPresetNameSelected);
				// A new adapter is built so that every radio button is redrawn from the updated
				// list.
				PresetsListItemAdapter listAdapter = new PresetsListItemAdapter(getContext(), 0, mItemList);
				mPresetListView.setAdapter(listAdapter);
				mPresetListView.setSelectionFromTop(position, topPositionY);
			}
		});
		mCommandListView = (ListView)mListLayoutRoot.findViewById(R.id.listview_edit);
		mCommandListView.setBackgroundColor(Color.TRANSPARENT);
		ArrayAdapter<String> adapter;
		// Here the device configuration, not the stored preference, decides the row height. In
		// portrait each command row is 10.2% of the display; for example, 800 px gives 800 * 102 /
		// 1000 = 81 px.
		if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
			adapter = new ArrayAdapter<String>(context, R.layout.preset_command_list_row, mContext.getResources().getStringArray(R.array.presetCustomArray)){
				@Override
	            public View getView(int position, View convertView, ViewGroup parent) {
	            	TextView view = (TextView) super.getView(position, convertView, parent);
	            	view.getLayoutParams().height = (mDispHeight * 102 /1000) ;
	            	return view;
	            }
			};
		}else{
			adapter = new ArrayAdapter<String>(context, R.layout.preset_command_list_row, mContext.getResources().getStringArray(R.array.presetCustomArray));
		}
		mCommandListView.setAdapter(adapter);
		mCommandListView.setFocusable(false);
		mCommandListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		mCommandListView.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
        	@Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                 // Actions follow the order of presetCustomArray: 0 creates, 1 edits, 2 shows help
                 // and 3 toggles orientation. Any other position does nothing.
                 switch (position) {
                 case 0:
                	 // The preset list is not rebuilt here; it changes only when the receiver gets
                	 // ACTION_RECIEVE_CHANGE_DB.
                	 PresetsNewMakeDialog newMakeDialog = new PresetsNewMakeDialog(mContext);
                	 newMakeDialog.create().show();
                	 break;
                 case 1:
                	 PresetsEditorDialog editDialog = new PresetsEditorDialog(mContext);
                	 editDialog.create().show();
                	 break;
                 case 2:
                		AlertDialog.Builder helpDialog = new AlertDialog.Builder(mContext);
                        helpDialog.setTitle(mResources.getStringArray(R.array.presetCustomArray)[2]);
                        helpDialog.setIcon(R.drawable.icon);
                        // The help string is parsed as HTML and wrapped in a ScrollView, so long
                        // text can scroll.
                        final String text = mResources.getString(HELP_DIALOG_ID);
                        TextView viewText = new TextView(mContext);
                        viewText.setText(Html.fromHtml(text));
                        viewText.setMovementMethod(LinkMovementMethod.getInstance()); // HTML内のリンクを有効にする
                        viewText.setFocusable(false); //フォーカスを外す

                        //A ScrollView used to display a HelperText TextView.
                        ScrollView helperScrollView = new ScrollView(mContext);
                        helperScrollView.addView(viewText);
                        helpDialog.setView(helperScrollView);
                        helpDialog.setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                            @Override
							public void onClick(DialogInterface dialog, int which) {
                            	// OK in the help dialog also dismisses this preset dialog, and it
                            	// does so without restoring the earlier preset.
                            	PresetsSelectDialog.this.dismiss();
                            }
                        });
                        helpDialog.show();

                	 break;
                 case 3:
                	 // Unlike the orientation button, this path does not dismiss the dialog.
                	 changeScreenOrientation();
                	 break;
                 default:
                	 break;
                 }
            }
        });
		Button button_ok = (Button) findViewById(R.id.button_ok);
		button_ok.setOnClickListener(this);
		Button button_cancel = (Button) findViewById(R.id.button_cancel);
		button_cancel.setOnClickListener(this);
		ImageButton button_screen_orientation_change = (ImageButton)findViewById(R.id.button_screen_orientation_change);
		button_screen_orientation_change.setOnClickListener(this);

		/*********screen分け ↓↓↓↓**********/
		ImageView title = (ImageView)findViewById(R.id.title);
		LinearLayout viewgroupe_buttons = (LinearLayout)findViewById(R.id.viewgroupe_buttons);
		// In stored portrait mode the four sections split the display height as 100 + 313 + 507 +
		// 80 = 1000 per mille; for example, 800 px gives 80, 250, 405 and 64 px. Landscape keeps
		// the layout's own sizes and only swaps the icon.
		if(mPreference.getInt("SET_STATE_SCREEN_ORIENTATION", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_PORTRAIT){//縦長モードの場合
			title.getLayoutParams().height = mDispHeight * 100 /1000;//100
			mCommandListView.getLayoutParams().height = mDispHeight * 313 /1000;//313
			mPresetListView.getLayoutParams().height = mDispHeight * 507 /1000;//507
			viewgroupe_buttons.getLayoutParams().height = mDispHeight * 80 /1000;//80
			button_screen_orientation_change.setImageResource(R.drawable.rotate_01);
		}else{
			button_screen_orientation_change.setImageResource(R.drawable.rotate_02);
		}
		/*********screen分け ↑↑↑↑**********/
		IntentFilter changeDataBaseSignalFilter = new IntentFilter();
		changeDataBaseSignalFilter.addAction(ACTION_RECIEVE_CHANGE_DB);
		// Listens for database changes so the list can be rebuilt. It is registered on the given
		// Context and unregistered in onStop, when the dialog is dismissed.
		context.registerReceiver(changeDataBaseSignalReceiver, changeDataBaseSignalFilter);
	}

	/**
	 * Appends one row to the given list. A state of 0 leaves the radio button off, and any other
	 * value turns it on.
	 */
	void setPresetItems(List<PresetsListItem> list, String preset, int sumnail, int radioButtonState){
		PresetsListItem item = new PresetsListItem();
		item.preset = preset;
		item.sumnail = sumnail;
		if(radioButtonState == 0){
			item.radioButtonState = false;
		}else{
		    item.radioButtonState = true;
		}
		list.add(item);
	}
	@Override
	public void onClick(View v) {
        switch(v.getId()) {
        // OK adds nothing here: the preset chosen by tapping is already in the database, and the
        // shared dismiss below closes the dialog.
        case R.id.button_ok:
            break;
        case R.id.button_cancel:
        	// Cancel writes back the preset that was current when the list was built, which undoes
        	// any taps.
        	mDaoServiceConnectionFactory.getService()
        		.setCurrentPreset(mPresetNameBeforeChange);
            break;
        case R.id.button_screen_orientation_change:
        	changeScreenOrientation();
            break;
        default:
        	break;
        }
		// Every button, including OK and the orientation change, closes the dialog, which leads to
		// onStop.
		this.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		// Pairs with the registerReceiver call at the end of the constructor.
		mContext.unregisterReceiver(changeDataBaseSignalReceiver);
		super.onStop();
	}

	/**
	 * プリセット一覧をDBから取得し、レイアウトの設定を行う
	 */
	private void renewPresetList(){
		Cursor cursor;
		cursor = mDaoServiceConnectionFactory.getService().queryPresetListDispData();
		// An empty cursor adds no rows and leaves mPresetNameBeforeChange and mLastClickedRow
		// unchanged. The adapter is still set over the existing list.
		if (cursor.moveToFirst()) {
			int counter = 0;
			do {
				//cursor.getString(column)…0:preset_name 1:sumnail 2:state(current)
				presetNamegetFromDB = cursor.getString(0);
				drawableIdGetFromDB = cursor.getInt(1);
				stateGetFromDB = cursor.getInt(2);
				setPresetItems(mItemList, cursor.getString(0), cursor.getInt(1), cursor.getInt(2));
				// counter matches each row's index in mItemList only because the list is empty on
				// entry. If several rows have state 1, the last one wins.
				if(stateGetFromDB == 1){
					mPresetNameBeforeChange = presetNamegetFromDB;
					mLastClickedRow = counter;
				}
				counter ++;
			} while (cursor.moveToNext());
		}
		cursor.close();
		PresetsListItemAdapter itemAdapter = new PresetsListItemAdapter(getContext(), 0, mItemList);
		this.mPresetListView.setAdapter(itemAdapter);
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back restores the preset from before the change and closes the dialog. The key action is
        // not checked, so this runs for both the down and the up event and returns false. All
        // other keys get the default handling.
        boolean result = false;
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
        	mDaoServiceConnectionFactory.getService()
    		.setCurrentPreset(mPresetNameBeforeChange);
        	PresetsSelectDialog.this.dismiss();
            break;
        default:
        	result = super.dispatchKeyEvent(event);
        	break;
        }
        return result;
    }

    private void changeScreenOrientation(){
		SharedPreferences.Editor editor = mPreference.edit();
		// The previous preset is restored first, so switching orientation drops any tapped choice.
		mDaoServiceConnectionFactory.getService().setCurrentPreset(mPresetNameBeforeChange);
		// The stored flag toggles: from portrait it stores 0 and requests landscape. Any other
		// value counts as landscape and switches back to portrait. The request goes through the
		// activity's static instance.
		if(mPreference.getInt("SET_STATE_SCREEN_ORIENTATION", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_PORTRAIT){//縦長モードの場合
			editor.putInt("SET_STATE_SCREEN_ORIENTATION", 0);
			EffectManagerActivity.mEffectManagerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			editor.putInt("SET_STATE_SCREEN_ORIENTATION", Configuration.ORIENTATION_PORTRAIT);
			EffectManagerActivity.mEffectManagerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// commit writes the preference synchronously, so the next constructor reads the new
		// orientation.
		editor.commit();
    }
}
