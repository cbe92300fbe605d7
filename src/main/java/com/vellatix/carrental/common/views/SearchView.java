/*
 * A search bar composite: it inflates search_layout and wires up an input field, a back button and
 * a panel of four history entries. Releasing a touch on the input shows the back button and up to
 * four of the latest entries from the list given to setmSearcHistory; a release over the
 * right-hand icon area clears the text. The keyboard search action and taps on history entries
 * report a keyword through SearchViewListener. The back button clears the field, hides the panel
 * and reports a cancel. A TextWatcher keeps the clear icon shown only while there is text. The
 * history list must be set before the first touch, and the listener before any history tap, since
 * both are used there without checks.
 */
package com.vellatix.carrental.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatix.carrental.R;

import java.util.List;

public class SearchView extends LinearLayout {

    private Context mContext;
    private EditText etInput;
    private Button btnBack;
    private String hintAttr;
    private Drawable mSearchDrawable;
    private Drawable mClearDrawable;
    /**
     * Kept by reference and read on every touch, so changes the caller makes to the list show up
     * on the next tap.
     */
    private List<String> mData;
    private LinearLayout searchHistory;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private SearchViewListener mListener;

    /**
     * 接口
     */
    public interface SearchViewListener{
        public void onSearch(String string);
        public void onCancelSearch();
    }

