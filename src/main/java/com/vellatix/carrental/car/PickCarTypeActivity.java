/*
 * Lets the user pick a car model by first choosing a brand from a letter-indexed list and then a
 * model from a right-hand drawer, and returns the brand name, model name and model id as the
 * result. onCreate wires both lists and the side letter bar, shows a cancellable progress dialog
 * and starts one task under key 0. The task's background half, getAllModels, fetches all brands
 * with their models, and afterGetAllModels installs them on the UI thread. A brand click sets
 * selectedBrand, which modelAdapter reads to list that brand's models, and opens the drawer.
 */
package com.vellatix.carrental.car;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseAsyncTaskActivity;
import com.vellatix.carrental.common.views.sortlistview.SideBar;
import com.vellatix.carrental.data.CarBrand;
import com.vellatix.carrental.data.CarModel;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.data.response.GetAllCarModelsResponse;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralledex.annotation.Actionbar;
import com.ralledex.annotation.ContentView;
import com.ralledex.annotation.Extra;
import com.ralledex.annotation.ViewById;
import com.ralledex.ui.LetterSortAdapter;

import java.util.ArrayList;

@Actionbar(R.id.toolbar)
@ContentView(R.layout.actiivty_pick_cartype)
public class PickCarTypeActivity extends BaseAsyncTaskActivity<String, GetAllCarModelsResponse> {
    public static final String EXTRA_BRAND_NAME = "EXTRA_BRAND_NAME";
    public static final String EXTRA_MODEL_NAME = "EXTRA_MODEL_NAME";
    public static final String EXTRA_MODEL_ID = "EXTRA_MODEL_ID";

    @ViewById(R.id.drawer_layout)
    public DrawerLayout drawerLayout;

    @ViewById(R.id.brand_list)
    public ListView brandList;

    @ViewById(R.id.model_list)
    public ListView modelList;

    @ViewById(R.id.letter_bar)
    public SideBar letterBar;

    @ViewById(R.id.letter_prompt)
    public TextView letterPrompt;

    @Extra(EXTRA_MODEL_ID)
    public int currentModelId;

    ArrayList<CarBrand> carBrands = new ArrayList<>();
    int selectedBrand = -1;

    /**
     * Each row shows a letter header only when it is the position getLetterStartPosition reports
     * for its brand's first letter, and a separator above that header unless it is row 0. With
     * letters A, B, B in rows 0 to 2, row 0 gets header A without a separator, row 1 gets header B
     * with a separator, and row 2 gets neither.
     */
    private LetterSortAdapter brandAdapter = new LetterSortAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_car_brand, null);
            }

            TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
            SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.image);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            View seperator = convertView.findViewById(R.id.separator);
            View catarea = convertView.findViewById(R.id.catalog_area);

            CarBrand brand = (CarBrand) getItem(position);
            title.setText(brand.brand);
            image.setImageURI(brand.logo);
            image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);

            String firstLetter = brand.getFirstLetter();

            int sepVisible = View.GONE;
            int catVisible = View.GONE;
            if (getLetterStartPosition(firstLetter) == position) {
                catVisible = View.VISIBLE;
                catalog.setText(firstLetter);
                if (position > 0)
                    sepVisible = View.VISIBLE;
            }
            // Both visibilities are set on every call because a recycled row may still carry a
            // header from an earlier position.
            seperator.setVisibility(sepVisible);
            catarea.setVisibility(catVisible);

            return convertView;
        }
    };

    /**
     * Lists the models of carBrands at selectedBrand; while selectedBrand is -1 the list is empty
     * and getItem returns null.
     */
    private BaseAdapter modelAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return selectedBrand >= 0 ? carBrands.get(selectedBrand).dataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return selectedBrand >= 0 ? carBrands.get(selectedBrand).dataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return selectedBrand >= 0 ? carBrands.get(selectedBrand).dataList.get(position).id : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_car_model, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.title);

            CarModel model = (CarModel) getItem(position);
            title.setText(model.carModels);

            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        brandList.setAdapter(brandAdapter);
        modelList.setAdapter(modelAdapter);

        brandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is mapped back to its index in carBrands through indexOf, because
                // modelAdapter reads carBrands by that index; a row that is not found gives -1 and
                // an empty model list.
                onBrandSelected(carBrands.indexOf(brandAdapter.getItem(position)));
            }
        });

        modelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                CarModel model = (CarModel) modelAdapter.getItem(position);
                data.putExtra(EXTRA_BRAND_NAME, model.brand);
                data.putExtra(EXTRA_MODEL_NAME, model.carModels);
                data.putExtra(EXTRA_MODEL_ID, model.id);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // Locking the drawer closed stops it being swiped open, so it opens only through
        // openDrawer in onBrandSelected.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        letterPrompt.setVisibility(View.INVISIBLE);
        letterBar.setTextView(letterPrompt);
        letterBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Jumps the brand list to the first brand of the touched letter; a negative
                // position means no brand starts with that letter, so the list stays where it is.
                int position = brandAdapter.getLetterStartPosition(s);
                if (position >= 0) {
                    brandList.setSelection(position);
                }
            }
        });

        // Cancelling the dialog cancels the load under the same key 0 and closes the activity.
        showProgressDialog("正在加载车型信息", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelAsyncTask(0);
                finish();
            }
        });

        // Initial load
        startAsyncTask(0, new AsyncTask<Object, Object, GetAllCarModelsResponse>() {
            @Override
            protected GetAllCarModelsResponse doInBackground(Object... params) {
                return getAllModels();
            }

            @Override
            protected void onPostExecute(GetAllCarModelsResponse response) {
                afterGetAllModels(response);
            }
        });
    }

    /**
     * Copies each brand name into its models so a model click can report the brand without knowing
     * the brand index. A null response returns null. carBrands and the brand list are left to
     * afterGetAllModels, on the UI thread.
     */
    protected GetAllCarModelsResponse getAllModels() {
        GetAllCarModelsResponse resp = mRestClient.GetAllCarBrand(token);
        if (resp == null)
            return null;
        for (CarBrand brand : resp.dataList) {
            for (CarModel model : brand.dataList) {
                model.brand = brand.brand;
            }
        }
        return resp;
    }

    /**
     * Runs on the UI thread after the load. carBrands and the brand list are replaced only when
     * hasErrorWithOperation reports no error; otherwise they keep their earlier contents.
     */
    protected void afterGetAllModels(GetAllCarModelsResponse response) {
        dismissProgressDialog();
        if (!BaseResponse.hasErrorWithOperation(response, this)) {
            carBrands = response.dataList;
            brandAdapter.setData(carBrands);
            brandAdapter.notifyDataSetChanged();
        }
    }

    /**
     * selectedBrand must be set before notifyDataSetChanged, because modelAdapter's count and rows
     * read it; the model drawer then opens from the right.
     */
    private void onBrandSelected(int index) {
        selectedBrand = index;
        modelAdapter.notifyDataSetChanged();
        drawerLayout.openDrawer(Gravity.RIGHT);
    }

}
