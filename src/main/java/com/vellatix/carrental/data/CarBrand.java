/*
 * A car brand that is parsed from JSON and also stored as a local table row, and that carries its
 * models in dataList. Only the three annotated fields are stored columns. dataList is not
 * annotated, so it has to be filled separately. getFirstLetter never returns null.
 */
package com.vellatix.carrental.data;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ralledex.database.Entry;
import com.ralledex.database.EntrySchema;
import com.ralledex.ui.Letterable;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@Entry.Table("CarBrand")
public class CarBrand extends Entry implements Letterable {

    /**
     * Created once from this class and shared by every instance.
     */
    public static final EntrySchema SCHEMA = new EntrySchema(CarBrand.class);
    @Entry.Column("brand")
    public String brand;
    @Entry.Column("firstLetter")
    public String firstLetter;
    @Entry.Column("logo")
    public String logo;

    public ArrayList<CarModel> dataList = new ArrayList<>();

    public CarBrand() {
        super();
    }

    public CarBrand(String brand, String firstLetter, String logo) {
        super();
        this.brand = brand;
        this.firstLetter = firstLetter;
        this.logo = logo;
    }

    @Override
    public String toString() {
        return brand;
    }

    @NonNull
    @Override
    public String getFirstLetter() {
        // A null letter maps to "#", so the @NonNull promise holds even for a brand without one; a
        // set value such as "B" is returned unchanged.
        return firstLetter == null ? "#" : firstLetter;
    }
}
