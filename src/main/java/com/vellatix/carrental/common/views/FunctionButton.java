/*
 * A button shown as an icon above or beside a name, built with AndroidAnnotations. The constructor
 * stores the fbIcon resource id and the fbName text. The generated view then inflates
 * view_function_button, injects the @ViewById fields and calls afterView, which applies those
 * values. setIcon and setName write straight to the injected views, so they only work after
 * afterView has run.
 */
package com.vellatix.carrental.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatix.carrental.R;
import com.vellatix.carrental.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 功能按钮
 */
@EViewGroup(R.layout.view_function_button)
public class FunctionButton extends LinearLayout {

    @ViewById(R.id.layout)
    View mLayout;
    @ViewById(R.id.icon)
    ImageView mIconIv;
    @ViewById(R.id.name)
    TextView mNameTv;

    /**
     * Resource id from fbIcon; 0 means the attribute was absent.
     */
    int mIcon;
    String mName;

    public FunctionButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialise(attrs);
    }

    private void initialise(AttributeSet attrs)
    {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FunctionButton);
        mIcon = typedArray.getResourceId(R.styleable.FunctionButton_fbIcon, 0);
        mName = typedArray.getString(R.styleable.FunctionButton_fbName);
        typedArray.recycle();

    }

    /**
     * An icon id of 0 or an empty name hides that view with INVISIBLE, which keeps its space so
     * buttons in a row stay aligned.
     */
    @AfterViews
    void afterView()
    {
        if(mIcon != 0)
        {
            mIconIv.setImageResource(mIcon);
        }
        else
        {
            mIconIv.setVisibility(INVISIBLE);
        }
        if(StringUtils.IsNullOrEmpty(mName))
        {
            mNameTv.setVisibility(INVISIBLE);
        }
        else
        {
            mNameTv.setText(mName);
        }
    }

    /**
     * Does not restore visibility, so an icon hidden because fbIcon was unset stays invisible.
     */
    public void setIcon(int icon)
    {
        mIconIv.setImageResource(icon);
    }

    public void setName(String name)
    {
        mNameTv.setText(name);
    }
}
