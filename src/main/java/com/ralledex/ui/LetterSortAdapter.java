/*
 * Backs an Android list whose items are grouped by first letter. setData copies the items into
 * mSortedList, sorts them and records where each letter's group begins, and the BaseAdapter
 * methods then serve items by position. getLetterStartPosition lets a letter index jump to a
 * group, returning -1 when no item starts with that letter. setData must be called again whenever
 * the data changes.
 */
package com.ralledex.ui;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class LetterSortAdapter extends BaseAdapter {
    ArrayList mSortedList = new ArrayList<>();
    /**
     * Maps each first letter to the index of its first item in mSortedList; it is cleared and
     * rebuilt on every initializeSortList call.
     */
    Map<String, Integer> mGroupPosition = new HashMap<>();

    public <T extends Letterable> void setData(List<T> data) {
        initializeSortList(data);
    }

    @Override
    public int getCount() {
        return mSortedList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSortedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getLetterStartPosition(String letter) {
        Integer position = mGroupPosition.get(letter);
        return position==null ? -1 : position;
    }

    // Letterable.getFirstLetter 必须大写
    protected <T extends Letterable> void initializeSortList(List<T> data) {
        mSortedList.clear();
        mGroupPosition.clear();
        mSortedList.addAll(data);

        // Non-letters such as "#" sort before A–Z, and items within each class order by letter
        // ignoring case; for example "B", "#", "A" becomes "#", "A", "B".
        Collections.sort(mSortedList, new Comparator<T>() {
            @Override
            public int compare(T lhs, T rhs) {
                boolean lIsLetter = lhs.getFirstLetter().matches("[A-Z]");
                boolean rIsLetter = rhs.getFirstLetter().matches("[A-Z]");

                if (lIsLetter && !rIsLetter) {
                    return 1;
                } else if (!lIsLetter && rIsLetter) {
                    return -1;
                } else {
                    return lhs.getFirstLetter().compareToIgnoreCase(rhs.getFirstLetter());
                }
            }
        });

        String lastLetter = null;
        for (int i = 0; i < mSortedList.size(); i++) {
            String letter = ((Letterable)mSortedList.get(i)).getFirstLetter();

            // Equal letters are adjacent after sorting, so only the first index of each run is
            // stored, giving "#"→0, "A"→1, "B"→2 for the example above.
            if (lastLetter == null || !letter.equals(lastLetter)) {
                mGroupPosition.put(letter, i);
                lastLetter = letter;
            }
        }
    }
}
