/*
 * Turns PresetsListItem entries into rows of the preset list. getView inflates a row and shows the
 * preset name. A selected item gets an orange name with a blur glow. The thumbnail is drawn partly
 * transparent and is hidden on the first row or when it is the dummy image. The radio button stays
 * hidden but is checked to mirror the item's state.
 */
package jp.valraren.android.apli.sound.effect.equlizer.customview;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.MaskFilterSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import jp.valraren.android.apli.sound.effect.equlizer.R;

public class PresetsListItemAdapter extends ArrayAdapter<PresetsListItem> {

  private LayoutInflater mInflater;
  TextView                mPresetNamet;
  RadioButton             mRadioButton;
  
  /**
   * One filter and span pair is shared by every row; SOLID blur with radius 5 keeps the glyphs
   * solid and blurs only outside their edges.
   */
  BlurMaskFilter mFilter=new BlurMaskFilter(5.0f,BlurMaskFilter.Blur.SOLID);
  MaskFilterSpan mSpan=new MaskFilterSpan(mFilter);
  
  public PresetsListItemAdapter(Context context, int textViewResourceId, List<PresetsListItem> objects) {
    super(context, textViewResourceId, objects);
    mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A fresh row is inflated on every call, so the color and visibility set below for one item
    // never carry over to another and no reset branch is needed.
    View view = mInflater.inflate(R.layout.preset_selector_list_row, null);
    
    PresetsListItem e = getItem(position);
    mPresetNamet = (TextView) view.findViewById(R.id.list_preset_name);
    SpannableString mSpantext=new SpannableString(e.preset); 
    
    if (e.radioButtonState){
    	mSpantext.setSpan(mSpan, 0, mSpantext.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	mPresetNamet.setTextColor(Color.argb(255, 234, 143, 43));
    }
              mPresetNamet.setText(mSpantext);      
    ImageView iv = (ImageView) view.findViewById(R.id.list_sumnail);
           iv.setImageResource(e.sumnail);
           // 192 of 255 draws the thumbnail at about three quarters opacity.
           iv.setAlpha(192);
    //先頭行かダミー画像が設定されているときはサムネールを非表示
    if( (position == 0) ||
    	(e.sumnail == R.drawable.pre_dummy) ){
    	iv.setVisibility(View.INVISIBLE);
    }
    mRadioButton = (RadioButton) view.findViewById(R.id.list_radio_button);
    mRadioButton.setFocusable(false);
    mRadioButton.setEnabled(false);
    // Hidden and disabled, but its checked state is still kept in step with radioButtonState.
    mRadioButton.setVisibility(View.GONE);
    mRadioButton.setChecked(e.radioButtonState);
    return view;
  }
}
