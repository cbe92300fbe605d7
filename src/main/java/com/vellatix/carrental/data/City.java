/*
 * A city row that is parsed from JSON, stored as a local table row and Java-serialized; Province
 * holds lists of these. Its six annotated fields are the stored columns, and the full constructor
 * sets all six.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ralledex.database.Entry;
import com.ralledex.database.EntrySchema;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@Entry.Table("City")
public class City extends Entry implements Serializable {

    @Entry.Column("id")
    public int id;
    @Entry.Column("city")
    public String city;
    @Entry.Column("cityCode")
    public String cityCode;
    @Entry.Column("provinceCode")
    public String provinceCode;
    @Entry.Column("province")
    public String province;
    @Entry.Column("letter")
    public String letter;

    /**
     * Static, so it is created once per class and shared by all instances.
     */
    public static final EntrySchema SCHEMA = new EntrySchema(City.class);

    public City() {
        super();
    }

    public City(int id, String city, String cityCode, String provinceCode, String province, String letter) {
        super();
        this.id = id;
        this.city = city;
        this.cityCode = cityCode;
        this.provinceCode = provinceCode;
        this.province = province;
        this.letter = letter;
    }

    @Override
    public String toString() {
        // Returns the city name, so a list of City objects shows names; the result is null when
        // city is unset.
        return city;
    }
}
