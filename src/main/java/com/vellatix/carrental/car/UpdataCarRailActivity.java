/*
 * Lets the user pick a province, city and district from a three-column popup built from the
 * bundled city.json asset, then sends that choice as the rail area for the GPS number passed in
 * the "gpsnum" extra. initView builds the popup first, then parses the JSON into a province array
 * and two maps keyed by province name and city name. Taps in the lists cascade through
 * onItemClick, which refills the next list, recolours rows and updates the label. Only a district
 * tap sets the comma-joined address that carRailSave requires. The request runs in the background
 * via mRestClient, and on success the screen finishes with RESULT_OK.
 */
package com.vellatix.carrental.car;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.response.BaseResponse;
import com.vellatix.carrental.utils.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_car_rail_updata)
public class UpdataCarRailActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.layout_show_pop)
    TextView layout_show_pop;
    /**
     * Popup that holds the three lists; the true argument makes it focusable while shown.
     */
    private PopupWindow mPw;
    private ListView mLv_province;
    private ListView mLv_city;
    private ListView mLv_district;

    /**
     * The city and district adapters are replaced whenever a parent level is tapped, so
     * onItemClick always reads the tapped name from the adapter currently attached to that list.
     */
    private AreaAdapter mProvinceAdapter;
    private AreaAdapter mCityAdapter;
    private AreaAdapter mDistrictAdapter;
    /**上一次点击省的位置*/
    private int prevousProvincePosition = -1;
    /**上一次点击市的位置*/
    private int prevousCityPosition = 0;
    /**上一次点击区的位置*/
    private int prevousDistrictPosition = 0;

    /**
     * mProvinceDatas follows the order of the JSON array; mCitiesDatas and mAreaDatas are rebuilt
     * for each province or city during parsing, and each finished array is stored in one of the
     * maps below.
     */
    private String[] mProvinceDatas;
    private String[] mCitiesDatas;
    private String[] mAreaDatas;

    /**
     * Names of the most recently tapped province, city and district, joined into both the label
     * text and setaddress.
     */
    private String selectedPro = "";
    private String selectedCity = "";
    private String selectedArea = "";

    /**
     * Keyed by province name and by city name; with a duplicate name, the later put replaces the
     * earlier array, so the last parsed entry wins.
     */
    private Map<String, String[]> mCitiesDataMap = new HashMap<String, String[]>();
    private Map<String, String[]> mAreaDataMap = new HashMap<String, String[]>();
    /**
     * Sent unchanged as the gpsNumber argument of setRail; it is null when the starting intent has
     * no "gpsnum" extra.
     */
    private String gpsNum;
    /**
     * Set only when a district is tapped and cleared when a province or city is tapped, so saving
     * is refused until all three levels have been chosen.
     */
    private String setaddress = "";


    @AfterViews
    void initView() {
        gpsNum = getIntent().getStringExtra("gpsnum");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initPopupWindow must run first because it assigns the three ListViews that
        // initProvinceListview and initListener dereference.
        initPopupWindow();
        initProvinceListview();
        initListener();
    }

    private void initListener() {
        mLv_province.setOnItemClickListener(this);
        mLv_city.setOnItemClickListener(this);
        mLv_district.setOnItemClickListener(this);
    }

    private void initPopupWindow(){
        View contenView = View.inflate(this, R.layout.view_pw, null);
        // 设置PopUpWindow高宽
        mPw = new PopupWindow(contenView,
                ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup .LayoutParams.WRAP_CONTENT, true);
        // 设置下面的方法，这样点击pw外部才会消失
        mPw.setBackgroundDrawable(new BitmapDrawable());

        mLv_province = (ListView) contenView.findViewById(R.id.lv_province);
        mLv_city = (ListView) contenView.findViewById(R.id.lv_city);
        mLv_district = (ListView) contenView.findViewById(R.id.lv_district);
    }

    private void initProvinceListview(){
        // Reads and parses the asset synchronously during view setup; if the asset cannot be read,
        // InitData returns null, parsing returns early, and mProvinceDatas stays null when it is
        // handed to the adapter.
        BeginJsonCitisData(InitData());
        if (mProvinceAdapter == null){
            mProvinceAdapter = new AreaAdapter(this, mProvinceDatas);
            mLv_province.setAdapter(mProvinceAdapter);
        } else {
            mProvinceAdapter.notifyDataSetChanged();
        }
    }


    @Click(R.id.car_rail_save)
    void carRailSave() {
        // setaddress is non-empty only after a district tap that no later province or city tap has
        // cleared; token comes from BaseActivity.
        if (!TextUtils.isEmpty(setaddress)) {
            setCarRail(token, gpsNum, setaddress);
        } else {
            Toast.makeText(this, "围栏区域不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    @Background
    void setCarRail(String token, String gpsNumber, String hatInfo) {
        // Runs on a background thread under @Background, and the response is handed to
        // setCarRailResult, which @UiThread posts back to the main thread.
        BaseResponse response = mRestClient.setRail(token, gpsNumber, hatInfo);
        setCarRailResult(response);
    }

    @UiThread
    void setCarRailResult(BaseResponse response) {
        dismissProgressDialog();
        // On error the message is toasted and the screen stays open for another try; otherwise
        // RESULT_OK is returned to the starting activity before finishing.
        if (BaseResponse.hasErrorWithOperation(response, this)) {
            CommonUtils.showToast(this, BaseResponse.getErrorMessage(response));
        } else {
            CommonUtils.showToast(this, getString(R.string.msg_add_data_success));
            setResult(RESULT_OK);
            finish();
        }
    }

    @Click(R.id.layout_show_pop)
    void layoutShowPop() {
        // 相对于哪个控件位置
        mPw.showAsDropDown(layout_show_pop);
    }

    /**
     * 更新市
     * @param pro
     */
    private void updateCity(String pro){
        String[] cities = mCitiesDataMap.get(pro);
        if (cities == null) {
            // 没有市的省份：市列表清空
            mCityAdapter = new AreaAdapter(this, null);
            mLv_city.setAdapter(mCityAdapter);
            return;
        }
        for (int i = 0; i < cities.length; i++) {
            mCityAdapter = new AreaAdapter(this, cities);
            mLv_city.setAdapter(mCityAdapter);
            mCityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新区
     * @param city
     */
    private void updateArea(String city){
        String[] areas = mAreaDataMap.get(city);
        if (areas != null){
            // The district list is made visible again by the city tap before this method runs, so
            // only the no-district branch needs to change visibility.
            mDistrictAdapter = new AreaAdapter(this, areas);
            mLv_district.setAdapter(mDistrictAdapter);
            mDistrictAdapter.notifyDataSetChanged();
        } else {
            // 没有区的市：隐藏上一个市的区列表
            mLv_district.setVisibility(View.INVISIBLE);
            layout_show_pop.setText(selectedPro + selectedCity);
        }
    }

    /**
     * Expects {"citylist":[{"p":province,"c":[{"n":city,"a":[{"s":district}]}]}]}. A province
     * without "c" is listed but gets no city entry, so updateCity shows an empty city list. A city
     * without "a" gets no district entry, so updateArea hides the district list and shows only the
     * province and city. A JSONException stops the whole parse and leaves later slots of
     * mProvinceDatas null.
     */
    private void BeginJsonCitisData(String cityJson) {
        // A null or empty string, which is what InitData returns when the asset cannot be read,
        // allocates nothing and leaves mProvinceDatas null.
        if (TextUtils.isEmpty(cityJson))
            return;
        try {
            JSONObject ProvinceJobject = new JSONObject(cityJson);
            JSONArray mProvinceData = ProvinceJobject.getJSONArray("citylist");
            // Sized to the number of provinces, so every index gets a name, or the placeholder
            // when "p" is absent.
            mProvinceDatas = new String[mProvinceData.length()];
            String mProvinceStr = null;
            for (int i = 0; i < mProvinceData.length(); i++) {
                JSONObject mProvinceObject = mProvinceData.getJSONObject(i);
                if (mProvinceObject.has("p")) {
                    mProvinceStr = mProvinceObject.getString("p");
                    mProvinceDatas[i] = mProvinceStr;
                }else {
                    mProvinceDatas[i] = "unknown province";
                }

                String mCityStr = null;
                JSONArray mCityData = null;
                try {
                    // getJSONArray throws when "c" is missing or is not an array; continue then
                    // moves to the next province without adding a map entry.
                    mCityData = mProvinceObject.getJSONArray("c");
                } catch (Exception exp) {
                    exp.printStackTrace();
                    continue;
                }
                // A new array is made for each province, so the array stored in the map is not
                // overwritten by the next province.
                mCitiesDatas = new String[mCityData.length()];
                for (int j = 0; j < mCityData.length(); j++) {
                    JSONObject mCityObject = mCityData.getJSONObject(j);
                    if (mCityObject.has("n")) {
                        mCityStr = mCityObject.getString("n");
                        mCitiesDatas[j] = mCityStr;
                    }else {
                        mCitiesDatas[j] = "unknown city";
                    }

                    JSONArray mAreaData = null;
                    try {
                        // As with cities, a missing or non-array "a" skips to the next city and
                        // leaves it with no district entry.
                        mAreaData = mCityObject.getJSONArray("a");
                    } catch (Exception exp) {
                        exp.printStackTrace();
                        continue;
                    }
                    mAreaDatas = new String[mAreaData.length()];
                    for (int m = 0; m < mAreaData.length(); m++) {
                        JSONObject mAreaObject = mAreaData.getJSONObject(m);
                        if (mAreaObject.has("s")) {
                            mAreaDatas[m] = mAreaObject.getString("s");
                        }else {
                            mAreaDatas[m] = "unknown area";
                        }
                    }
                    mAreaDataMap.put(mCityStr, mAreaDatas);
                }
                mCitiesDataMap.put(mProvinceStr, mCitiesDatas);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the whole asset decoded as UTF-8, or null when opening or reading throws
     * IOException.
     */
    private String InitData() {
        String str = null;
        StringBuffer sb = new StringBuffer();
        AssetManager am = this.getAssets();
        try {
            InputStream is = am.open("city.json");
            int len = -1;
            byte[] buf = new byte[is.available()];
            while ((len = is.read(buf)) != -1) {
                sb.append(new String(buf, 0, len, "utf-8"));
            }
            is.close();
            str = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves all three lists, so the ListView's id picks which level was tapped.
        switch (parent.getId()) {
            case R.id.lv_province:
                selectedPro = mProvinceAdapter.getItem(position);
                // A province tap hides the districts and clears setaddress so that an earlier
                // district cannot be saved under the new province; the districts reappear only
                // after a city tap.
                mLv_district.setVisibility(View.INVISIBLE);
                setaddress = "";
                updateCity(selectedPro);
                layout_show_pop.setText(selectedPro);
                break;

            case R.id.lv_city:
                // updateArea may hide this list again if the chosen city has no districts.
                mLv_district.setVisibility(View.VISIBLE);
                setaddress = "";
                TextView tvCity = (TextView) view.findViewById(R.id.tv_name);
                // The tapped row turns orange and the previously tapped row goes back to grey. The
                // previous position starts at 0. Only a row still on screen is recoloured; rows are
                // children counted from the first visible one.
                tvCity.setTextColor(Color.parseColor("#ff6c00"));
                // Example: if the first visible position is 5 and the previous position is 7, the
                // old row is child 2; if that row has scrolled off, getChildAt returns null and no
                // recolouring happens.
                View prevCityRow = parent.getChildAt(prevousCityPosition - parent.getFirstVisiblePosition());
                if (prevousCityPosition != position && prevCityRow != null) {
                    TextView prevCityView = (TextView)prevCityRow.findViewById(R.id.tv_name);
                    prevCityView.setTextColor(Color.parseColor("#989898"));
                }
                prevousCityPosition = position;
                selectedCity = mCityAdapter.getItem(position);
                updateArea(selectedCity);
                layout_show_pop.setText(selectedPro + "," + selectedCity);
                break;

            case R.id.lv_district:
                TextView tvDistrict = (TextView) view.findViewById(R.id.tv_name);
                tvDistrict.setTextColor(Color.parseColor("#ff6c00"));
                // Same recolouring as in the city list, tracked through a separate previous
                // position for districts.
                View prevDistrictRow = parent.getChildAt(prevousDistrictPosition - parent.getFirstVisiblePosition());
                if (prevousDistrictPosition != position && prevDistrictRow != null) {
                    TextView prevDistrictView = (TextView)prevDistrictRow.findViewById(R.id.tv_name);
                    prevDistrictView.setTextColor(Color.parseColor("#989898"));
                }
                prevousDistrictPosition = position;
                selectedArea = mDistrictAdapter.getItem(position);
                layout_show_pop.setText(selectedPro + " ,"+selectedCity+","+selectedArea);
                // Example: province P, city C and district D give "P,C,D", which carRailSave
                // sends; the label text above uses a slightly different separator.
                setaddress = selectedPro + "," + selectedCity + "," + selectedArea;
                // The popup closes only once all three levels are chosen; province and city taps
                // leave it open.
                mPw.dismiss();
                break;

            default:
                break;
        }
    }
}
