/*
 * Supplies the uppercase letter that an item is sorted and grouped by.
 */
package com.ralledex.ui;

import android.support.annotation.NonNull;

public interface Letterable {
    @NonNull
    String getFirstLetter();
}
