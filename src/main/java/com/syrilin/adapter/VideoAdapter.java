/*
 * Builds a two-type list of recommendation blocks from a list of Recommend categories. Position 0
 * uses video_item_nonemore to show four tiles from the category whose py is "news". Every other
 * position uses video_item_more to show six tiles, each with a description, a score and a media
 * label. getView picks the layout through getItemViewType, finds a category's RecommendList items
 * by py through getRecommendList, and for the six-tile type passes them to fillData. fillData
 * reads its holder from the videoMoreCache field, so getView must set that field first; valid
 * image URLs are loaded through the shared ImageLoader, whose callbacks also set the bitmap.
 */
package com.syrilin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrilin.R;
import com.syrilin.bean.Recommend;
import com.syrilin.bean.RecommendList;
import com.fedorvlasov.lazylist.ImageLoader;
import com.fedorvlasov.lazylist.ImageLoader.OnBitmapLoadListener;

import java.util.List;

public class VideoAdapter extends BaseAdapter {

	private Context context;
	private List<Recommend> recommend_data;
	/**
	 * Items of the category last looked up; getView keeps it between calls, so a position with no
	 * py mapping reuses it.
	 */
	private List<RecommendList> reList ;
	/**
	 * View type of the position most recently bound, as returned by getItemViewType.
	 */
	private int currentType ;
	/**
	 * Holders of the row being bound, kept in fields so fillData and the image callbacks can reach
	 * them.
	 */
	public VideoNoCache videoNoCache = null;
	public VideoMoreCache videoMoreCache = null;
	private RecommendList recommendList;
	public VideoAdapter(Context context,List<Recommend> recommend_data) {
		this.context = context;
		this.recommend_data = recommend_data;
	}
	String pic_one;
	/**
	 * Filled by the type-0 branch of getView from the four news items and read right after in the
	 * same call.
	 */
	String description_one;
	String description_two;
	String description_three;
	String description_four;
	@Override
	public int getCount() {
		// A null or empty category list gives zero rows.
		return (recommend_data != null && recommend_data.size() != 0) ? recommend_data
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, and not the Recommend at that
		// position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	String pic_two;
	String pic_three;
	String pic_four;
	
	@Override
	public View getView(int position,View convertView, ViewGroup parent) {
		// Position 0 yields type 0 and every other position yields type 1, so the branch below
		// also picks the layout.
		currentType = getItemViewType(position);
		if(currentType == 0){
			// The news category is looked up again on every type-0 bind; if no category has py
			// "news" the result is null.
			reList = getRecommendList("news");
			if (convertView == null) {
				videoNoCache = new VideoNoCache();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.video_item_nonemore, null);
				videoNoCache.txt_yuletitle = (TextView) convertView
						.findViewById(R.id.txt_yuletitle);
				videoNoCache.image_left = (ImageView) convertView
						.findViewById(R.id.image_left);
				videoNoCache.image_right = (ImageView) convertView
						.findViewById(R.id.image_right);
				videoNoCache.image_bottom_left = (ImageView) convertView
						.findViewById(R.id.image_bottom_left);
				videoNoCache.image_bottom_right = (ImageView) convertView
						.findViewById(R.id.image_botom_right);			
				videoNoCache.txt_descriptioin_left = (TextView) convertView.findViewById(R.id.txt_descriptioin_left);
				videoNoCache.txt_descriptioin_right = (TextView) convertView.findViewById(R.id.txt_descriptioin_right);
				videoNoCache.txt_descriptioin_bottomleft = (TextView) convertView.findViewById(R.id.txt_descriptioin_bottomleft);
				videoNoCache.txt_descriptioin_bottomright = (TextView) convertView.findViewById(R.id.txt_descriptioin_bottomright);		
			}
			// The news list must hold at least four items; with a null list or fewer items, the
			// get calls throw.
			RecommendList new_one = reList.get(0);
			RecommendList new_two = reList.get(1);
			RecommendList new_three = reList.get(2);
			RecommendList new_four = reList.get(3);
			// These locals have the same names as the pic fields and hide them, so the fields are
			// not written here.
			String pic_one = new_one.pic;
			String pic_two = new_two.pic;
			String pic_three = new_three.pic;
			String pic_four = new_four.pic;	
			description_one = new_one.description;
			description_two = new_two.description;
			description_three = new_three.description;
			description_four = new_four.description;
			String recommend_name;
			// The block title comes from the Recommend at this position, and an empty name leaves
			// the text already on the view.
			recommend_name = recommend_data.get(position).name;
			if(!TextUtils.isEmpty(recommend_name)){
				videoNoCache.txt_yuletitle.setText(recommend_name);
			}
			// A tile is requested only for a valid URL, and the success callback sets the bitmap
			// on the view once more when one was decoded.
			if (URLUtil.isValidUrl(pic_one)) {
				ImageLoader.getInstance(context).displayImage(pic_one, videoNoCache.image_left, false, new OnBitmapLoadListener() {
					
					@Override
					public void onBitmapLoadSuccess(Bitmap bitmap, boolean status) {
						if(bitmap != null){
							videoNoCache.image_left.setImageBitmap(bitmap);
						}
					}
					
					@Override
					public void onBitmapLoadError() {
					}
				});
			}
			if (URLUtil.isValidUrl(pic_two)) {
				ImageLoader.getInstance(context).displayImage(pic_two, videoNoCache.image_right, false, new OnBitmapLoadListener() {
					@Override
					public void onBitmapLoadSuccess(Bitmap bitmap, boolean status) {
						if(bitmap != null){
							videoNoCache.image_right.setImageBitmap(bitmap);
						}
					}
					
					@Override
					public void onBitmapLoadError() {
					}
				});
			}
			if (URLUtil.isValidUrl(pic_three)) {
				ImageLoader.getInstance(context).displayImage(pic_three, videoNoCache.image_bottom_left, false, new OnBitmapLoadListener() {
					@Override
					public void onBitmapLoadSuccess(Bitmap bitmap, boolean status) {
						if(bitmap != null){
							videoNoCache.image_bottom_left.setImageBitmap(bitmap);
						}
					}
					
					@Override
					public void onBitmapLoadError() {
					}
				});
			}
			if (URLUtil.isValidUrl(pic_four)) {
				ImageLoader.getInstance(context).displayImage(pic_four, videoNoCache.image_bottom_right, false, new OnBitmapLoadListener() {
					@Override
					public void onBitmapLoadSuccess(Bitmap bitmap, boolean status) {
					if(bitmap != null){
						videoNoCache.image_bottom_right.setImageBitmap(bitmap);
					}
					}
					
					@Override
					public void onBitmapLoadError() {
					}
				});
			}
			// An empty or null description leaves the text the view already had.
			if(!TextUtils.isEmpty(description_one)){
				videoNoCache.txt_descriptioin_left.setText(description_one);
			}
			if(!TextUtils.isEmpty(description_two)){
				videoNoCache.txt_descriptioin_right.setText(description_two);			
			}
			if(!TextUtils.isEmpty(description_three)){
				videoNoCache.txt_descriptioin_bottomleft.setText(description_three);
			}
			if(!TextUtils.isEmpty(description_four)){
				videoNoCache.txt_descriptioin_bottomright.setText(description_four);
			}
		}else if(currentType == 1){
			// A new type-1 row gets a holder that is stored as its tag so it can be found again on
			// reuse.
			if(convertView == null){
				videoMoreCache = new VideoMoreCache();
				convertView = LayoutInflater.from(context).inflate(R.layout.video_item_more, null);
				videoMoreCache.txt_moretitle = (TextView) convertView.findViewById(R.id.txt_moretitle);
				videoMoreCache.image_top_one = (ImageView) convertView.findViewById(R.id.image_top_one);
				videoMoreCache.image_top_two = (ImageView) convertView.findViewById(R.id.image_top_two);
				videoMoreCache.image_top_three = (ImageView) convertView.findViewById(R.id.image_top_three);
				videoMoreCache.image_bottom_one = (ImageView) convertView.findViewById(R.id.image_bottom_one);
				videoMoreCache.image_botom_two = (ImageView) convertView.findViewById(R.id.image_botom_two);
				videoMoreCache.image_bottom_three = (ImageView) convertView.findViewById(R.id.image_bottom_three);
			
				videoMoreCache.txt_more_description_one = (TextView) convertView.findViewById(R.id.txt_more_description_one);
				videoMoreCache.txt_more_description_two = (TextView) convertView.findViewById(R.id.txt_more_description_two);
				videoMoreCache.txt_more_description_three = (TextView) convertView.findViewById(R.id.txt_more_description_three);
				videoMoreCache.txt_more_description_four = (TextView) convertView.findViewById(R.id.txt_more_description_four);
				videoMoreCache.txt_more_description_five = (TextView) convertView.findViewById(R.id.txt_more_description_five);
				videoMoreCache.txt_more_description_six = (TextView) convertView.findViewById(R.id.txt_more_description_six);
				
				videoMoreCache.txt_score_one = (TextView) convertView.findViewById(R.id.txt_score_one);
				videoMoreCache.txt_score_two = (TextView) convertView.findViewById(R.id.txt_score_two);	
				videoMoreCache.txt_score_three = (TextView) convertView.findViewById(R.id.txt_score_three);
				videoMoreCache.txt_score_four = (TextView) convertView.findViewById(R.id.txt_score_four);
				videoMoreCache.txt_score_five = (TextView) convertView.findViewById(R.id.txt_score_five);
				videoMoreCache.txt_score_six =  (TextView) convertView.findViewById(R.id.txt_score_six);
				
				videoMoreCache.txt_media_one = (TextView) convertView.findViewById(R.id.txt_media_one);
				videoMoreCache.txt_media_two = (TextView) convertView.findViewById(R.id.txt_media_two);
				videoMoreCache.txt_media_three = (TextView) convertView.findViewById(R.id.txt_media_three);
				videoMoreCache.txt_media_four = (TextView) convertView.findViewById(R.id.txt_media_four);
				videoMoreCache.txt_media_five = (TextView) convertView.findViewById(R.id.txt_media_five);
				videoMoreCache.txt_media_six = (TextView) convertView.findViewById(R.id.txt_media_six);
				convertView.setTag(videoMoreCache);
			}else if(convertView.getTag() instanceof VideoMoreCache){
				videoMoreCache = (VideoMoreCache) convertView.getTag();
			}
			// Positions map to categories by py: 1 is "tv", 2 is "dy", 3 is "dm" and 4 is "zy".
			// For example, position 5 matches none of them, so it is filled from whatever reList
			// the last bind left.
			if(position == 1){
				reList = getRecommendList("tv");
			}else if(position == 2){
				reList = getRecommendList("dy");
			}else if(position == 3){
				reList = getRecommendList("dm");		
			}else if(position == 4){
				reList = getRecommendList("zy");
			}
			// fillData takes its holder from videoMoreCache, so this call must come after the
			// holder steps above.
			fillData(reList);
		}
		return convertView;
	}

