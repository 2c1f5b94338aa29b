/*
 * Binds a list of Game records to list rows built from the game_item layout, keeping each row's
 * child views in a ViewHolder stored as the row's tag so that recycled rows skip the findViewById
 * lookups. getView fills in the title and a popularity line. It also wires the button to pass the
 * game's u field to LoadUrlUtil.loadUrlNoMode and record a statistics event, and it hands an image
 * URL that passes URLUtil.isValidUrl to the shared ImageLoader.
 */
package com.syrilin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrilin.R;
import com.syrilin.bean.Game;
import com.syrilin.utils.LoadUrlUtil;
import com.fedorvlasov.lazylist.ImageLoader;
import com.pelvivia.log.Statistics;

import java.util.List;

public class GameAdapter extends BaseAdapter {
	private Context context;
	protected LayoutInflater inflater;
	private List<Game> data;
	/**
	 * Holds the holder of the row currently being bound; it is reassigned on every getView call.
	 */
	ViewHolder viewHolder = null;

	public GameAdapter(Context context, List<Game> data){
		this.context= context;
		this.data = data;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return (data != null && data.size() > 0) ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position past the end returns null instead of throwing.
		return (data != null && data.size() > position) ? data.get(position) : null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.game_item,
					null);
			viewHolder.gameImage = (ImageView) convertView
					.findViewById(R.id.image_game);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.txt_title);
			viewHolder.popular = (TextView) convertView
					.findViewById(R.id.txt_popular);
			viewHolder.button = (TextView) convertView
					.findViewById(R.id.btn_mashangwan);
			// The tag lets the reuse branch below recover the same holder without looking up the
			// views again.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Game mGame = null;
		if (data != null && data.size() > position) {
			mGame = data.get(position);
		}
		if (mGame!= null) {
			viewHolder.title.setText(mGame.t);
			viewHolder.popular.setText("人气 : " + mGame.s);
			// A final copy is needed so the anonymous listener can capture the game; setting a new
			// listener on each bind keeps a recycled row from acting on the previous game.
			final Game game = mGame;
			viewHolder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						LoadUrlUtil.loadUrlNoMode(context, game.u);
						// The event is recorded only if the load call returned without throwing.
						Statistics.onEvent(context, "youxiall");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			final String image = mGame.img;
			// With an invalid or null URL the ImageView is left as it is, so a recycled row keeps
			// the image it already showed.
			if (URLUtil.isValidUrl(image)) {
			ImageLoader.getInstance(context).displayImage(image, viewHolder.gameImage, false);
		}
			
		}
		return convertView;
	}

	class ViewHolder {
		public TextView title;
		public TextView popular;
		public TextView button; 
		public ImageView gameImage;
	}

}
