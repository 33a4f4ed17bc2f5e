/*
 * Builds a dialog that lists the user-made preset names read from the data service and lets the
 * user delete one of them. The constructor inflates the layout, fills the list through
 * renewPresetList and records the tapped name in mSelectedPresetItem. onClick then deletes that
 * name through the service. create() keeps the built AlertDialog, so the custom Delete and Cancel
 * buttons, which are not dialog buttons, can dismiss it.
 */
package jp.valraren.android.apli.sound.effect.equlizer.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.valraren.android.apli.sound.effect.equlizer.R;
import jp.valraren.android.apli.sound.effect.equlizer.datastrage.DaoServiceConnectionFactory;

public class PresetsEditorDialog extends AlertDialog.Builder implements View.OnClickListener{

	private ListView mListView;
	private AlertDialog mDialog;
	private Context mContext;
	private Resources mResource;
	/**
	 * Starts empty rather than null, so the delete check can compare it with "" before any row is
	 * tapped. It holds the last tapped name, not a list position.
	 */
	private String mSelectedPresetItem ="";

	private static final String MESSAGE_WARNING_NOSELECT = "プリセットを選択してください";
	private static final String MESSAGE_DONE_DELETE_PRESET = "指定のプリセットを削除いたしました";

	public PresetsEditorDialog(Context context) {
		super(context);
		mContext = context;
		mResource = context.getResources();
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout editView = (LinearLayout) mLayoutInflater.inflate(R.layout.preset_editor, null);
		setIcon(R.drawable.icon);
		setTitle(mResource.getString(R.string.preset_editor_title));
		setView(editView);

		Button button_delete = (Button) editView.findViewById(R.id.button_delete);
		button_delete.setOnClickListener(this);
		Button button_cancel = (Button) editView.findViewById(R.id.button_cancel);
		button_cancel.setOnClickListener(this);

		mListView = (ListView) editView.findViewById(R.id.listview_edit);
		// The list is filled once, before its height is set and the click listener is attached. It
		// is not rebuilt after a delete, because a delete closes the dialog.
		renewPresetList(mListView);
		Display disp = ((WindowManager)context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
		// The list takes half of the display height; for example, 800 px gives 800 * 5 / 10 = 400
		// px.
		mListView.getLayoutParams().height = (disp.getHeight() * 5)/10;
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
			    view.setPressed(true);
				// The name is read from android.R.id.text1, so the row layout
				// preset_editor_list_row must contain a TextView with that id.
				TextView textView = (TextView) view
						.findViewById(android.R.id.text1);
				mSelectedPresetItem = textView.getText().toString();
			}

		});
	}

	/* (非 Javadoc)
	 * @see android.app.AlertDialog.Builder#create()
	 */
	@Override
	public AlertDialog create() {
		// This must run before any button is clicked, because onClick dismisses the dialog through
		// mDialog.
		mDialog = super.create();
		return mDialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_delete: {
			// An empty selection only shows a warning toast and leaves the dialog open for another
			// choice.
			if(mSelectedPresetItem.compareTo("") != 0){
				DaoServiceConnectionFactory
					.getInstance(mContext)
					.getService()
					.deleteUserMakePreset(mSelectedPresetItem);
				messageToast4Edit(mSelectedPresetItem + mResource.getString(R.string.message_done_preset_delete));
				mDialog.dismiss();
			}else{
				messageToast4Edit(mResource.getString(R.string.message_warning_preset_noselect));
			}
			break;
		}
		case R.id.button_cancel: {
			mDialog.dismiss();
			break;
		}
		default:
			break;
		}
	}
	// ユーザー作成プリセット一覧表示
	private void renewPresetList(ListView paramListView){
		List<String> tempList = new ArrayList<String>();
		Cursor cursor;
		cursor = DaoServiceConnectionFactory
			.getInstance(mContext)
			.getService()
			.queryUserMakePresetName();
		// A cursor with no rows leaves the list empty.
		if (cursor.moveToFirst()) {
			do {
				// Column 0 of each row is taken as the preset name, kept in the order the service
				// returns the rows.
				tempList.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		// The names are copied out first, so the cursor can be closed before the adapter is built.
		cursor.close();
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.preset_editor_list_row, tempList);
		paramListView.setAdapter(arrayAdapter);
	}

	private void messageToast4Edit(String message){
		Toast ts = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
		// CENTER_VERTICAL with a y offset of -200 places the toast 200 px above the vertical
		// centre.
		ts.setGravity(Gravity.CENTER_VERTICAL, 0, -200);
		ts.show();
	}
}
