/*
 * A history row whose star check box and accessory view take turns on screen; checking or
 * unchecking the star adds or removes the row's url from favorites through HistoryUtils.
 * BrowserHistoryPageLite casts its child views to this type.
 */
package com.veltetor.browser.history;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.syrilin.R;

public class HistoryItemView extends HistoryItemViewBase implements CompoundButton.OnCheckedChangeListener {
	String TAG = "HistoryItem";

	private boolean showStar = false;
	private CompoundButton star;

	public HistoryItemView(Context context) {
		super(context);
		star = (CompoundButton)findViewById(R.id.o1);
		star.setOnCheckedChangeListener(this);
		// showStar is false during construction, so the star starts GONE and takes no layout
		// space.
		if(showStar){
			star.setVisibility(View.VISIBLE);
		}else{
			star.setVisibility(View.GONE);
		}
	}

	public void setIsManagerChecked(boolean check) {
		// Detaching the listener keeps this programmatic update from changing favorites.
		star.setOnCheckedChangeListener(null);
		star.setChecked(check);
		star.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			HistoryUtils.addFavorite(getContext(), url);
		} else {
			HistoryUtils.removeFavorite(getContext(), url);
		}
	}

	public boolean isShowStar() {
		return showStar;
	}

	public void setShowStar(boolean showStar) {
		this.showStar = showStar;
		star.setVisibility(showStar?View.VISIBLE:View.GONE);
		// The two views are exclusive: showing the star removes the accessory view, and hiding it
		// brings the accessory view back.
		accessoryView.setVisibility(showStar?View.GONE:View.VISIBLE);
	}

	public CompoundButton getmStar() {
		return star;
	}

}