	// Returns the list of the category whose py matches, or null if none does
	private List<RecommendList> getRecommendList(String py) {
		// Every branch of the loop does the same thing, so the result is the list of the first
		// category whose py equals the argument. equals is called on each category's py, so a null
		// py in the data throws.
		List<RecommendList> reList = null;
		for(int i = 0;i<recommend_data.size();i++){
			String py_one = recommend_data.get(i).py;
			if("news".equals(py) && py_one.equals("news")){
				reList = recommend_data.get(i).list;
				break;
			}else if(py_one.equals(py)){
				reList = recommend_data.get(i).list;
				break;
			}else if(py_one.equals(py)){
				reList = recommend_data.get(i).list;
				break;
			}else if(py_one.equals(py)){
				reList = recommend_data.get(i).list;
				break;
			}else if(py_one.equals(py)){
				reList = recommend_data.get(i).list;
				break;
			}
		}
		return reList;
	}

	/**
	 * Fills the six tiles of the current videoMoreCache holder from the first six items. A null or
	 * empty list changes nothing, and a non-empty list with fewer than six items throws on the get
	 * calls.
	 */
	public void fillData(List<RecommendList> recommend){
		// The holder is captured in a final local so that each image callback sets its bitmap on
		// the holder that was current when the request was made, even if videoMoreCache changes
		// before the bitmap arrives.
		final VideoMoreCache holder = videoMoreCache;
		if(recommend != null && recommend.size()>0){
			String title_one = recommend.get(0).title;
			String title_two = recommend.get(1).title;
			String title_three = recommend.get(2).title;
			String title_four = recommend.get(3).title;
			String title_five = recommend.get(4).title;
			String title_six = recommend.get(5).title;
			
			RecommendList recommendList_two = recommend.get(0);
			RecommendList recommendList_three = recommend.get(1);
			RecommendList recommendList_four = recommend.get(2);
			RecommendList recommendList_five = recommend.get(3);
			RecommendList recommendList_six = recommend.get(4);
			RecommendList recommendList_seven = recommend.get(5);
			
			String score_one = recommend.get(0).score;
			String score_two = recommend.get(1).score;
			String score_three = recommend.get(2).score;
			String score_four = recommend.get(3).score;
			String score_five = recommend.get(4).score;
			String score_six = recommend.get(5).score;	
			
			String description_one = recommend.get(0).description;
			String description_two = recommend.get(1).description;
			String description_three = recommend.get(2).description;
			String description_four = recommend.get(3).description;
			String description_five = recommend.get(4).description;
			String description_six = recommend.get(5).description;
			
			String media_one = recommend.get(0).media;
			String media_two = recommend.get(1).media;
			String media_three = recommend.get(2).media;
			String media_four = recommend.get(3).media;
			String media_five = recommend.get(4).media;
			String media_six = recommend.get(5).media;
			// Only the first item is checked for null before its pic field is read along with
			// those of the other five items.
			if( recommendList_two!= null){
				String pic_two = recommendList_two.pic;
				String pic_three = recommendList_three.pic;
				String pic_four = recommendList_four.pic;
				String pic_five = recommendList_five.pic;
				String pic_six = recommendList_six.pic;
				String pic_seven = recommendList_seven.pic;
				if( URLUtil.isValidUrl(pic_two))
				{	
					ImageLoader.getInstance(context).displayImage(pic_two, videoMoreCache.image_top_one, false, new OnBitmapLoadListener() {
						@Override
						public void onBitmapLoadSuccess(Bitmap bitmap, boolean status) {
							if(bitmap != null)
								holder.image_top_one.setImageBitmap(bitmap);
						}
						
						@Override
						public void onBitmapLoadError() {
						}
					});
				}
				if( URLUtil.isValidUrl(pic_three))
				{	
					ImageLoader.getInstance(context).displayImage(pic_three, videoMoreCache.image_top_two, false, new OnBitmapLoadListener() {
						@Override
						public void onBitmapLoadSuccess(Bitmap bitmap, boolean status) {
							if(bitmap != null)
								holder.image_top_two.setImageBitmap(bitmap);
						}
						
						@Override
						public void onBitmapLoadError() {
						}
					});
				}
				if(URLUtil.isValidUrl(pic_four))
				{
					ImageLoader.getInstance(context).displayImage(pic_four, videoMoreCache.image_top_three, false, new OnBitmapLoadListener() {
						@Override
						public void onBitmapLoadSuccess(Bitmap bitmap, boolean status) {
							if(bitmap != null)
								holder.image_top_three.setImageBitmap(bitmap);
						}
						
						@Override
						public void onBitmapLoadError() {
						}
					});
				}
				if(URLUtil.isValidUrl(pic_five))
				{
				ImageLoader.getInstance(context).displayImage(pic_five,videoMoreCache.image_bottom_one , false, new OnBitmapLoadListener() {
					@Override
					public void onBitmapLoadSuccess(Bitmap bitmap, boolean status) {
						if(bitmap != null)
							holder.image_bottom_one.setImageBitmap(bitmap);
					}
					
					@Override
					public void onBitmapLoadError() {
					}
				});
				}
				if(URLUtil.isValidUrl(pic_six))
				{
					ImageLoader.getInstance(context).displayImage(pic_six, videoMoreCache.image_botom_two, false, new OnBitmapLoadListener() {
						@Override
						public void onBitmapLoadSuccess(Bitmap bitmap, boolean status) {
							if(bitmap != null)
								holder.image_botom_two.setImageBitmap(bitmap);
						}
						
						@Override
						public void onBitmapLoadError() {
						}
					});
				}
				if(URLUtil.isValidUrl(pic_seven))
				{	
					ImageLoader.getInstance(context).displayImage(pic_seven, videoMoreCache.image_bottom_three, false, new OnBitmapLoadListener() {
						@Override
						public void onBitmapLoadSuccess(Bitmap bitmap, boolean status) {
							if(bitmap != null)
								holder.image_bottom_three.setImageBitmap(bitmap);
						}
						
						@Override
						public void onBitmapLoadError() {
						}
					});
				}	
				// A null description is passed to setText as it is, with no emptiness check as in
				// the type-0 branch.
				videoMoreCache.txt_more_description_one.setText(description_one);
				videoMoreCache.txt_more_description_two.setText(description_two);
				videoMoreCache.txt_more_description_three.setText(description_three);
				videoMoreCache.txt_more_description_four.setText(description_four);
				videoMoreCache.txt_more_description_five.setText(description_five);
				
				videoMoreCache.txt_more_description_six.setText(description_six);
				
				// A score is shown with a leading space and the suffix 分. For example, "8.5"
				// becomes " 8.5分", and a null score becomes " null分" through string concatenation.
				videoMoreCache.txt_score_one.setText(" " + score_one + "分");
				videoMoreCache.txt_score_two.setText(" " + score_two + "分");
				videoMoreCache.txt_score_three.setText(" " + score_three + "分");
				videoMoreCache.txt_score_four.setText(" " + score_four + "分");
				videoMoreCache.txt_score_five.setText(" " + score_five + "分");
				videoMoreCache.txt_score_six.setText(" " + score_six + "分");
				
				// A media value "X" is shown as "X :".
				videoMoreCache.txt_media_one.setText(media_one + " :");
				videoMoreCache.txt_media_two.setText(media_two + " :");
				videoMoreCache.txt_media_three.setText(media_three + " :");
				videoMoreCache.txt_media_four.setText(media_four + " :");
				videoMoreCache.txt_media_five.setText(media_five + " :");
				videoMoreCache.txt_media_six.setText(media_six + " :");
				
				// Each call replaces the text set by the one before, so the title that stays on
				// screen is that of the sixth item.
				videoMoreCache.txt_moretitle.setText(title_one);
				videoMoreCache.txt_moretitle.setText(title_two);
				videoMoreCache.txt_moretitle.setText(title_three);
				videoMoreCache.txt_moretitle.setText(title_four);
				videoMoreCache.txt_moretitle.setText(title_five);
				videoMoreCache.txt_moretitle.setText(title_six);
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		// Two types make the list keep separate recycle pools, so the convertView passed to
		// getView has the layout its position needs.
		return 2;
		
	}

	// Position 0 is the news block, all others use the "more" layout
	@Override
	public int getItemViewType(int position) {
		return position == 0 ?0:1;
		
	}

/**
 * Views of the four-tile news layout, laid out in a two-by-two grid of images, each with a
 * description.
 */
class VideoNoCache{
		TextView txt_yuletitle;
		ImageView image_left;
		ImageView image_right;
		ImageView image_bottom_left;
		ImageView image_bottom_right;
		TextView txt_descriptioin_left;
		TextView txt_descriptioin_right;
		TextView txt_descriptioin_bottomleft;
		TextView txt_descriptioin_bottomright;
	}
/**
 * Views of the six-tile layout: one block title, then six images in two rows of three, each
 * matched by a description, a score and a media label with the same ordinal.
 */
class VideoMoreCache{
	
		TextView txt_moretitle;
		
		TextView txt_more_description_one;
		TextView txt_more_description_two;
		TextView txt_more_description_three;
		TextView txt_more_description_four;
		TextView txt_more_description_five;
		TextView txt_more_description_six;
		
		ImageView image_top_one;
		ImageView image_top_two;
		ImageView image_top_three;
		ImageView image_bottom_one;
		ImageView image_botom_two;
		ImageView image_bottom_three;
		
		TextView txt_score_one;
		TextView txt_score_two;
		TextView txt_score_three;
		TextView txt_score_four;
		TextView txt_score_five;
		TextView txt_score_six;
		
		TextView txt_media_one;
		TextView txt_media_two;
		TextView txt_media_three;
		TextView txt_media_four;
		TextView txt_media_five;
		TextView txt_media_six;
	}

}
