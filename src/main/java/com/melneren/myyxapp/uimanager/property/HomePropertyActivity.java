/*
 * Opens a property-management home screen for one role, reading the role code, manager type,
 * village id and menu list from the launching Intent. initView fetches the villages bound to the
 * role and, if any come back, titles the screen with the first one's name, cut to five characters,
 * followed by the manager type. Whether that request succeeds or fails, initVillageFunction then
 * joins the menu labels into a comma-separated string, maps it to grid entries and shows them;
 * tapping an entry opens the matching village function for the village id.
 */
package com.melneren.myyxapp.uimanager.property;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.VillageFunctionGridAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.config.VillageFunction;
import com.melneren.myyxapp.entity.IdentidyBindVillageBean;
import com.melneren.myyxapp.entity.MyIdentyBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uiuser.my.chat.MyMessageActivity;
import com.melneren.myyxapp.utils.Apputils;

import java.util.ArrayList;
import java.util.List;

public class HomePropertyActivity extends BaseTitleActivity {

    /**
     * Intent extra keys read in initView; the village id is read under the literal key "villageId"
     * instead.
     */
    public static final String FATHER_MANAGER = "isFather";
    public static final String ROLE_CODE = "role_code";
    public static final String MANAGER_TYPE = "manager_type";
    public static final String MENU = "menu";

    /**
     * Public and static, set from the Intent in initView; a grid tap parses it with
     * Integer.parseInt, so it needs to hold a decimal integer by then.
     */
    public static String village_id = "";

    private String manager_type = "";
    /**
     * Comma-joined menu labels built by initVillageFunction, also stored as the grid's tag to
     * detect an unchanged menu.
     */
    private String tagFunction = "";

    private GridView gridview_village;
    private String village_name = "";
    private String role_code = "";
    private boolean isFatherManager = false;

    private VillageFunctionGridAdapter villageFunctionGridAdapter;
    private RelativeLayout img_chat;
    private TextView tv_chat_num;
    private List<MyIdentyBean.MenusBean> listMenu;

    @Override
    protected int getViewId() {
        return R.layout.activity_home_property;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected void initView() {
        isFatherManager = getIntent().getBooleanExtra(FATHER_MANAGER, false);
        role_code = getIntent().getStringExtra(ROLE_CODE);
        village_id = getIntent().getStringExtra("villageId");
        manager_type = getIntent().getStringExtra(MANAGER_TYPE);
        // Unchecked cast of the serializable extra; it is null when no menu was passed, which
        // initVillageFunction replaces with an empty list.
        listMenu = (List<MyIdentyBean.MenusBean>) getIntent().getSerializableExtra(MENU);
        img_chat = findViewById(R.id.img_chat);
        tv_chat_num = findViewById(R.id.tv_chat_num);
        getRoleBindVillage();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the chat count shown in tv_chat_num is set
        // again each time.
        Apputils.setChatNum(tv_chat_num);
    }

    @Override
    protected void click() {
        img_chat.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, MyMessageActivity.class);
            }
        });
    }

    /**
     * 获取角色绑定的小区信息
     */
    private void getRoleBindVillage() {

        // The role code decides which bound villages the server returns.
        OkGo.<ResponseDataModel<List<IdentidyBindVillageBean>>>get(HttpAddress.IDENTIDY_MANAGER_VILLAGE_LIST)
                .tag(this)
                .params("role", role_code)
                .execute(new DialogCallback<ResponseDataModel<List<IdentidyBindVillageBean>>>(this) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<ResponseDataModel<List<IdentidyBindVillageBean>>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            // Only the first bound village names the title; a null or empty list
                            // leaves the empty title from setTitle.
                            if (response.body().data != null && response.body().data.size() > 0) {
                                village_name = response.body().data.get(0).name;
                                if (!Apputils.isEmpty(village_name)) {
                                    String shownName = village_name;
                                    // A seven-character name shows as its first five characters
                                    // followed by "..."; names of five characters or fewer are
                                    // shown whole.
                                    if (village_name.length() > 5) {
                                        shownName = village_name.substring(0, 5) + "...";
                                    }
                                    String titleName = shownName + "(" + manager_type + ")";
                                    tv_title_name.setText(titleName);
                                }
                            }
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                        // Called after both the success and error branches, as in onError, so the
                        // grid is built even when the title lookup fails.
                        initVillageFunction();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<ResponseDataModel<List<IdentidyBindVillageBean>>> response) {
                        Apputils.toastApiError(null);
                        initVillageFunction();
                    }
                });
    }

    //初始化九宫格小区功能
    private void initVillageFunction() {
        gridview_village = findViewById(R.id.gridview_village);
        if (listMenu == null) {
            listMenu = new ArrayList<>();
        }
        // Every label but the last gets a trailing comma: labels A, B and C produce "A,B,C".
        for (int i = 0; i < listMenu.size(); i++) {
            if (i == listMenu.size() - 1) {
                tagFunction += listMenu.get(i).label;
            } else {
                tagFunction += listMenu.get(i).label + ",";
            }
        }

        // If the grid already carries the same label string as its tag, the grid is left as it is.
        if (gridview_village.getTag() != null && tagFunction.equals((String) gridview_village.getTag())) {
            return;
        }
        gridview_village.setTag(tagFunction);

        // VillageFunction.getList turns the label string into grid entries; an empty result hides
        // the grid.
        List<VillageFunction> list = VillageFunction.getList(tagFunction);
        if (list.size() == 0) {
            gridview_village.setVisibility(View.GONE);
        } else {
            gridview_village.setVisibility(View.VISIBLE);
            Apputils.setFunctionHeight(gridview_village, list.size());
            // The adapter and click listener are created only once; later calls just hand the new
            // entries to refreshData.
            if (villageFunctionGridAdapter == null) {
                villageFunctionGridAdapter = new VillageFunctionGridAdapter(activity, new ArrayList<VillageFunction>());
                gridview_village.setAdapter(villageFunctionGridAdapter);
                gridview_village.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The tapped grid entry names the function; labels that map to no
                        // function have no entry.
                        String functionName = ((VillageFunction) adapterView.getItemAtPosition(i)).title;
                        // Passes the village id as an int and the village name from the title
                        // lookup, which stays empty if that lookup returned no village.
                        Apputils.goVillageFunction(HomePropertyActivity.this, functionName, false, Integer.parseInt(village_id), "", village_name, null);
                    }
                });
            }
            villageFunctionGridAdapter.refreshData(list);
        }
    }
}
