/*
 * A history row with a star check box whose checked state adds or removes the row's url from
 * favorites through HistoryUtils. The star begins hidden but keeps its layout space, and
 * setIsManagerChecked updates it without touching favorites.
 */
package com.veltetor.browser.history;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.syrilin.R;

public class HistoryItemForBH extends HistoryItemBase implements CompoundButton.OnCheckedChangeListener {
	String TAG = "HistoryItem";

	private boolean showStar = false;
	private CompoundButton star;

	public HistoryItemForBH(Context context) {
		super(context);
		star = (CompoundButton)findViewById(R.id.o1);
		star.setOnCheckedChangeListener(this);
		// showStar is still false during construction, so the star starts INVISIBLE.
		if(showStar){
			star.setVisibility(View.VISIBLE);
		}else{
			star.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns the same view as getmStar.
	 */
	public CompoundButton getStar() {
		return star;
	}

	public void setIsManagerChecked(boolean check) {
		// The listener is detached while the state is set, so this call does not reach addFavorite
		// or removeFavorite; it is reattached afterwards.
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

	/**
	 * The flag, the accessory view and the star's visibility change here.
	 */
	public void setShowStar(boolean showStar) {
		this.showStar = showStar;
		// The accessory view ends up visible whatever the flag is.
		accessoryView.setVisibility(View.VISIBLE);
		star.setVisibility(showStar ? View.VISIBLE : View.INVISIBLE);
	}

	public CompoundButton getmStar() {
		return star;
	}

}
