/*
 * One car model under a brand, parsed from JSON and stored as a local table row with four
 * annotated columns.
 */
package com.vellatix.carrental.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ralledex.database.Entry;
import com.ralledex.database.EntrySchema;

@JsonIgnoreProperties(ignoreUnknown = true)
@Entry.Table("CarModel")
public class CarModel extends Entry {

    /**
     * Created once from this class and shared by every instance.
     */
    public static final EntrySchema SCHEMA = new EntrySchema(CarModel.class);
    @Entry.Column("id")
    public int id;
    @Entry.Column("brand")
    public String brand;
    @Entry.Column("carModels")
    public String carModels;
    @Entry.Column("modelsFile")
    public String modelsFile;


    public CarModel() {
        super();
    }

    public CarModel(int id, String brand, String carModels, String modelsFile) {
        super();
        this.id = id;
        this.brand = brand;
        this.carModels = carModels;
        this.modelsFile = modelsFile;
    }

    @Override
    public String toString() {
        // Returns only the model name, which is null when carModels is unset.
        return carModels;
    }
}
