/*
 * A compound view shows a row of five star images with a rating label beside it. initView inflates
 * a fresh row every time it runs, so heightSize and hideContent must be set first; hideLeavlDes
 * and setStarViewHeight do this before rebuilding. showStar and showCommentPopStar only redraw the
 * stars and label for a count. setStarViewHeight also turns the row into an input that starts at
 * five stars and reports each tapped star through ClickStarCallback.
 */
package com.melneren.myyxapp.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.utils.DensityUtil;

/**
 * 星星满意度查看按钮
 */
public class StarShowView extends LinearLayout {

    private Context context;
    private View viewR;
    /**
     * Row height in dp, turned into pixels with DensityUtil.dip2px when the row is added.
     */
    private float heightSize=20;
    /**
     * Read by initView; when true the freshly inflated label is hidden.
     */
    private boolean hideContent=false;
    private TextView tv_comment_leavl;

    private int drawableSelectNo = R.mipmap.img_star_no, drawableSelect = R.mipmap.img_star;
    /**
     * imageViewS[i] is bound to imageViewIdS[i]; index 0 is the leftmost star.
     */
    private ImageView[] imageViewS = new ImageView[5];
    private int[] imageViewIdS = new int[]{R.id.img_star1,R.id.img_star2,R.id.img_star3,R.id.img_star4,R.id.img_star5};

    public StarShowView(Context context) {
        this(context, null);
    }

    public StarShowView( Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarShowView( Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        context = getContext();

        // initView runs again on every height or label change; without this, each call would stack
        // another row.
        if (getChildCount() > 0) {
            removeAllViews();
        }

        // Inflated with a null parent, so its size comes from the LayoutParams passed to addView.
        viewR = LayoutInflater.from(context).inflate(R.layout.layout_img_star, null);
        addView(viewR, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(),heightSize)));

        for(int i=0;i<imageViewS.length;i++){
            imageViewS[i] = viewR.findViewById(imageViewIdS[i]);
            imageViewS[i].setImageResource(drawableSelectNo);
        }
        tv_comment_leavl = viewR.findViewById(R.id.tv_comment_leavl);
        if(hideContent){
            tv_comment_leavl.setVisibility(GONE);
        }
    }

    /**
     * Fills the first startIndex stars: 3 fills indices 0 to 2 and leaves 3 and 4 empty. Any value
     * of 1 or less, including 0, gets the lowest label and red text, though 0 fills no star.
     * Values above 5 fill all five stars and leave the label unchanged.
     */
    public void showStar(int startIndex){

        for(int i=0;i<imageViewS.length;i++){
            imageViewS[i].setImageResource(drawableSelectNo);
        }

        for(int i=0;i<imageViewS.length;i++){
            if(i<startIndex){
                imageViewS[i].setImageResource(drawableSelect);
            }
        }
        postInvalidate();

        //1：极差  2：较差  3：中等  4：好评  5：非常满意
        if(startIndex <=1) {
            tv_comment_leavl.setText("极差");
            tv_comment_leavl.setTextColor(Color.parseColor("#ff0000"));
        }else if(startIndex == 2){
            tv_comment_leavl.setText("较差");
            tv_comment_leavl.setTextColor(Color.parseColor("#ff0000"));
        }else if(startIndex == 3){
            tv_comment_leavl.setText("中等");
            tv_comment_leavl.setTextColor(Color.parseColor("#ff5300"));
        }else if(startIndex == 4){
            tv_comment_leavl.setText("好评");
            tv_comment_leavl.setTextColor(Color.parseColor("#8cc63f"));
        }else if(startIndex == 5) {
            tv_comment_leavl.setText("非常满意");
            tv_comment_leavl.setTextColor(Color.parseColor("#8cc63f"));
        }
    }

    /**
     * Fills the stars the same way but uses one text colour for every level. The label is set only
     * for 1 to 5, so any other value keeps the previous text.
     */
    public void showCommentPopStar(int startIndex){

        for(int i=0;i<imageViewS.length;i++){
            imageViewS[i].setImageResource(drawableSelectNo);
        }

        for(int i=0;i<imageViewS.length;i++){
            if(i<startIndex){
                imageViewS[i].setImageResource(drawableSelect);
            }
        }
        postInvalidate();

        tv_comment_leavl.setTextColor(Color.parseColor("#ff5300"));
        if(startIndex ==1){
            tv_comment_leavl.setText("极差");
        }else if(startIndex ==2){
            tv_comment_leavl.setText("较差");
        }else if(startIndex ==3){
            tv_comment_leavl.setText("中等");
        }else if(startIndex ==4){
            tv_comment_leavl.setText("好评");
        }else if(startIndex ==5){
            tv_comment_leavl.setText("非常满意");
        }
    }

    public void hideLeavlDes(float heightSize, boolean hideContent){
        this.heightSize = heightSize;
        this.hideContent = hideContent;
        // Only the old label is hidden here; initView then replaces it, and the new label is
        // hidden only when hideContent is true.
        tv_comment_leavl.setVisibility(GONE);
        // The rebuild discards the shown stars and any star click listeners, so the state must be
        // redrawn afterwards.
        initView();
    }

    public void setStarViewHeight(float heightSize){
        this.heightSize = heightSize;
        hideContent = false;
        tv_comment_leavl.setVisibility(VISIBLE);
        initView();

        // The rebuilt row starts at full rating.
        showCommentPopStar(5);
        for(int i=0;i<imageViewS.length;i++){
            // Copies i into a per-iteration local the lambda can capture; tapping star i reports i
            // + 1, in the range 1 to 5.
            int index = i;
            imageViewS[i].setOnClickListener(view -> {
                showCommentPopStar(index+1);
                // The callback is read at tap time, so it may be set before or after this method.
                if(clickStarCallback!=null){
                    clickStarCallback.clickIndex(index+1);
                }
            });
        }
    }

    private ClickStarCallback clickStarCallback;

    public void setStarClickListener(ClickStarCallback clickStarCallback){
        this.clickStarCallback = clickStarCallback;
    }

    public interface ClickStarCallback {
        void clickIndex(int startIndex);
    }
}
