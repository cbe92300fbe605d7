/*
 * Turns an XML-declared layout into a titled toolbar with a back icon. The constructor only reads
 * the ctTitle attribute. The real views come later: onFinishInflate inflates R.layout.toolbar into
 * this layout once, then afterInflate finds the title TextView and the Toolbar, applies the stored
 * title and sets the back drawable as the navigation icon. Because of this order, getTitleView and
 * getToolbar return null until inflation has finished.
 */
package com.vellatix.carrental.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellatix.carrental.R;

/**
 * 自定义标题栏
 */
public class CommonToolbar extends RelativeLayout {

    /**
     * Set on the first onFinishInflate so the toolbar layout is added only once, even if the
     * callback runs again.
     */
    private boolean alreadyInflated = false;
    private String titleAttr;
    private TextView title;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;

    public CommonToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise(attrs);
    }

    @Override
    protected void onFinishInflate() {
        if(!alreadyInflated){
            alreadyInflated = true;
            inflate(getContext(), R.layout.toolbar, this);
            afterInflate();
        }
        super.onFinishInflate();
    }

    /**
     * Runs from the constructor, before any child views exist, so it can only store the title for
     * afterInflate to use.
     */
    private void initialise(AttributeSet attrs){
        // The title is read here, before inflation, and applied in afterInflate. It is null when
        // the attribute is unset.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CommonToolbar);
        titleAttr = typedArray.getString(
                R.styleable.CommonToolbar_ctTitle
        );
        typedArray.recycle();
    }

    /**
     * Both ids must exist in R.layout.toolbar, or the casts yield null and the following setter
     * calls throw.
     */
    private void afterInflate(){
        title = (TextView)findViewById(R.id.toolbar_title);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        title.setText(titleAttr);
        toolbar.setNavigationIcon(R.drawable.back);

    }

    public TextView getTitleView()
    {
        return title;
    }

    public Toolbar getToolbar()
    {
        return toolbar;
    }

    private AppBarLayout getAppBarLayout()
    {
        return  appBarLayout;
    }
}
