/*
 * Builds a dialog that takes a preset name from a text field and asks the data service to create a
 * preset with it. The constructor wires the custom OK and Cancel buttons to onClick, and create()
 * stores the built AlertDialog that onClick uses to close it. A name is refused, and the dialog
 * stays open, when it is empty or when the service reports it as a duplicate.
 */
package jp.valraren.android.apli.sound.effect.equlizer.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import jp.valraren.android.apli.sound.effect.equlizer.R;
import jp.valraren.android.apli.sound.effect.equlizer.datastrage.DAOService;
import jp.valraren.android.apli.sound.effect.equlizer.datastrage.DaoServiceConnectionFactory;

public class PresetsNewMakeDialog extends AlertDialog.Builder implements View.OnClickListener{

	private EditText mEditText;
	private AlertDialog mDialog;
	private Context mContext;
	private Resources mResource;

	public PresetsNewMakeDialog(Context context) {
		super(context);
		mContext = context;
		mResource = context.getResources();
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout editView = (LinearLayout) mLayoutInflater.inflate(R.layout.preset_maker, null);
		setIcon(R.drawable.icon);
		setTitle(mResource.getString(R.string.preset_maker_title));
		setView(editView);

		Button button_ok = (Button) editView.findViewById(R.id.button_ok);
		button_ok.setOnClickListener(this);
		Button button_cancel = (Button) editView.findViewById(R.id.button_cancel);
		button_cancel.setOnClickListener(this);
		mEditText = (EditText) editView.findViewById(R.id.edit_text);
	}

	/* (非 Javadoc)
	 * @see android.app.AlertDialog.Builder#create()
	 */
	@Override
	public AlertDialog create() {
		// Keeps the dialog so that onClick can dismiss it. The buttons live in the custom view, so
		// nothing closes the dialog on its own, and create() must be called before any click.
		mDialog = super.create();
		return mDialog;
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.button_ok: {
			//プリセット名の妥当性をチェック
			DAOService daoService = DaoServiceConnectionFactory.getInstance(mContext).getService();
			String presetName = mEditText.getText().toString();
			// Only the exact empty string is refused here; a name made of spaces goes on to the
			// duplicate check.
			if(presetName.compareTo("") != 0){//空文字はNG
				// A duplicate leaves the text in place, so the user can edit it and press OK
				// again.
				if(daoService.checkPresetNameDuplicate(presetName)){
					messageToast4Make(mResource.getString(R.string.message_warning_preset_duplicate));
				}else{
					//プリセット新規生成
					daoService.makeNewPreset(presetName);
					// The dialog is dismissed before the success toast; the toast is made from
					// mContext, not from this dialog.
					mDialog.dismiss();
					messageToast4Make(presetName + mResource.getString(R.string.message_done_preset_make));
					GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		            // Records one click event, and only for a successful creation; refused names
		            // are not tracked.
		            tracker.trackEvent("Clicks",
		                    "Button",
		                    "PRESET_NEW_MAKE_OK",
		                    1);
				}
			}else{
				messageToast4Make(mResource.getString(R.string.message_warning_preset_noname_makeing));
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

	/**
	 * プリセット関連処理でのトーストメッセージ生成・表示
	 * @param message 表示するメッセージ
	 */
	private void messageToast4Make(String message){
		Toast ts = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
		// The -200 y offset places the toast 200 px above the vertical centre.
		ts.setGravity(Gravity.CENTER_VERTICAL, 0, -200);
		ts.show();
	}
}
