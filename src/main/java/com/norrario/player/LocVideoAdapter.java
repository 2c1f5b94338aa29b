/*
 * Feeds a list of local video entries to a list view and fills each row with a title, a tag, a
 * formatted duration and a thumbnail decoded from the video file. Inflated rows are reused through
 * a holder kept in the view's tag, so the id lookups run once per inflated row. The backing list
 * is held in a static field, so constructing a second adapter replaces the list that every
 * instance reads. addVideos appends to that list and then asks the attached view to redraw.
 */
package com.norrario.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrario.player.model.LocVideoBean;
import com.norrario.player.util.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;

public class LocVideoAdapter extends BaseAdapter {

    public static List<LocVideoBean> videos;
    /**
     * Overwritten on every getView call, so it only ever holds the bitmap decoded for the most
     * recently bound row.
     */
    public Bitmap thumbnail;
    private Context context;

    public LocVideoAdapter(Context context, List<LocVideoBean> videos) {
        this.context = context;
        this.videos = videos;
    }

    /**
     * Appends into the same list object passed to the constructor, so the caller's list grows too;
     * notifyDataSetChanged makes the view call getCount and getView again.
     */
    public void addVideos(ArrayList<LocVideoBean> videos) {
        this.videos.addAll(videos);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the video once the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.locvideos_list_item, null);

            holder = new ViewHolder();

            holder.thumbView = (ImageView) convertView.findViewById(R.id.hot_mv_img);
            holder.titleView = (TextView) convertView.findViewById(R.id.hot_mv_name_id);
            holder.tagView = (TextView) convertView.findViewById(R.id.hot_tag);
            holder.timeView = (TextView) convertView.findViewById(R.id.hot_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleView.setText(videos.get(position).getTitle());
        holder.tagView.setText(videos.get(position).getTag());

        // The duration string is parsed with Long.parseLong, so a non-numeric value throws
        // NumberFormatException; when it is null the time view keeps whatever text the reused row
        // last showed.
        if (videos.get(position).getTotaltime() != null) {
            holder.timeView.setText(NetworkUtils2.formatDurationMs(Long.valueOf(Long.parseLong(videos.get(position).getTotaltime()))));
        }
        // The frame is decoded on the calling thread for every bind, with no caching; if decoding
        // returns null, a recycled row keeps its previous image.
        thumbnail = ThumbnailUtils.createVideoThumbnail(videos.get(position).getUrl(), MediaStore.Video.Thumbnails.MINI_KIND);
        if (thumbnail != null) {
            holder.thumbView.setImageBitmap(thumbnail);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView thumbView;
        TextView titleView;
        TextView tagView;
        TextView timeView;
    }

}
