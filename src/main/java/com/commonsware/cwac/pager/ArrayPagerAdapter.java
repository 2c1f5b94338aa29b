/*
 * Declares a fragment pager adapter base that, as shown, holds only a parcelable page entry. The
 * entry pairs a page descriptor with a fragment's saved state, writes both with writeParcelable,
 * and reads them back through its CREATOR.
 */
package com.commonsware.cwac.pager;

import android.app.Fragment;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;

public abstract class ArrayPagerAdapter<T extends Fragment>
    extends PagerAdapter {
    public final static a_2 a = new a_2() {
    };

    public interface a_2 {
    }

    private static class PageEntry implements Parcelable {
        private PageDescriptor a = null;
        private Fragment.SavedState b = null;

        PageEntry(Parcel in) {
            // Reads must follow the order used in writeToParcel, descriptor first and then saved
            // state; if either side changes order, each value lands in the wrong field.
            a =
                    in.readParcelable(getClass().getClassLoader());
            b =
                    in.readParcelable(getClass().getClassLoader());
        }

        @Override
        public int describeContents() {
            return (0);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(a, 0);
            dest.writeParcelable(b, 0);
        }

        public static final Creator<PageEntry> CREATOR =
                new Creator<PageEntry>() {
                    public PageEntry createFromParcel(Parcel in) {
                        return (new PageEntry(in));
                    }

                    public PageEntry[] newArray(int size) {
                        return (new PageEntry[size]);
                    }

                };
    }
}
