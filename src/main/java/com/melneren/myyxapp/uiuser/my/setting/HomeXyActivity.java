/*
 * Shows two rows that each open WebActivity with a title and a page address. One row opens the
 * service statement and the other opens the privacy statement.
 */
package com.melneren.myyxapp.uiuser.my.setting;

import android.content.Intent;
import android.widget.LinearLayout;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.other.WebActivity;

public class HomeXyActivity extends BaseTitleActivity {

    private LinearLayout ll_user_xy;
    private LinearLayout ll_private_xy;

    @Override
    protected void initView() {
        ll_user_xy = findViewById(R.id.ll_user_xy);
        ll_private_xy = findViewById(R.id.ll_private_xy);
    }

    @Override
    protected void click() {
        ll_user_xy.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // WebActivity receives the title and url extras; the title shown is the service
                // statement heading.
                startActivity(new Intent(HomeXyActivity.this, WebActivity.class)
                        .putExtra("title","服务声明")
                        .putExtra("url","https://service.example/eua.html"));
            }
        });
        ll_private_xy.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // This is the same launch as the row above, with the privacy statement title and
                // its page address.
                startActivity(new Intent(HomeXyActivity.this, WebActivity.class)
                        .putExtra("title","隐私声明")
                        .putExtra("url","https://service.example/privacy.html"));
            }
        });
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_home_xy;
    }

    @Override
    protected String setTitle() {
        return "服务和隐私声明";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }
}
