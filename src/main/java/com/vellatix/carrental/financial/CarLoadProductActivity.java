/*
 * Shows one car-loan product and estimates its costs from a car value typed by the user. initView
 * reads the product type and the serialized product from the launching Intent. It then fills the
 * header and sets up three seekbars: first-payment percent, deposit percent and loan term. Typing
 * in the car value field, or releasing a seekbar, runs getFinancialListResult. That method reads
 * the percent and term fields and recomputes the amounts, which feed the labels, the pie chart and
 * the list for the repayment-detail dialog. Two radio tabs switch the WebView between the
 * product's detail page and its Q&A page.
 */
package com.vellatix.carrental.financial;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vellatix.carrental.R;
import com.vellatix.carrental.common.BaseActivity;
import com.vellatix.carrental.data.response.GetFinancialProductResponse;
import com.vellatix.carrental.utils.DensityUtil;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_car_load_product)
public class CarLoadProductActivity extends BaseActivity {

    @ViewById(R.id.product_name)
    TextView product_name;
    @ViewById(R.id.ratingbar)
    RatingBar ratingbar;
    @ViewById(R.id.success_rate)
    TextView success_rate;
    @ViewById(R.id.apply_num)
    TextView apply_num;
    @ViewById(R.id.ll_parent)
    LinearLayout mParentView;
    @ViewById(R.id.scrollView)
    ScrollView scrollView;
    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.pie_repayment)
    PieChart pieRepayment;
    @ViewById(R.id.rg_product_and_question)
    RadioGroup rg_product_and_question;
    @ViewById(R.id.rb_product)
    RadioButton rb_product;
    @ViewById(R.id.rb_question)
    RadioButton rb_question;
    @ViewById(R.id.first_seekbar)
    SeekBar firstSeekbar;
    @ViewById(R.id.second_seekbar)
    SeekBar secondSeekbar;
    @ViewById(R.id.third_seekbar)
    SeekBar thirdSeekbar;
    @ViewById(R.id.first_payment)
    TextView first_payment;
    @ViewById(R.id.loan_limit)
    TextView loan_limite;
    @ViewById(R.id.loan_cast)
    TextView loan_caste;
    @ViewById(R.id.textLayout)
    TextMoveLayout textMoveLayout;
    @ViewById(R.id.load_money_limit)
    TextView load_money_limit;
    @ViewById(R.id.tv_car_value)
    EditText tv_car_value;
    @ViewById(R.id.repayment_detail)
    TextView repayment_detail;
    @ViewById(R.id.tv_month_payment_start)
    TextView tv_month_payment_start;
    @ViewById(R.id.tv_month_payment_middle)
    TextView tv_month_payment_middle;
    @ViewById(R.id.tv_month_payment_last)
    TextView tv_month_payment_last;
    @ViewById(R.id.web_view_product)
    WebView webviewProduct;
    @ViewById(R.id.title)
    TextView title;
    @ViewById(R.id.layout_first_payment)
    View layout_first_payment;

    /**
     * Amounts in currency units, written only by getFinancialListResult and read afterwards by
     * AddListData and showRepaymentPie.
     */
    private double firstPayforLoad;
    private double cash_deposit;
    private double loan_amount;
    private double loan_cost_amount;

    /**
     * Fixed at 60 by initDataView and used as the first seekbar's max, so the first payment ranges
     * from 0 to 60 percent of the car value.
     */
    private double maxratio;
    DecimalFormat df =  new DecimalFormat("0.00");
    /**
     * First-payment percent; written only by setMoveTextLayout when the first seekbar moves.
     */
    private int progresSeekbar = 0 ;
    /**
     * Deposit percent; starts at 30 to match the progress initDataView gives secondSeekbar.
     */
    private int secondProgress = 30;
    /**
     * Loan term in months (12, 24 or 36), multiplied into the loan cost.
     */
    private int thirdProgress = 12;

    private TextView moveText;
    private ViewGroup.LayoutParams layoutParams;
    private TextPaint mPaint;
    private int screenWidth;
    private int mLeftMargin;
    private ShowExpressionDialog mDialog ;
    /**
     * Set in initView from the Intent and dereferenced without a null check by the click handlers,
     * initDataView and the cost calculation.
     */
    private GetFinancialProductResponse.DataListBean dataListBean;
    private RadioButton previousChecked;
    String productType;
    /**
     * Rebuilt in place by AddListData and handed to ShowExpressionDialog each time the repayment
     * detail is shown.
     */
    ArrayList<String> list = new ArrayList<String>();



    /**
     * Records the tapped tab, recolours both tabs and loads that tab's relative URL into the
     * shared WebView.
     */
    @Click({R.id.rb_product,R.id.rb_question})
    void onclick(View view){
        switch (view.getId()) {
            case R.id.rb_product:
                previousChecked = rb_product;
                setCheckedTextColor(previousChecked);
                initProduct(dataListBean.detail_url);
                break;
            case R.id.rb_question:
                previousChecked = rb_question;
                setCheckedTextColor(previousChecked);
                initProduct(dataListBean.qa_url);
                break;
        }
    }

    @Click(R.id.apply_financial)
    void ImmediateRequest() {
        // The product id is passed as a String extra, built from the bean's id by string
        // concatenation.
        ApprovalProgressActivity_.intent(this)
                .extra("productId", dataListBean.id + "")
                .start();
    }

    /**
     * The detail dialog is shown only once a car value has been typed; otherwise a short toast
     * asks for it.
     */
    @Click(R.id.repayment_detail)
    void repaymentDetail(){
        String carEstimatePrice = tv_car_value.getText().toString();
        if (!TextUtils.isEmpty(carEstimatePrice)){
            showRepaymentDetailDialog();
        }else {
            Toast.makeText(this,"请输入车辆估值",Toast.LENGTH_SHORT).show();
        }
    }

    private void showRepaymentDetailDialog() {
        mDialog = new ShowExpressionDialog(CarLoadProductActivity.this, R.style.locationStyle,list);
        mDialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // The width is applied after show(), when the dialog's window exists, and stretches the
        // dialog to the full display width.
        lp.width = display.getWidth();
        mDialog.getWindow().setAttributes(lp);
    }

    /**
     * Order matters: dataListBean must be read before initDataView and initProduct use it, and
     * screenWidth must be set before setMoveTextView sizes the moving label with it.
     */
    @AfterViews
    void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        productType = intent.getStringExtra("productType");
        // Integer.parseInt throws if the extra is missing or not numeric; values other than 3 and
        // 4 leave the title as the layout set it.
        switch (Integer.parseInt(productType)) {

            case 3:
                title.setText("新车贷款");
                break;
            case 4:
                title.setText("二手车贷款");
                break;
        }
        dataListBean = (GetFinancialProductResponse.DataListBean) intent.getSerializableExtra("FinancialProduct");
        load_money_limit.setText("保证金");
        // With num 0 the pie gets shares {1, 0} over two slices drawn in light gray, a placeholder
        // until a car value is entered.
        showRepaymentPie(2,0);

        initDataView();
        screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();

        setMoveTextView();
        getChildenLayoutParams();
        rb_product.setChecked(true);
        previousChecked = rb_product;
        setCheckedTextColor(previousChecked);
        initProduct(dataListBean.detail_url);
    }

    private void initDataView() {
        maxratio = (60);
        firstSeekbar.setMax((int) maxratio);
        firstSeekbar.setEnabled(true);
        secondSeekbar.setMax(30);
        secondSeekbar.setProgress(30);
        // The term seekbar's steps follow the product's due_time: 12 gives one step preset to 1,
        // 24 gives steps 0 to 1, and 36 or anything else gives steps 0 to 2.
        switch (dataListBean.due_time) {
            case 12:
                thirdSeekbar.setMax(1);
                thirdSeekbar.setProgress(1);
                thirdSeekbar.setEnabled(true);
                tv_month_payment_last.setText("12期");
                break;
            case 24:
                thirdSeekbar.setMax(1);
                tv_month_payment_start.setText("12期");
                tv_month_payment_last.setText("24期");
                break;
            case 36:
                thirdSeekbar.setMax(2);
                tv_month_payment_start.setText("12期");
                tv_month_payment_middle.setText("24期");
                tv_month_payment_last.setText("36期");
                thirdSeekbar.setEnabled(true);
                break;
            default:
                thirdSeekbar.setMax(2);
                tv_month_payment_start.setText("12期");
                tv_month_payment_middle.setText("24期");
                tv_month_payment_last.setText("36期");
                thirdSeekbar.setEnabled(true);
        }

        scrollView.smoothScrollTo(0,0);
        product_name.setText(dataListBean.name);
        ratingbar.setRating(dataListBean.favorable_rate);
        // success_rate is held as a fraction, so 0.85 displays as 85.0%.
        success_rate.setText("成功率 " + (dataListBean.success_rate * 100.0) + "%");
        apply_num.setText(dataListBean.apply_number + " 人已申请");
        tv_car_value.addTextChangedListener(textWatcher);
        // The deposit percent is picked up only when the thumb is released, and the figures are
        // recomputed only if a car value exists.
        secondSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                secondProgress = secondSeekbar.getProgress();
                String carEstimatePrice = tv_car_value.getText().toString();
                if (!TextUtils.isEmpty(carEstimatePrice)) {
                    getFinancialListResult(carEstimatePrice);
                }
            }
        });

        thirdSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Step to months: for a 24 or 36 month product, step 1 becomes 24; for a 12 month
            // product, step 1 stays 12 because due_time is not above 12. Step 2 always means 36,
            // and step 0 means 12.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // seekbar step -> loan term in months
                if (thirdSeekbar.getProgress() == 1 && dataListBean.due_time > 12){
                    thirdProgress = 24;
                }else if (thirdSeekbar.getProgress() == 2) {
                    thirdProgress = 36;
                }else{
                    thirdProgress = 12;
                }
                String carEstimatePrice = tv_car_value.getText().toString();
                if (!TextUtils.isEmpty(carEstimatePrice)) {
                    getFinancialListResult(carEstimatePrice);
                }
            }
        });
    }

    /**
     * The left margin of mParentView's first child offsets the moving label; the cast throws if
     * that child's layout params carry no margins.
     */
    private void getChildenLayoutParams() {
        View childAt = mParentView.getChildAt(0);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) childAt.getLayoutParams();
        mLeftMargin = marginLayoutParams.leftMargin;

        // Every progress change moves the label and records the percent, but the costs are
        // recomputed only on release.
        firstSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setMoveTextLayout();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                String carEstimatePrice = tv_car_value.getText().toString();
                if (!TextUtils.isEmpty(carEstimatePrice)) {
                    getFinancialListResult(carEstimatePrice);
                }

            }
        });
    }

    /**
     * Keeps the percent label above the thumb, and is also the only place progresSeekbar is
     * updated.
     */
    private void setMoveTextLayout() {

        if (mPaint == null) {
            mPaint = new TextPaint();
        }
        float measureText = mPaint.measureText(moveText.getText().toString().trim());
        Rect bounds = firstSeekbar.getProgressDrawable().getBounds();
        // x is track width × progress / max, minus half the label text width, plus the left margin
        // converted by px2dip. For a 600 px track at progress 30 of 60, that is 300 minus half the
        // text width plus the margin. The first product is integer division.
        int xFloat = (int) (bounds.width() * firstSeekbar.getProgress() / firstSeekbar.getMax() - measureText / 2
                + DensityUtil.px2dip(this,mLeftMargin));
        moveText.layout(xFloat, 20, screenWidth,80);
        progresSeekbar = firstSeekbar.getProgress();
        moveText.setText("" + progresSeekbar);
    }

    /**
     * Builds the floating percent label inside textMoveLayout, starting at "0" near the left edge.
     */
    private void setMoveTextView() {
        moveText = new TextView(this);
        moveText.setText("0");
        moveText.setTextColor(Color.rgb(0, 161, 229));
        moveText.setTextSize(12);
        layoutParams = new ViewGroup.LayoutParams(screenWidth,50);
        textMoveLayout.addView(moveText,layoutParams);
        moveText.layout(5,20,screenWidth,80);
    }

    private void initProduct(String url) {
        WebSettings webSettings = webviewProduct.getSettings();
        webviewProduct.requestFocusFromTouch();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The relative URL from the product is appended to the root URL held in a string resource.
        webviewProduct.loadUrl(getString(R.string.financial_web_root_url) + url);
    }

    /**
     * Resets both tabs to gray, then turns the given button orange only if it is the checked one.
     */
    private void setCheckedTextColor(RadioButton previousChecked) {
        rb_product.setTextColor(Color.parseColor("#c8c8c8"));
        rb_question.setTextColor(Color.parseColor("#c8c8c8"));
        if (previousChecked.isChecked()) {
            previousChecked.setTextColor(Color.parseColor("#ff6c00"));
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Recomputes on every keystroke; any exception thrown during the recompute is caught
            // and ignored, so typing is never interrupted.
            String carEstimatePrice = tv_car_value.getText().toString();
            try {
                if (!TextUtils.isEmpty(carEstimatePrice)) {
                    getFinancialListResult(carEstimatePrice);
                }
            }catch (Exception e){}
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    @UiThread
    void getFinancialListResult(String carEstimatePrice) {
        double carValue;
        try {
            carValue = Double.parseDouble(carEstimatePrice);
        } catch (NumberFormatException e) {
            // a partial entry such as a lone "." is no value yet: the figures stay as they are
            return;
        }
        // Example: a car value of 100000 with 20% first payment and 30% deposit gives 20000 and
        // 30000. That leaves a loan of 50000. Over 12 months at a loan_rate of 0.01, the cost is
        // 50000 × 12 × 0.01 = 6000.
        firstPayforLoad = carValue * (progresSeekbar / 100.0);
        cash_deposit = carValue * (secondProgress / 100.0);
        loan_amount = carValue - firstPayforLoad - cash_deposit;
        // loan_rate is applied once per month of the term.
        loan_cost_amount = loan_amount * thirdProgress * dataListBean.loan_rate;
        first_payment.setText("￥" +df.format(firstPayforLoad));
        loan_limite.setText("￥" + df.format(cash_deposit));
        loan_caste.setText("￥" + df.format(loan_cost_amount));
        // The pie total leaves out the loan principal, so the three slices are first payment,
        // deposit and loan cost. In the example, that total is 56000.
        double num = firstPayforLoad + loan_cost_amount +cash_deposit;
        AddListData();
        showRepaymentPie(3,num);
    }

    /**
     * Rebuilds the 17 positional strings for the detail dialog; the list holds values only, with
     * no labels.
     */
    private void AddListData() {

        list.clear();
        // The first payment, deposit and loan add up to the car value, so this first entry equals
        // the car value plus the loan cost.
        list.add("￥"+df.format(firstPayforLoad+cash_deposit+loan_amount+loan_cost_amount));
        list.add("￥" +df.format(firstPayforLoad));
        // The car value entries reuse the raw typed text rather than a formatted number.
        list.add("￥" + tv_car_value.getText().toString());
        list.add(progresSeekbar +"%");
        list.add("￥" + df.format(cash_deposit));
        list.add("￥" + tv_car_value.getText().toString());
        list.add(secondProgress +"%");
        list.add("￥" + df.format(loan_amount));
        list.add("￥" + tv_car_value.getText().toString());
        list.add("￥" +df.format(firstPayforLoad));
        list.add("  　 ￥" + df.format(cash_deposit));
        list.add(thirdProgress+"");
        // The rate is shown as a percent, so 0.01 appears as 1.0%.
        list.add((dataListBean.loan_rate * 100.0)+"%");
        list.add("￥" + df.format(loan_cost_amount));
        list.add(thirdProgress+"");
        list.add((dataListBean.loan_rate * 100.0)+"%");
        list.add("　￥"+df.format(loan_amount));
    }


    /**
     * count is the number of slices and must not exceed 3, the length of the label and share
     * arrays.
     */
    private void showRepaymentPie(int count,double num) {
        String[] pieLabels = new String[]{"","",""};
       float[] pieShares;
        if (num == 0){
            // With no total there is nothing to divide by, so a single full share draws a
            // placeholder.
            pieShares = new float[]{1,0,0};
        }else{
            // Each share is that amount's fraction of num: in the example, 20000/56000,
            // 30000/56000 and 6000/56000.
            pieShares =  new float[]{(float)(firstPayforLoad / num), (float)(cash_deposit / num), (float)(loan_cost_amount / num)};
        }

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        for (int xi = 0; xi < count; xi++) {
            xVals.add(xi, pieLabels[xi]);
            yVals.add(new Entry(pieShares[xi], xi));
        }
        PieDataSet yDataSet = new PieDataSet(yVals, "");
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(getResources().getColor(R.color.point_peak_green));
        colors.add(getResources().getColor(R.color.text_bottom_color));
        colors.add(getResources().getColor(R.color.pie_green));
        // The placeholder pie is drawn in a single gray; real data uses one colour per slice, in
        // the order of the shares.
        if(num == 0) {
            yDataSet.setColor(getResources().getColor(R.color.light_gray));
        }else{
            yDataSet.setColors(colors);
        }

        PieData data = new PieData(xVals, yDataSet);
        // A text size of 0 hides the slice values, so the chart shows proportions only.
        data.setValueTextSize(0);
        pieRepayment.getLegend().setEnabled(false);
        pieRepayment.setUsePercentValues(true);
        pieRepayment.setDescription("");
        pieRepayment.setNoDataText(getString(R.string.no_data));
        pieRepayment.animateX(1000);
        pieRepayment.setData(data);
        pieRepayment.invalidate();

    }
}
