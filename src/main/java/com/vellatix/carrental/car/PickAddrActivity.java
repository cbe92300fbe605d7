/*
 * Lets the user pick a city by typing into an autocomplete field and then a district from a list,
 * and returns both as the activity result. On creation the city list comes from loadLocalCity.
 * When that list is empty, a GetCitiesTask fetches all provinces from the REST client, stores
 * their cities in a local SQLite table and hands them to mCities. Typing runs mCityFilter over
 * mCities to fill CityAdapter, and choosing a suggestion maps it back to an mCities index, which
 * GetDistrictTask uses to fetch that city's districts into RegionAdapter. Tapping a district puts
 * it and the selected city into the result Intent and finishes.
 */
package com.vellatix.carrental.car;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseAsyncTaskActivity;
import com.vellatix.carrental.data.City;
import com.vellatix.carrental.data.District;
import com.vellatix.carrental.data.Province;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetAllCityResponse;
import com.vellatix.carrental.data.response.GetDistrictResponse;
import com.ralledex.annotation.Actionbar;
import com.ralledex.annotation.ContentView;
import com.ralledex.annotation.ViewById;
import com.ralledex.utils.CharacterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@Actionbar(R.id.toolbar)
@ContentView(R.layout.activity_pick_address)
public class PickAddrActivity extends BaseAsyncTaskActivity<Integer, GetDistrictResponse> {
    public static final String EXTRA_CITY = "EXTRA_CITY";
    public static final String EXTRA_DISTRICT = "EXTRA_DISTRICT";
    @ViewById(R.id.etCity)
    public AutoCompleteTextView etCity;
    @ViewById(R.id.region_list)
    public ListView districtList;

    /**
     * Keys passed to startAsyncTask and cancelAsyncTask that tell the city fetch apart from the
     * district fetch.
     */
    private static int TASK_GETCITY = 1;
    private static int TASK_GETDISTRICT = 2;

    /**
     * Full city list: selectedCity and getActualCityIndex index into it, and the filter searches
     * it.
     */
    ArrayList<City> mCities = new ArrayList<>();

    private CityAdapter cityAdapter = new CityAdapter();

    private RegionAdapter districtAdapter = new RegionAdapter();

    /**
     * Index into mCities of the chosen city, or -1 while none is chosen or the clicked suggestion
     * could not be matched.
     */
    private int selectedCity = -1;

    /**
     * Matches the typed text against each city's name and letter field, and the resulting list
     * replaces CityAdapter's mShowCities.
     */
    private Filter mCityFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            ArrayList<City> newValues = new ArrayList<>();

            results.values = newValues;

            // A null or empty prefix yields an empty list, so no suggestions show until something
            // is typed.
            if (prefix != null && prefix.length() > 0) {
                // The prefix is trimmed and upper-cased before the contains checks, and
                // city.letter may be null, which the second check guards against.
                String prefixString = prefix.toString().trim().toUpperCase();

                // Check if the items match the query string
                for (City city : mCities) {
                    if (city.city.contains(prefixString) || city.letter != null && city.letter.contains(prefixString)) {
                        newValues.add(city);
                    }
                }
            }

            results.count = newValues.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            cityAdapter.mShowCities = (ArrayList<City>) results.values;

