/*
 * List adapter that shows news items as rows, each with an optional image, a title and a
 * description. updaeData swaps in a copy of the given list, so the caller must then call
 * notifyDataSetChanged for the rows to change. Each row's title colour depends on whether
 * NewsManager holds the item's id as read. Images load through ImageLoader on top of a default
 * bitmap.
 */
package com.syrilin.news.child;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrilin.R;
import com.fedorvlasov.lazylist.ImageLoader;
import com.syrilin.module.news.model.NewsData;

import java.util.ArrayList;

public class NewsFChildAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<NewsData> mDatas = new ArrayList<NewsData>();

    public NewsFChildAdapter(Context c) {
        super();
        mContext = c;
        imageLoader = ImageLoader.getInstance(mContext);
        defaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.news_default_icon);
    }

    /**
     * Copying gives the adapter its own list, so later changes to the caller's list do not show
     * until the next call.
     */
    public void updaeData(ArrayList<NewsData> datas) {
        ArrayList<NewsData> temp = new ArrayList<NewsData>();
        temp.addAll(datas);
        mDatas = temp;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int index) {
        return mDatas.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int index, View view, ViewGroup group) {
        ViewHolder viewHolder;
        // Rows are recycled: a view is inflated, and its children cached in a ViewHolder tag, only
        // when the list has none to reuse.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.news_child_item, null);
            viewHolder.iv = (ImageView) view.findViewById(R.id.news_child_iv);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.news_child_title);
            viewHolder.tvFrom = (TextView) view.findViewById(R.id.news_child_from);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final NewsData data = mDatas.get(index);
        if (data.getImg() != null && !TextUtils.isEmpty(data.getImg())) {
            viewHolder.iv.setVisibility(View.VISIBLE);
            // The default is set first so that a recycled row does not show the previous item's
            // image while the new one loads.
            viewHolder.iv.setImageBitmap(defaultBitmap);
            // The image field is used as a path and prefixed with the site host to form the full
            // URL.
            String img = new StringBuilder("http://m.newsportal.example").append(data.getImg()).toString();
            imageLoader.displayImage(img, viewHolder.iv, true, new ImageLoader.OnBitmapLoadListener() {

                @Override
                public void onBitmapLoadSuccess(Bitmap bitmap, boolean isLoadFromLocal) {
                    if (tempBitmap != bitmap) {
                        tempBitmap = bitmap;
                    }
                }

                @Override
                public void onBitmapLoadError() {

                }
            });
        } else {
            viewHolder.iv.setVisibility(View.GONE);
        }
        // The colour is set on every bind because a recycled row would otherwise keep the previous
        // row's colour.
        boolean tag = NewsManager.getInstance().containsNews(data.getId());
        if (data.getT() != null && !TextUtils.isEmpty(data.getT())) {
            viewHolder.tvTitle.setText(data.getT());
            if (tag) {
                viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.news_text_title_hasread));
            } else {
                viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.preference_font_color_new));
            }
        }
        if (data.getDec() != null && !TextUtils.isEmpty(data.getDec())) {
            viewHolder.tvFrom.setText(data.getDec());
        }
        return view;
    }

    class ViewHolder {
        ImageView iv;
        TextView tvTitle;
        TextView tvFrom;
    }

    Bitmap tempBitmap = null;

    private ImageLoader imageLoader;
    private Bitmap defaultBitmap;
}
