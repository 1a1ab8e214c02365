/*
 * Text view that draws in a font read from the app assets; all three constructors run the same
 * setup, which applies one font object shared by every instance.
 */
package com.valrera.android.xsbusi.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class GameTextView extends AppCompatTextView {
    public GameTextView(Context context) {
        super(context);
        initView();
    }
    /**
     * Null until the first view is built; afterwards every view reuses this object.
     */
    public static Typeface mhtTypeFace;
    public GameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GameTextView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        if(mhtTypeFace == null){
            mhtTypeFace = Typeface.createFromAsset(getContext().getAssets(),
                    "font/mht.ttf");
            setTypeface(mhtTypeFace);
        }else {
            setTypeface(mhtTypeFace);
        }
    }

}
