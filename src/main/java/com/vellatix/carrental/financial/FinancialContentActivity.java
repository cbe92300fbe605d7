/*
 * Lets the user pick a car valuation, a loan share and a term, then prices the loan and shows the
 * product's web pages. The product type and the serialized product come from the launching intent,
 * and `initView` stores them before the seekbars are set up from them. The valuation watcher and
 * both seekbars feed the shared `progresSeekbar` and `secondProgress` into
 * `getFinancialListResult`. That method sets `loan_amount` and `loan_cost_amount`, then updates
 * the labels, the pie chart and the `list` that the repayment dialog shows. Two radio tabs switch
 * the WebView between the product's detail URL and its Q&A URL.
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

@EActivity(R.layout.activity_financial_content)
public class FinancialContentActivity extends BaseActivity {

    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.title)
    TextView title;
    @ViewById(R.id.pie_repayment)
    PieChart pieRepayment;
    @ViewById(R.id.ll_parent)
    LinearLayout mParentView;
    @ViewById(R.id.first_seekbar)
    SeekBar firstSeekbar;
    @ViewById(R.id.second_seekbar)
    SeekBar secondSeekbar;
    @ViewById(R.id.day_or_month_payment)
    TextView day_or_month_payment;
    @ViewById(R.id.tv_month_payment_start)
    TextView tv_month_payment_start;
    @ViewById(R.id.tv_month_payment_middle)
    TextView tv_month_payment_middle;
    @ViewById(R.id.tv_month_payment_last)
    TextView tv_month_payment_last;
    @ViewById(R.id.tv_car_value)
    EditText tv_car_value;
    @ViewById(R.id.product_name)
    TextView product_name;
    @ViewById(R.id.ratingbar)
    RatingBar ratingbar;
    @ViewById(R.id.success_rate)
    TextView success_rate;
    @ViewById(R.id.apply_num)
    TextView apply_num;
    @ViewById(R.id.textLayout)
    TextMoveLayout textMoveLayout;
    @ViewById(R.id.repayment_detail)
    TextView repayment_detail;
    @ViewById(R.id.rb_product)
    RadioButton rb_product;
    @ViewById(R.id.rb_question)
    RadioButton rb_question;
    @ViewById(R.id.web_view_product)
    WebView webviewProduct;
    @ViewById(R.id.loan_limit)
    TextView loan_limite;
    @ViewById(R.id.loan_cast)
    TextView loan_caste;
    @ViewById(R.id.scrollView)
    ScrollView scrollView;
    @ViewById(R.id.rg_product_and_question)
    RadioGroup rg_product_and_question;
    @ViewById(R.id.layout_first_payment)
    View layout_first_payment;

    private TextView moveText;
    private RadioButton previousChecked;//上一个选中的RadioButton
    String productType;
    private GetFinancialProductResponse.DataListBean dataListBean;
    /**
     * Despite the comment, this is used only as the maximum of the first SeekBar (30 steps), not
     * as a ratio.
     */
    private double maxratio;//百分比
    DecimalFormat df = new DecimalFormat("0.00");
    private String loanAmountText;
    private TextPaint mPaint;
    private TextView tv_totle_num;
    private int mLeftMargin;
    /**
     * Financed share of the valuation in percent, from 50 to 80. It is always first SeekBar
     * progress plus 50, and it starts at 50 to match the initial "50" label.
     */
    private int progresSeekbar = 50;
    /**
     * Term used in the cost formula: days when `chargeType` is 0, periods when it is 1. It stays
     * 12 until the second SeekBar is released, unless `initDataView` lowers it to 1.
     */
    private int secondProgress = 12;
    /**
     * 0 means daily pricing and 1 means periodic pricing. Any other value leaves the term bar
     * unconfigured and the cost unchanged.
     */
    private int chargeType;
    private MergeShowExpressionDialog mDialog;
    /**
     * Both amounts are written only by `getFinancialListResult`, and the pie chart and
     * `AddListData` read them afterwards.
     */
    private double loan_amount;
    private double loan_cost_amount;
    private int screenWidth;
    /**
     * Rows for the repayment dialog in a fixed order. It is rebuilt on each successful calculation
     * and handed to the dialog as is.
     */
    ArrayList<String> list=new ArrayList<>();
    private ViewGroup.LayoutParams layoutParams;

    /**
     * Tab 切换
     */
    @Click({R.id.rb_product, R.id.rb_question})
    void onclick(View view) {
        // Each tab keeps its checked button in `previousChecked` so only that one is highlighted,
        // then reloads the WebView with that tab's path.
        switch (view.getId()) {
            case R.id.rb_product://产品详情
                previousChecked = rb_product;
                setCheckedTextColor(previousChecked);
                initProduct(dataListBean.detail_url);
                break;
            case R.id.rb_question://常见问题
                previousChecked = rb_question;
                setCheckedTextColor(previousChecked);
                initProduct(dataListBean.qa_url);
                break;
        }
    }

    /**
     * 立即申请
     */
    @Click(R.id.immediate_request)
    void ImmediateRequest() {
        // The product id is passed as a String extra, so `id` is joined with an empty string
        // first.
        ApprovalProgressActivity_.intent(this)
                .extra("productId",dataListBean.id + "")
                .start();
    }

    /**
     * 展示还款详情界面
     */
    @Click(R.id.repayment_detail)
    void repaymentDetail() {

        String carEstimatePrice = tv_car_value.getText().toString();
        // Only checks that the field is non-empty. The dialog shows whatever `list` the last
        // successful calculation left.
        if (!TextUtils.isEmpty(carEstimatePrice)) {
            showRepaymentDetailDialog();
        } else {
            Toast.makeText(this,"请输入车辆估值",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 添加列表数据
     */
    private void AddListData(){
        // Cleared first so repeated calculations do not append duplicate rows. Example: valuation
        // 100000 at 50% for 12 periods with rate 0.01 gives total ￥56000.00, loan ￥50000.00 and
        // cost ￥6000.00.
        list.clear();
        list.add("￥" + df.format(loan_amount + loan_cost_amount));
        list.add("￥"+df.format(loan_amount));
        list.add("￥"+tv_car_value.getText().toString());
        list.add(progresSeekbar+"%");
        list.add(secondProgress+"");
        // The term and the rate appear twice, at index 4/5 and again at 7/8, because the dialog
        // reads rows by position.
        list.add(dataListBean.loan_rate*100.0+"%");
        list.add("￥"+df.format(loan_cost_amount));
        list.add(secondProgress+"");
        list.add(dataListBean.loan_rate*100.0+"%");
        // The loan amount is repeated as the last row with leading spaces, unlike the first loan
        // row.
        list.add("    ￥"+df.format(loan_amount));


    }

    /**
     * 弹出还款详情对话框
     */
    private void showRepaymentDetailDialog() {
        // A new dialog is built on every tap, so it always gets the current `list`.
        mDialog = new MergeShowExpressionDialog(this, R.style.locationStyle,list);
        mDialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // The width is applied after `show()` so the dialog spans the full display width.
        lp.width = display.getWidth();//设置宽度
        mDialog.getWindow().setAttributes(lp);
    }

    /**
     * 初始化View
     */
    @AfterViews
    void initView() {
        setSupportActionBar(toolbar);
        //去掉默认的title
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //隐藏首付布局
        layout_first_payment.setVisibility(View.GONE);

        //设置导航条图标
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //根据分期产品类别设置title
        Intent intent = getIntent();
        productType = intent.getStringExtra("productType");
        // `Integer.parseInt` throws if the "productType" extra is missing or not numeric. Types
        // other than 1, 2, 5 and 6 keep the layout's default title.
        switch (Integer.parseInt(productType)){
            case 1:
                title.setText("新车库存融资");
                break;
            case 2:
                title.setText("二手车库存融资");
                break;
            case 5:
                title.setText("车抵贷");
                break;
            case 6:
                title.setText("商用车融资");
                break;
        }
        //透传的对象
        dataListBean = (GetFinancialProductResponse.DataListBean) intent.getSerializableExtra("FinancialProduct");
        // `dataListBean` must be present, because `chargeType` and every later step read from it.
        chargeType = dataListBean.charge_type;

        // Draws the placeholder state: with num 0 the pie becomes one full grey slice.
        showRepaymentPie(2, 0);//默认展示无数据的饼状图
        initDataView();//初始化控件和设置默认值
        //获取屏幕宽度
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        // The floating label must exist before `getChildenLayoutParams` attaches the listener that
        // moves it.
        setMoveTextView();//设置seekbar移动的提示文字
        getChildenLayoutParams();//获取子View的参数


        //默认选项卡位置
        rb_product.setChecked(true);
        previousChecked = rb_product;
        setCheckedTextColor(previousChecked);
        // Loads the detail page first, matching the tab checked just above.
        initProduct(dataListBean.detail_url);//产品详情
    }

    /**
     * 初始化控件和设置默认值
     */
    private void initDataView() {
        // First SeekBar progress runs 0–30, which `setMoveTextLayout` turns into 50–80%.
        maxratio = 30;
        firstSeekbar.setMax((int) maxratio);//设置第一个SeekBar的最大值
        firstSeekbar.setEnabled(true);
        switch (chargeType) {
            case 0:
                day_or_month_payment.setText("日供");
                // For daily pricing each SeekBar step is one day, from 0 to `due_time`.
                secondSeekbar.setMax(dataListBean.due_time);//设置第二个SeekBar最大值
                tv_month_payment_start.setText("0");
                tv_month_payment_last.setText(dataListBean.due_time + "天");
                break;
            case 1:
                day_or_month_payment.setText("月供");
                // Below 12 periods each step is one period. `secondProgress` starts at 1 because
                // step 0 is read as period 1.
                if (dataListBean.due_time < 12) {
                    secondProgress = 1;//少于12期时默认1期，即第二个SeekBar的起点
                }
                // The max is chosen so that the step count matches the mapping in
                // `onStopTrackingTouch`. Example: `due_time` 4 gives max 3, and steps 0–3 become
                // periods 1–4.
                switch (dataListBean.due_time) {
                    case 1:
                        secondSeekbar.setMax(1);//设置第二个SeekBar最大值
                        tv_month_payment_last.setText("1期");
                        break;
                    case 2:
                        secondSeekbar.setMax(1);//设置第二个SeekBar最大值
                        tv_month_payment_start.setText("1期");
                        tv_month_payment_last.setText("2期");
                        break;
                    case 3:
                        secondSeekbar.setMax(2);//设置第二个SeekBar最大值
                        tv_month_payment_start.setText("1期");
                        tv_month_payment_middle.setText("2期");
                        tv_month_payment_last.setText("3期");
                        break;
                    case 4:
                        secondSeekbar.setMax(3);//设置第二个SeekBar最大值
                        tv_month_payment_start.setText("1期");
                        tv_month_payment_last.setText("4期");
                        break;
                    case 5:
                        secondSeekbar.setMax(4);//设置第二个SeekBar最大值
                        tv_month_payment_start.setText("1期");
                        tv_month_payment_last.setText("5期");
                        break;
                    case 6:
                        secondSeekbar.setMax(5);//设置第二个SeekBar最大值
                        tv_month_payment_start.setText("1期");
                        tv_month_payment_middle.setText("3期");
                        tv_month_payment_last.setText("6期");
                        break;
                    // A 12-period product has a one-step bar already at its end. Its only possible
                    // term is 12.
                    case 12:
                        secondSeekbar.setMax(1);//设置第二个SeekBar最大值
                        secondSeekbar.setProgress(1);
                        secondSeekbar.setEnabled(true);

                        tv_month_payment_last.setText("12期");
                        break;
                    case 24:
                        secondSeekbar.setMax(1);//设置第二个SeekBar最大值
                        tv_month_payment_start.setText("12期");
                        tv_month_payment_last.setText("24期");
                        break;
                    case 36:
                        // A 36-period product uses a 0–30 bar that the change listener snaps to 0,
                        // 15 or 30, which stand for 12, 24 and 36.
                        secondSeekbar.setMax(30);//设置第二个SeekBar最大值
                        tv_month_payment_start.setText("12期");
                        tv_month_payment_middle.setText("24期");
                        tv_month_payment_last.setText("36期");
                        secondSeekbar.setEnabled(true);
                        break;
                    // Any other term of 12 or more gets three stops, read as 12, 24 and 36
                    // periods.
                    default:
                        secondSeekbar.setMax(2);//设置第二个SeekBar最大值
                        tv_month_payment_start.setText("12期");
                        tv_month_payment_middle.setText("24期");
                        tv_month_payment_last.setText("36期");
                        secondSeekbar.setEnabled(true);
                        break;
                }
                break;
        }
        // Scrolls back to the top after the content is filled.
        scrollView.smoothScrollTo(0,0);

        product_name.setText(dataListBean.name);
        ratingbar.setRating(dataListBean.favorable_rate);//好评率
        // `success_rate` is a fraction, so 0.85 shows as "成功率 85.0%".
        success_rate.setText("成功率 " + dataListBean.success_rate * 100.0 + "%");
        apply_num.setText(dataListBean.apply_number + " 人已申请");
        //监听EditText
        tv_car_value.addTextChangedListener(textWatcher);
        //监听SeekBar滑动停止后
        secondSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                switch (chargeType) {
                    case 0:

                        break;
                    case 1:
                        // Snaps the 36-period bar to three stops: 1–15 go to 15, 16–30 go to 30,
                        // and 0 stays 0. Each snapped value maps to itself, so the nested
                        // `setProgress` settles.
                        if (dataListBean.due_time == 36) {
                            if (seekBar.getProgress() >= 1 && seekBar.getProgress() <= 15) {
                                secondSeekbar.setProgress(15);

                            } else if (seekBar.getProgress() >= 15 && seekBar.getProgress() <= 30) {
                                secondSeekbar.setProgress(30);
                            } else {
                                secondSeekbar.setProgress(0);
                            }

                        }
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The term is only committed on release, so dragging does not recalculate on every
                // step.
                switch (chargeType) {
                    case 0:
                        secondProgress = secondSeekbar.getProgress();//第二个SeekBar的进度值
                        break;
                    case 1:
                        if (dataListBean.due_time == 36) {
                            // The three snapped stops become terms: 0 gives 12, 15 gives 24, 30
                            // gives 36.
                            if (secondSeekbar.getProgress() >= 1 && secondSeekbar.getProgress() <= 15) {
                                secondProgress = 24;
                            } else if (secondSeekbar.getProgress() >= 15 && secondSeekbar.getProgress() <= 30) {
                                secondProgress = 36;
                            } else {
                                secondProgress = 12;
                            }
                        } else if (dataListBean.due_time < 12) {
                            //少于12期时每格一期
                            secondProgress = Math.min(secondSeekbar.getProgress() + 1, dataListBean.due_time);
                        } else {
                            // For a 12-period product, progress 1 is not above 12, so it falls to
                            // the else branch and stays 12. For 24 periods, progress 1 gives 24.
                            if (secondSeekbar.getProgress() == 1 && dataListBean.due_time > 12) {
                                secondProgress = 24;
                            } else if (secondSeekbar.getProgress() == 2) {
                                secondProgress = 36;
                            } else {
                                secondProgress = 12;
                            }
                        }
                        break;
                }
                //根据车辆估值计算融资额度和融资成本
                String carEstimatePrice = tv_car_value.getText().toString();
                if (!TextUtils.isEmpty(carEstimatePrice)){
                    getFinancialListResult(carEstimatePrice);
                }

            }
        });

    }


    /**
     * 监听EditText
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The field is read directly rather than from `s`. Any exception from the calculation
            // is dropped so that typing continues.
            String carEstimatePrice = tv_car_value.getText().toString();
            try {
                if (!TextUtils.isEmpty(carEstimatePrice)) {
                    getFinancialListResult(carEstimatePrice);
                }
            } catch (Exception e) {

            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * seekbar跟随移动提示数字
     */
    private void getChildenLayoutParams() {
        // The first child must have `MarginLayoutParams`, or this cast throws. Its left margin is
        // used to offset the floating label.
        View childAt = mParentView.getChildAt(0);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) childAt.getLayoutParams();
        mLeftMargin = marginLayoutParams.leftMargin;

        firstSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving the label also updates `progresSeekbar`, so the ratio changes while
                // dragging but prices are only recalculated on release.
                setMoveTextLayout();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //根据车辆估值计算融资额度和融资成本
                String carEstimatePrice = tv_car_value.getText().toString();
                if (!TextUtils.isEmpty(carEstimatePrice)){
                    getFinancialListResult(carEstimatePrice);
                }
            }
        });
    }


    private void setMoveTextLayout() {
        // Created once and reused for each measurement during a drag.
        if (mPaint == null) {
            mPaint = new TextPaint();
        }

        //获取TextView上字的宽
        float measureText = mPaint.measureText(moveText.getText().toString().trim());

        //获取seekbar进度条的Bounds
        Rect bounds = firstSeekbar.getProgressDrawable().getBounds();
        // Centres the label over the thumb. Example: track width 600, progress 15, max 30 gives
        // 300; minus half a 14px text width gives 293; then the margin converted by `px2dip` is
        // added. The first term uses integer division.
        int xFloat = (int) ((bounds.width() * firstSeekbar.getProgress() / (firstSeekbar.getMax())) - (measureText / 2)+ (DensityUtil.px2dip(this,mLeftMargin)));
        // Lays out the label directly instead of through layout params, so the next layout pass
        // may move it again.
        moveText.layout(xFloat, 20, screenWidth, 80);
        // This is the only place the financed percentage changes. Progress 0–30 gives 50–80.
        progresSeekbar = firstSeekbar.getProgress() + 50;
        moveText.setText("" + progresSeekbar);
    }

    /**
     * 获取跟随移动的TextView
     */

    private void setMoveTextView() {
        // The label starts as "50" to match the initial `progresSeekbar` value and sits near the
        // left edge.
        moveText = new TextView(this);
        moveText.setText("50");
        moveText.setTextColor(Color.rgb(0, 161, 229));
        moveText.setTextSize(12);
        layoutParams = new ViewGroup.LayoutParams(
                screenWidth, 50);
        textMoveLayout.addView(moveText, layoutParams);
        moveText.layout(5, 20, screenWidth, 80);
    }

    /**
     * 加载产品详情连接
     */
    private void initProduct(String productUrl) {
        // Settings are reapplied on each tab switch before loading. JavaScript is on and the app
        // cache is off.
        WebSettings webSettings = webviewProduct.getSettings();
        webviewProduct.requestFocusFromTouch();
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setJavaScriptEnabled(true); //设置支持Javascript
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setBuiltInZoomControls(false); //不显示缩放控件
        //关于内容自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // The product field holds only a path, which is joined onto the root URL from resources.
        webviewProduct.loadUrl(getString(R.string.financial_web_root_url) + productUrl);



    }

    /**
     * 设置Tab字体颜色
     */
    private void setCheckedTextColor(RadioButton previousChecked) {
        // Both tabs are reset to the inactive color first, so only a checked button gets the
        // highlight color.
        rb_product.setTextColor(Color.parseColor("#c8c8c8"));
        rb_question.setTextColor(Color.parseColor("#c8c8c8"));
        if (previousChecked.isChecked()) {
            previousChecked.setTextColor(Color.parseColor("#ff6c00"));
        }
    }

    /**
     * 根据车辆估值计算融资额度和融资成本
     */
    @UiThread
    void getFinancialListResult(String carEstimatePrice) {
        // Through the generated subclass, `@UiThread` makes this run on the UI thread. `ratio`
        // comes from the first SeekBar, for example 65 gives 0.65.
        double ratio = progresSeekbar / 100.0;
        try {
            // Parsing first means an unparseable entry leaves the previous amounts, labels and
            // chart untouched.
            loan_amount = Double.parseDouble(carEstimatePrice) * ratio;
        } catch (NumberFormatException e) {
            // a partial entry such as a lone "." is no value yet: the figures stay as they are
            return;
        }
        switch (chargeType) {
            case 0:
                // Daily cost divides by 10. Example: loan 50000, 30 days, rate 0.001 gives 50000 ×
                // 30 × 0.001 / 10 = 150.
                loan_cost_amount = loan_amount * secondProgress * dataListBean.loan_rate / 10.0;//融资成本

                break;
            case 1:
                // Periodic cost has no divisor. Example: 50000 × 12 × 0.01 = 6000.
                loan_cost_amount = loan_amount * secondProgress * (dataListBean.loan_rate);//融资成本
                break;
        }
        loanAmountText = df.format(loan_amount);
        loan_limite.setText("￥" + loanAmountText);
        loan_caste.setText("￥" + df.format(loan_cost_amount));
        // `num` is the total repayment, and the pie splits it into loan and cost shares.
        double num = loan_amount + loan_cost_amount;
        //直接计算添加数据
        AddListData();
        // With the sample numbers, the slices are 50000/56000 ≈ 0.893 and 6000/56000 ≈ 0.107.
        showRepaymentPie(2, num);

    }

    /**
     * 饼图
     */
    private void showRepaymentPie(int count, double num) {
        String[] mParties = new String[]{"", ""};
        float[] mAmount;
        // A total of 0 would divide by zero, so a fixed 1:0 split draws a single full slice
        // instead.
        if (num == 0) {
            mAmount = new float[]{1, 0};
        } else {
            mAmount = new float[]{(float) (loan_amount / num), (float) (loan_cost_amount / num)};
        }
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        // `count` must not exceed 2, the size of `mParties` and `mAmount`. All callers pass 2.
        for (int i = 0; i < count; i++) {
            xVals.add(i, mParties[i]);
            yVals1.add(new Entry(mAmount[i], i));
        }
        PieDataSet dataSet = new PieDataSet(yVals1, "");

        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(getResources().getColor(R.color.text_bottom_color));
        colors.add(getResources().getColor(R.color.pie_green));//绿色
        // The placeholder is drawn in one grey color. Real data uses the two-color list, with loan
        // first and cost second.
        if (num == 0) {
            dataSet.setColor(getResources().getColor(R.color.light_gray));

        } else {
            dataSet.setColors(colors);
        }
        PieData data = new PieData(xVals, dataSet);
        // Text size 0 hides the slice values. Slice labels are also empty strings, so the chart
        // shows only proportions.
        data.setValueTextSize(0);

        pieRepayment.getLegend().setEnabled(false);
        pieRepayment.setUsePercentValues(true);
// 设置描述
        pieRepayment.setDescription("");
        pieRepayment.setNoDataText(getString(R.string.no_data));
        // Animates over 1000 ms each time new data is set, so every recalculation replays the
        // animation.
        pieRepayment.animateX(1000);
        pieRepayment.setData(data);
        pieRepayment.invalidate();

    }


}