    /**
     * 接口监听器
     */
    public void setSearchViewListener(SearchViewListener listener){
        mListener = listener;
    }

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; the layout is inflated before initViews because the
     * findViewById calls need its children.
     */
    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.search_layout, this);
        initViews(attrs);
    }
    public void setmSearcHistory(List<String> searchData){
        mData = searchData;
    }

    private void initViews(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SearchView);
        hintAttr = typedArray.getString(R.styleable.SearchView_svHint);
        typedArray.recycle();
        etInput = (EditText) findViewById(R.id.search_et_input);
        btnBack = (Button) findViewById(R.id.search_btn_back);
        searchHistory = (LinearLayout)findViewById(R.id.search_history);
        textView1 = (TextView)findViewById(R.id.textview1);
        textView2 = (TextView)findViewById(R.id.textview2);
        textView3 = (TextView)findViewById(R.id.textview3);
        textView4 = (TextView)findViewById(R.id.textview4);

        etInput.setHint(hintAttr);
        // Index 0 is the left drawable and index 2 the right one, so the layout must give the
        // input both, or setBounds throws. Bounds are set because setCompoundDrawables draws using
        // a drawable's own bounds.
        mSearchDrawable = etInput.getCompoundDrawables()[0];
        mSearchDrawable.setBounds(0,0,mSearchDrawable.getIntrinsicWidth(),mSearchDrawable.getIntrinsicHeight());

        mClearDrawable = etInput.getCompoundDrawables()[2];
        mClearDrawable.setBounds(0,0,mClearDrawable.getIntrinsicWidth(),mClearDrawable.getIntrinsicHeight());
        // The field starts empty, so the clear icon starts hidden. mClearDrawable keeps the
        // instance so it can be put back later.
        setClearIconVisible(false);

        //取消按钮事件
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also hides the clear icon, through
                // EditChangedListener.onTextChanged.
                etInput.setText("");
                btnBack.setVisibility(View.GONE);
                searchHistory.setVisibility(View.GONE);
                notifyCancelSearch();
            }
        });

        //点击编辑框时显示取消按钮和搜索历史
        etInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on the finger lift, so one tap runs this block once.
                if(event.getAction()==MotionEvent.ACTION_UP) {
                    btnBack.setVisibility(View.VISIBLE);
                    // The last entries are shown oldest first; with 6 entries, textView1 to
                    // textView4 show indices 2, 3, 4 and 5.
                    if(mData.size() > 0){
                        searchHistory.setVisibility(View.VISIBLE);
                        if(mData.size() == 1){
                           textView1.setText(mData.get(mData.size()-1));
                           textView1.setVisibility(VISIBLE);
                        }else if(mData.size() == 2){
                           textView1.setText(mData.get(mData.size()-2));
                           textView2.setText(mData.get(mData.size()-1));
                           textView1.setVisibility(VISIBLE);
                           textView2.setVisibility(VISIBLE);
                        }else if(mData.size() == 3){
                            textView1.setText(mData.get(mData.size()-3));
                            textView2.setText(mData.get(mData.size()-2));
                            textView3.setText(mData.get(mData.size()-1));
                            textView1.setVisibility(VISIBLE);
                            textView2.setVisibility(VISIBLE);
                            textView3.setVisibility(VISIBLE);
                        }else{
                            textView1.setText(mData.get(mData.size()-4));
                            textView2.setText(mData.get(mData.size()-3));
                            textView3.setText(mData.get(mData.size()-2));
                            textView4.setText(mData.get(mData.size()-1));
                            textView1.setVisibility(VISIBLE);
                            textView2.setVisibility(VISIBLE);
                            textView3.setVisibility(VISIBLE);
                            textView4.setVisibility(VISIBLE);
                        }
                    }
                    //通过求这个drawable的宽度和edittext的宽度差确定点击的位置，点中清除图标时清空文本
                    if(etInput.getCompoundDrawables()[2] == null){
                        setClearIconVisible(etInput.getText().length() > 0);
                    }else {
                        if (etInput.getCompoundDrawables()[2] != null) {
                            int x = (int) event.getX();
                            int y = (int) event.getY();
                            Rect rect = etInput.getCompoundDrawables()[2].getBounds();
                            int distance = 0;
                            // The hit band runs from 20px left of the right padding area to 20px
                            // beyond the inner padding edge. For example, width 600, total right
                            // padding 80 and padding 16 accept x between 500 and 604.
                            boolean isInnerWidth = x > (etInput.getWidth() - etInput.getTotalPaddingRight() - 20) &&
                                    x < (etInput.getWidth() - etInput.getPaddingRight() + 20);
                            boolean isInnerHeight = y > distance && y < etInput.getHeight();
                            if (isInnerWidth && isInnerHeight) {
                                etInput.setText("");
                            }
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch, for focus, the cursor
                // and the keyboard.
                return false;
            }
        });

        etInput.addTextChangedListener(new EditChangedListener());

        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action starts a search, but true is returned for every action,
                // so none reach the default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    notifyStartSearching(etInput.getText().toString());
                }
                return true;
            }
        });

        setHistoryOnclick();

    }

    /**
     * Each entry sends the text it currently shows as the keyword.
     */
    private void setHistoryOnclick(){
        textView1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = textView1.getText().toString();
                mListener.onSearch(keyword);
            }
        });
        textView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = textView2.getText().toString();
                mListener.onSearch(keyword);
            }
        });
        textView3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = textView3.getText().toString();
                mListener.onSearch(keyword);
            }
        });
        textView4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = textView4.getText().toString();
                mListener.onSearch(keyword);
            }
        });
    }

    /**
     * 开始搜索
     */
    private void notifyStartSearching(String text) {
        if (mListener != null) {
            // Reports the current input text, then dismisses the keyboard.
            mListener.onSearch(etInput.getText().toString());
        }
        //隐藏软件盘
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A toggle flips the keyboard's current state rather than hiding it for certain.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 点击返回按钮
     */
    private void notifyCancelSearch() {
        if (mListener != null) {
            mListener.onCancelSearch();
        }

        //隐藏软件盘
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Unlike the search path, this uses the input's window token to hide the keyboard
        // directly.
        imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
    }

    /**
     * 设置清除图标的显示与隐藏
     */

    protected void setClearIconVisible(boolean visible){
        // Only the right slot changes; the other three drawables are passed back so the search
        // icon stays.
        Drawable right = visible ? mClearDrawable : null;
        etInput.setCompoundDrawables(
                etInput.getCompoundDrawables()[0],
                etInput.getCompoundDrawables()[1],
                right,
                etInput.getCompoundDrawables()[3]);
    }

    /**
     * 设置编辑框的变化
     */
    private class EditChangedListener implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Runs on every change, including setText from code, so the icon tracks both typing
            // and clearing.
            setClearIconVisible(charSequence.length() > 0);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }


}