            // With matches the dropdown refreshes; with none, for example text found in no city
            // name or letter, the adapter is invalidated.
            if (results.count > 0) {
                cityAdapter.notifyDataSetChanged();
            } else {
                cityAdapter.notifyDataSetInvalidated();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCities();
        etCity.setAdapter(cityAdapter);
        etCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("autocomplete", position + " click");
                // The position is in the filtered list, so it is converted to the city's index in
                // mCities by matching city code.
                selectedCity = cityAdapter.getActualCityIndex(position);
                // The previous districts are cleared at once, so the list stays empty while the
                // new request runs rather than showing another city's districts.
                districtAdapter.districts.clear();
                districtAdapter.notifyDataSetChanged();
                // Any district request still running for an earlier choice is cancelled before a
                // new one starts.
                cancelAsyncTask(TASK_GETDISTRICT, false);
                if (selectedCity >= 0)
                    startAsyncTask(TASK_GETDISTRICT, new GetDistrictTask(), selectedCity);
            }
        });

        districtList.setAdapter(districtAdapter);
        districtList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                District district = districtAdapter.districts.get(position);
                Intent intent = new Intent();
                intent.putExtra(EXTRA_DISTRICT, district);
                // selectedCity is the index set by the last suggestion click; district rows exist
                // only after a request started with a valid index has returned.
                intent.putExtra(EXTRA_CITY, mCities.get(selectedCity));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The result defaults to cancelled, so leaving without picking a district returns
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
    }

    /**
     * Starts the network fetch only when loadLocalCity returns no cities; the progress dialog is
     * dismissed in GetCitiesTask.onPostExecute.
     */
    private void initCities() {
        mCities = loadLocalCity(this);
        if (mCities.size() == 0) {
            showProgressDialog(getString(R.string.querying_cities));
            startAsyncTask(TASK_GETCITY, new GetCitiesTask());
        }
    }

    /**
     * Returns a new empty list, so initCities always starts GetCitiesTask.
     */
    public ArrayList<City> loadLocalCity(Context context) {
        return new ArrayList<>();
    }

    private class GetCitiesTask extends AsyncTask<String, Integer, GetAllCityResponse> {
        /** Filled off the UI thread and handed to mCities in onPostExecute, as the filter reads it. */
        ArrayList<City> cities = new ArrayList<>();

        @Override
        protected GetAllCityResponse doInBackground(String... params) {
            // A null response skips the database rewrite and is returned as is, leaving cities
            // empty.
            GetAllCityResponse resp = mRestClient.GetAllCities(token);
            if (resp != null) {
                SQLiteDatabase db = new CityDBHelper(PickAddrActivity.this).getWritableDatabase();
                // The delete and all inserts run in one transaction, committed by
                // setTransactionSuccessful before endTransaction, so the stored table is replaced
                // as a whole.
                db.beginTransaction();
                City.SCHEMA.delete(db, null, null);
                for (Province province : resp.dataList) {
                    for (City city : province.dataList) {
                        // Each city gets its province's name and code, plus a letter value
                        // computed from its name, which the filter searches.
                        city.province = province.province;
                        city.provinceCode = province.provinceCode;
                        city.letter = CharacterParser.getInstance().getCityFirstLetterSpelling(city.city);
                        City.SCHEMA.insert(db, city);
                        cities.add(city);
                    }
                }

                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();

                // Cities end up ordered by the natural compareTo order of cityCode.
                Collections.sort(cities, new Comparator<City>() {
                    @Override
                    public int compare(City lhs, City rhs) {
                        return lhs.cityCode.compareTo(rhs.cityCode);
                    }
                });
            }

            return resp;
        }

        @Override
        protected void onPostExecute(GetAllCityResponse resp) {
            dismissProgressDialog();
            // mCities is replaced here on the UI thread; after a null response it becomes the
            // empty list.
            mCities = cities;
            BaseResponse.hasErrorWithOperation(resp, PickAddrActivity.this);
        }
    }

    private class GetDistrictTask extends AsyncTask<Integer, Object, GetDistrictResponse> {

        @Override
        protected GetDistrictResponse doInBackground(Integer... params) {
            // params[0] is the mCities index chosen in the suggestion click.
            City city = mCities.get(params[0]);
            return mRestClient.GetDistrict(token, city.cityCode);
        }

        @Override
        protected void onPostExecute(GetDistrictResponse response) {
            // A null response leaves the district list empty, because the click already cleared
            // it.
            if (response == null)
                return;
            districtAdapter.districts = response.dataList;
            districtAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the Cities database at version 2; a change of DB_VERSION makes onUpgrade drop and
     * recreate the city tables, discarding the stored cities.
     */
    class CityDBHelper extends SQLiteOpenHelper {
        static final int DB_VERSION = 2;
        static final String DB_NAME = "Cities";

        public CityDBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            City.SCHEMA.createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            City.SCHEMA.dropTables(db);
            onCreate(db);
        }
    }

    class RegionAdapter extends BaseAdapter {
        ArrayList<District> districts = new ArrayList<>();

        @Override
        public int getCount() {
            return districts.size();
        }

        @Override
        public Object getItem(int position) {
            return districts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return districts.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            ((TextView) convertView).setText(districts.get(position).area);
            return convertView;
        }
    }

    /**
     * Shows mShowCities, the filter's latest result, and maps a shown row back to its position in
     * mCities.
     */
    class CityAdapter extends BaseAdapter implements Filterable {
        ArrayList<City> mShowCities = new ArrayList<>();

        @Override
        public Filter getFilter() {
            return mCityFilter;
        }

        @Override
        public int getCount() {
            return mShowCities.size();
        }

        @Override
        public Object getItem(int position) {
            return mShowCities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are row positions in the filtered list, not city ids, so they change with each
            // filter pass.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
            }
            ((TextView) convertView).setText(mShowCities.get(position).toString());
            return convertView;
        }

        /**
         * Finds the first mCities entry whose cityCode equals that of the shown city, and returns
         * -1 for an out-of-range position or when nothing matches.
         */
        public int getActualCityIndex(int adapterIndex) {
            if (adapterIndex >= 0 && adapterIndex < mShowCities.size()) {
                City c = mShowCities.get(adapterIndex);
                for (int i = 0; i < mCities.size(); i++) {
                    if (c.cityCode.equals(mCities.get(i).cityCode))
                        return i;
                }
            }

            return -1;
        }
    }
}
