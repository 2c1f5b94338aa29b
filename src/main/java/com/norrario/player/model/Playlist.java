/*
 * Walks a StandardGSYVideoPlayer through an ordered list of MediaItem entries. currentIndex picks
 * the entry to play. startPlay gives the player seekOnStart, the entry's title and the item
 * itself. playFromStartIndex and playNext move the index and then call startPlay, while
 * playPrevious only moves the index back. The position helpers treat each entry's buffer size as
 * the length of one span on a combined timeline, and map a global position to the entry that holds
 * it or to the offset inside that entry.
 */
package com.norrario.player.model;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.shuyu.gsyvideoplayer.utils.Log2345;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Playlist {
    
    private static Map<String, String> defaultHeaders = new HashMap<String, String>();
    static {
        defaultHeaders.put("user-agent",
                "Mozilla/5.0 (Linux; U; Android 4.3; en-us; SM-N900T Build/JSS15J) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
    }
    
    private StandardGSYVideoPlayer player;
    private List<MediaItem> items = new ArrayList<MediaItem>();
    /**
     * Only playFromStartIndex, playNext and playPrevious move this, and each keeps it inside the
     * list; reset sets it back to 0.
     */
    private int currentIndex = 0;
    /**
     * The player gets this on every startPlay, including calls from playNext, until reset or
     * setSeekOnStart changes it.
     */
    private int seekOnStart = 0;
    private int startIndex = 0;
    
    private String url = "";
    private boolean playing = false;

    public Playlist(StandardGSYVideoPlayer sysPlayer) {

        setPlayer(sysPlayer);
        currentIndex = 0;
        items.clear();
    }

    public void setPlayer(StandardGSYVideoPlayer sysPlayer) {
        this.player = sysPlayer;
    }

    public boolean hasNext() {
        return (items.size() > 0) && (currentIndex < (items.size() - 1));
    }

    public MediaItem getCurrentItem() {
        if ((items.size() > 0) && (currentIndex < items.size())) {
            MediaItem item = items.get(currentIndex);
            return item;
        }

        return null;
    }

    public void reset() {
        currentIndex = 0;
        seekOnStart = 0;
        startIndex = 0;
        playing = false;
        items.clear();
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setSeekOnStart(int seekOnStart) {
        this.seekOnStart = seekOnStart;
    }

    public int getItemCount() {
        return items.size();
    }

    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Adds seekOnStart to the buffer sizes of the entries before startIndex. With sizes 10, 20,
     * 30, startIndex 2 and seekOnStart 5, the result is 5 + 20 + 10 = 35. A startIndex at or past
     * the list size gives 0.
     */
    public int getStartPosition() {
        int position = 0;
        if (startIndex == 0) {
            position = seekOnStart;
        } else if (startIndex < items.size()) {
            for (int i = startIndex; i >= 0; i--) {
                if (i == startIndex) {
                    position += seekOnStart;
                } else if (items.get(i) != null) {
                    position += items.get(i).getBufferSize();
                }
            }
        }
        return position;
    }

    public int getSeekOnStart() {
        return seekOnStart;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void playFromStartIndex() {
        Log2345.printfLog("startPlayIndex");
        if (items != null && items.size() > 0 && items.size() > startIndex) {
            currentIndex = startIndex;
            startPlay();
        }
    }

    public boolean playPrevious() {
        if (hasPrevious()) {
            currentIndex--;
            return true;    
        }
        return false;
    }

    public boolean isLocalFile() {
        // Starts as local. Only a url whose parsed scheme exists and does not begin with "file"
        // makes it false, so an empty list, a null or empty url, or a path with no scheme all
        // count as local.
        boolean isLocalFile = true;
        if (items.size() > 0 && items.get(currentIndex) != null
                && !TextUtils.isEmpty(items.get(currentIndex).getUrl())) {
            Uri uri = Uri.parse(items.get(currentIndex).getUrl());
            if (uri != null && uri.getScheme() != null && !uri.getScheme().startsWith("file")) {
                isLocalFile = false;
            }
        }
        return isLocalFile;
    }

    public boolean playNext() {
        if (hasNext()) {
            currentIndex++;

            Log.d("MediaList %s", "playNext :" + currentIndex);

            startPlay();
            return true;
        }
        return false;
    }

    public void startPlay() {
        Log2345.printfLog("startPlay");
        if (items == null || items.size() <= 0 || items.get(currentIndex) == null) {
            return;
        }
        MediaItem item = items.get(currentIndex);
        // Seek, lock and rotate settings are applied before setUp hands over the item, and
        // startPlayLogic runs last, after the title view is filled.
        player.setSeekOnStart(seekOnStart);
        player.setNeedLockFull(true);
        player.setRotateViewAuto(true);
        player.setUp(item, true, "");
        if (player.getTitleTextView() != null) {
            player.getTitleTextView().setVisibility(View.VISIBLE);
            player.getTitleTextView().setMaxLines(1);// 最多显示1行
            if (getCurrentItem() != null) {
                player.getTitleTextView().setText(getCurrentItem().getTitle());
            } else {
                player.getTitleTextView().setText("");
            }
        }
        player.startPlayLogic(item);
    }

    public void addItem(MediaItem item) {
        if (item != null && items != null) {
            item.setPriority(items.size());
            items.add(item);
        }
    }

    /**
     * Spans include both ends, so a boundary belongs to the earlier entry. With sizes 10 and 20,
     * position 10 gives 0 and 11 gives 1. Position 31 falls through to the fallback 0, which a
     * caller cannot tell apart from a hit on the first entry.
     */
    public int getIndexAtPosition(int position) {
        int start = 0;
        for (int i = 0; i < items.size(); i++) {
            if (position >= start && items.get(i) != null && position <= (start + items.get(i).getBufferSize())) {
                return i;
            }
            if (items.get(i) != null) {
                start += items.get(i).getBufferSize();
            }
        }
        return 0;
    }

    public String getCurrentUrl() {
        MediaItem item = getCurrentItem();
        if (item != null) {
            return item.getUrl();
        }
        return null;
    }

    public int getTotalDuration() {
        int duration = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null) {
                duration += items.get(i).getBufferSize();
            }
        }
        return duration;
    }

    /**
     * Uses the same span walk as getIndexAtPosition, but a position past the total length gives
     * false instead of a fallback index.
     */
    public boolean isCurrentPosition(int position) {
        int start = 0;
        for (int i = 0; i < items.size(); i++) {
            if (position >= start && items.get(i) != null && position <= (start + items.get(i).getBufferSize())) {
                return i == currentIndex;
            }

            if (items.get(i) != null) {
                start += items.get(i).getBufferSize();
            }
        }
        return false;
    }

    public boolean hasPrevious() {
        return items.size() > 0 && currentIndex > 0;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Returns the offset inside the matching span, multiplied by 1000. With sizes 10 and 20,
     * position 15 lies 5 past the start of the second span and gives 5000; a position beyond every
     * span gives 0.
     */
    public long getPositionMillis(int position) {
        int offset = 0;
        int start = 0;
        for (int i = 0; i < items.size(); i++) {
            if (position >= start && items.get(i) != null && position <= (start + items.get(i).getBufferSize())) {
                offset = (position - start) * 1000;
                break;
            }
            if (items.get(i) != null) {
                start += items.get(i).getBufferSize();
            }
        }
        return offset;
    }

    /**
     * Moves a position inside the current entry onto the combined timeline by adding the sizes of
     * all earlier entries. With sizes 10 and 20 and currentIndex 2, position 3 becomes 33.
     */
    public int toAbsolutePosition(int position) {

        int currentOffset = 0;
        if (currentIndex > 0) {
            for (int i = 0; i < currentIndex; i++) {
                if (items.get(i) != null) {
                    currentOffset += items.get(i).getBufferSize();
                }
            }
        }
        position += currentOffset;
        return position;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
