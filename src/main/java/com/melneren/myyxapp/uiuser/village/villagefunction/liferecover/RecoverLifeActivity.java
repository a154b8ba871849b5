/*
 * Shows the door-to-door recycling screen, with a fixed title and layout and the dark title bar
 * colour. Setup only looks up the picture-group view, and no click handling is attached.
 */
package com.melneren.myyxapp.uiuser.village.villagefunction.liferecover;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.view.PicGroupLayoutGroup;

public class RecoverLifeActivity extends BaseTitleActivity {


    private PicGroupLayoutGroup group_type;
    /*
    获取控件
     */
    @Override
    protected void initView() {

        // The reference is stored but not used anywhere else in this class.
        group_type=findViewById(R.id.group_type);
    }

    /*
    业务处理
     */
    @Override
    protected void click() {}

    /*
  layout布局ID
   */
    @Override
    protected int getViewId() {
        return R.layout.activity_recover_life;
    }

    /*
      动态设置标题
       */
    @Override
    protected String setTitle() {
        return "上门回收";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }


}
