/*
 * Lets the user bind an address in a village: pick an identity and an address type, then a
 * building, a unit if that building has units, and a room, and submit. initView reads the village
 * id from the intent and starts two requests: one shows or hides the address-type rows, the other
 * fills listData with the building tree that every picker reads. The pickers depend on each other
 * in order, and the click handlers enforce it through dongIndex, dyIndex and hasDy. Choosing a
 * different building or unit clears the picks below it, and the bind button re-checks every step
 * before joinVillage posts the address built from the shown labels.
 */
package com.melneren.myyxapp.uiuser.village.bindaddress;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.VillageDetailsBean;
import com.melneren.myyxapp.entity.VillageGridBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.pop.HostRulePop;
import com.melneren.myyxapp.view.pop.choiceaddress.SelectDongPop;
import com.melneren.myyxapp.view.pop.choiceaddress.SelectDyPop;
import com.melneren.myyxapp.view.pop.choiceaddress.SelectHomePop;

import java.util.List;

public class BindVillageIdentidyActivity extends BaseTitleActivity {

    /**
     * Village id from the launching intent's "villageId" extra; used in both lookup URLs and in
     * the join request.
     */
    private String village_id;

    private TextView tv_host_rule;

    private LinearLayout ll_host;
    private ImageView img_host;
    private TextView tv_host;

    private LinearLayout ll_name;
    private EditText et_input_name;

    private LinearLayout ll_frimary;
    private ImageView img_frimary;
    private TextView tv_frimary;

    private LinearLayout ll_zh;
    private ImageView img_zh;
    private TextView tv_zh;

    private LinearLayout ll_lc;
    private ImageView img_lc;
    private TextView tv_lc;

    private LinearLayout ll_bs;
    private ImageView img_bs;
    private TextView tv_bs;

    private View ll_bs_container;
    private TextView tv_dong;
    private LinearLayout ll_dy;
    private TextView tv_dy;


    private LinearLayout ll_select_dong;
    private LinearLayout ll_fj;
    private TextView tv_fj;

    private TextView tv_bind;

    /**
     * Windows returned by the pop helpers, kept so the back key can test isShowing and close them.
     */
    private PopupWindow popHostRule, popSelectHome;
    private HostRulePop hostRulePop;
    private SelectHomePop selectHomePop;

    private SelectDongPop selectDongPop;
    private SelectDyPop selectDyPop;

    /**
     * Null until villageGrid succeeds; the pickers and the bind button all refuse to go on while
     * it is null.
     */
    private List<VillageGridBean> listData;//楼宇号信息

    /**
     * -1 until an identity row is tapped; then 0, 1 or 2 as passed from click(), and sent to the
     * server unchanged.
     */
    private int selectIdentidy = -1;//当前选择的用户身份

    /**
     * Starts at 0, so 0 is sent unless the second address row is tapped.
     */
    private int selectAddressType = 0;//地址类型 0洋楼，1别墅
    private boolean hasDy = false;//当前选择的楼宇，是否需要有单元号
    /**
     * dongIndex is a position in listData and dyIndex a position in that building's children; -1
     * means nothing picked yet.
     */
    private int dongIndex = -1;//选择的栋数索引
    private int dyIndex = -1;//选择的单元数索引
    /**
     * An empty string means no room chosen; the bind button checks for it.
     */
    private String homeName = "";//选择的房间号


    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_bind_village_identidy;
    }

    @Override
    protected void initView() {
        village_id = getIntent().getStringExtra("villageId");
        tv_host_rule = findViewById(R.id.tv_host_rule);

        ll_host = findViewById(R.id.ll_host);
        img_host = findViewById(R.id.img_host);
        tv_host = findViewById(R.id.tv_host);

        ll_name = findViewById(R.id.ll_name);

        ll_frimary = findViewById(R.id.ll_frimary);
        img_frimary = findViewById(R.id.img_frimary);
        tv_frimary = findViewById(R.id.tv_frimary);

        ll_zh = findViewById(R.id.ll_zh);
        img_zh = findViewById(R.id.img_zh);
        tv_zh = findViewById(R.id.tv_zh);

        ll_lc = findViewById(R.id.ll_lc);
        img_lc = findViewById(R.id.img_lc);
        tv_lc = findViewById(R.id.tv_lc);

        ll_bs = findViewById(R.id.ll_bs);
        img_bs = findViewById(R.id.img_bs);
        tv_bs = findViewById(R.id.tv_bs);

        ll_bs_container = findViewById(R.id.ll_bs_container);

        tv_dong = findViewById(R.id.tv_dong);
        ll_dy = findViewById(R.id.ll_dy);
        tv_dy = findViewById(R.id.tv_dy);

        ll_select_dong = findViewById(R.id.ll_select_dong);

        ll_fj = findViewById(R.id.ll_fj);
        tv_fj = findViewById(R.id.tv_fj);

        tv_bind = findViewById(R.id.tv_bind);

        et_input_name = findViewById(R.id.et_input_name);

        // Both requests run at once and may finish in any order; until the grid one returns,
        // listData stays null.
        villageDetails(village_id);
        villageGrid(village_id);
    }

    @Override
    protected void click() {
        tv_host_rule.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                showHostRulePop();
            }
        });
        // Identity rows pass 0, 1 and 2; only 0 makes the name field visible and required.
        ll_host.setOnClickListener(v -> setSelectIdentidy(0));
        ll_frimary.setOnClickListener(v -> setSelectIdentidy(1));
        ll_zh.setOnClickListener(v -> setSelectIdentidy(2));

        // Address rows pass 0 and 1 to setSelectAddressType.
        ll_lc.setOnClickListener(v -> setSelectAddressType(0));
        ll_bs.setOnClickListener(v -> setSelectAddressType(1));

        ll_select_dong.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (listData == null) {
                    ToastUtils.showShort("网络异常，暂未获取到数据");
                    return;
                }
                selectDongPop();
            }
        });
        // The unit picker needs a building first, because it lists
        // listData.get(dongIndex).children.
        ll_dy.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (listData == null) {
                    ToastUtils.showShort("网络异常，暂未获取到数据");
                    return;
                }
                if (dongIndex == -1) {
                    ToastUtils.showShort("请先选择楼栋数");
                    return;
                }
                selectDyPop();
            }
        });
        // A unit is required only when the chosen building has units; otherwise rooms are read
        // straight from the building's children.
        ll_fj.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (listData == null) {
                    ToastUtils.showShort("网络异常，暂未获取到数据");
                    return;
                }
                if (dongIndex == -1) {
                    ToastUtils.showShort("请先选择楼栋数");
                    return;
                }
                if (dyIndex == -1 && hasDy) {
                    ToastUtils.showShort("请先选择单元数");
                    return;
                }
                selectHome();
            }
        });

        // Re-checks every step in picker order, since the user can tap bind having skipped any of
        // them; the name is checked only for identity 0.
        tv_bind.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (selectIdentidy == -1) {
                    ToastUtils.showShort("请选择您的身份");
                    return;
                }
                if (selectIdentidy == 0) {
                    if (et_input_name.getText().toString().trim().equals("")) {
                        ToastUtils.showShort("请填写用户姓名");
                        return;
                    }
                }
                if (selectAddressType == -1) {
                    ToastUtils.showShort("请选择您的住址类型");
                    return;
                }
                if (listData == null) {
                    ToastUtils.showShort("网络异常，暂未获取到数据");
                    return;
                }

                if (dongIndex == -1) {
                    ToastUtils.showShort("请先选择楼栋数");
                    return;
                }
                if (dyIndex == -1 && hasDy) {
                    ToastUtils.showShort("请先选择单元数");
                    return;
                }
                if (homeName.equals("")) {
                    ToastUtils.showShort("请选择房间号");
                    return;
                }
                joinVillage();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open room popup, then an open host-rule popup, consuming the key;
        // only when neither is showing does the activity handle back itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (selectHomePop != null && popSelectHome != null && popSelectHome.isShowing()) {
                selectHomePop.dismissPop();
                // Clearing both references means the next back press passes these checks and
                // reaches the default handling.
                popSelectHome = null;
                selectHomePop = null;
                return true;
            }
            if (hostRulePop != null && popHostRule != null && popHostRule.isShowing()) {
                hostRulePop.dismissPop();
                popHostRule = null;
                hostRulePop = null;
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected String setTitle() {
        return "绑定小区地址";
    }

    private void villageDetails(String villageId) {
        OkGo.<ResponseDataModel<VillageDetailsBean>>get(HttpAddress.VILLIAGE_DETAILS + villageId)
                .tag(this)
                .params("id", villageId)
                .execute(new JsonCallback<ResponseDataModel<VillageDetailsBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<VillageDetailsBean>> response) {
                        if (response.body() == null || response.body().errno != 0) {
                            ToastUtils.showShort(response.body().errmsg);
                            return;
                        }

                        // The first address row shows only when the village has floors; the villa
                        // container becomes INVISIBLE rather than GONE, so it still keeps its
                        // space in the layout.
                        ll_lc.setVisibility(response.body().data.hasFloor ? View.VISIBLE : View.GONE);
                        ll_bs_container.setVisibility(response.body().data.hasVilla?View.VISIBLE:View.INVISIBLE);
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<VillageDetailsBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void villageGrid(String villageId) {
        // The grid URL is the base address, then the village id, then "/grid".
        OkGo.<ResponseDataModel<List<VillageGridBean>>>get(HttpAddress.VILLIAGE_GRID + villageId + "/grid")
                .tag(this)
                .params("id", villageId)
                .execute(new JsonCallback<ResponseDataModel<List<VillageGridBean>>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<List<VillageGridBean>>> response) {
                        if (response.body() == null || response.body().errno != 0) {
                            ToastUtils.showShort(response.body().errmsg);
                            return;
                        }

                        // Stores the building tree; from here on the pickers can open.
                        listData = response.body().data;
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<List<VillageGridBean>>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void joinVillage() {
        // Builds the address from the shown labels joined by "-": building "3", unit "2", room
        // "501" gives "3-2-501", and without units "3-501".
        String dong = tv_dong.getText().toString().trim() + "-";

        String address = "";
        if (hasDy) {
            String dy = tv_dy.getText().toString().trim() + "-";
            address = dong + dy + homeName;
        } else {
            address = dong + homeName;
        }

        // A name is sent only for identity 0; any other identity sends an empty string.
        String name = "";
        if (selectIdentidy == 0) {
            name = et_input_name.getText().toString().trim();
        }
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.JOIN_VILLAGE)
                .tag(this)
                .upJson(
                        GetApiJsonUtils.getVillageJoinJson(
                                address,
                                false,
                                "",
                                name,
                                selectIdentidy,
                                selectAddressType,
                                village_id
                        ))
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() == null || response.body().errno != 0) {
                            Apputils.toastApiError(response.body().errmsg);
                            return;
                        }
                        ToastUtils.showShort("加入成功");
                        // The screen closes only after the server accepts the join.
                        finishSelf();
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void setSelectIdentidy(int type) {
        //type身份，0时需填写姓名
        selectIdentidy = type;
        // Each branch gives one row the 8cc63f background, white text and its selected icon, and
        // resets the other two to the ffffff look; any type other than 0 or 1 highlights the third
        // row.
        if (type == 0) {
            ll_host.setBackground(getResources().getDrawable(R.drawable.shape_6_corner_8cc63f));
            tv_host.setTextColor(getResources().getColor(R.color.white));
            img_host.setImageResource(R.mipmap.img_host_select);

            ll_frimary.setBackground(getResources().getDrawable(R.drawable.shape_6_corner_ffffff));
            tv_frimary.setTextColor(getResources().getColor(R.color.black));
            img_frimary.setImageResource(R.mipmap.img_frimary_select_no);

            ll_zh.setBackground(getResources().getDrawable(R.drawable.shape_6_corner_ffffff));
            tv_zh.setTextColor(getResources().getColor(R.color.black));
            img_zh.setImageResource(R.mipmap.img_zh_select_no);

            // The name field is shown only for identity 0 and hidden for the other two.
            ll_name.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            ll_host.setBackground(getResources().getDrawable(R.drawable.shape_6_corner_ffffff));
            tv_host.setTextColor(getResources().getColor(R.color.black));
            img_host.setImageResource(R.mipmap.img_host_select_no);

            ll_frimary.setBackground(getResources().getDrawable(R.drawable.shape_6_corner_8cc63f));
            tv_frimary.setTextColor(getResources().getColor(R.color.white));
            img_frimary.setImageResource(R.mipmap.img_frimary_select);

            ll_zh.setBackground(getResources().getDrawable(R.drawable.shape_6_corner_ffffff));
            tv_zh.setTextColor(getResources().getColor(R.color.black));
            img_zh.setImageResource(R.mipmap.img_zh_select_no);

            ll_name.setVisibility(View.GONE);
        } else {
            ll_host.setBackground(getResources().getDrawable(R.drawable.shape_6_corner_ffffff));
            tv_host.setTextColor(getResources().getColor(R.color.black));
            img_host.setImageResource(R.mipmap.img_host_select_no);

            ll_frimary.setBackground(getResources().getDrawable(R.drawable.shape_6_corner_ffffff));
            tv_frimary.setTextColor(getResources().getColor(R.color.black));
            img_frimary.setImageResource(R.mipmap.img_frimary_select_no);

            ll_zh.setBackground(getResources().getDrawable(R.drawable.shape_6_corner_8cc63f));
            tv_zh.setTextColor(getResources().getColor(R.color.white));
            img_zh.setImageResource(R.mipmap.img_zh_select);

            ll_name.setVisibility(View.GONE);
        }
    }

    private void setSelectAddressType(int type) {
        //住宅类型 0洋楼，1别墅
        selectAddressType = type;
        // Type 0 highlights the first row; any other value highlights the second and resets the
        // first.
        if (type == 0) {
            img_lc.setImageResource(R.mipmap.img_lc_select);
            tv_lc.setTextColor(getResources().getColor(R.color.white));
            ll_lc.setBackground(getResources().getDrawable(R.drawable.shape_6_corner_8cc63f));

            img_bs.setImageResource(R.mipmap.img_bs_select_no);
            tv_bs.setTextColor(getResources().getColor(R.color.black));
            ll_bs.setBackground(getResources().getDrawable(R.drawable.shape_6_corner_ffffff));
        } else {
            img_lc.setImageResource(R.mipmap.img_lc_select_no);
            tv_lc.setTextColor(getResources().getColor(R.color.black));
            ll_lc.setBackground(getResources().getDrawable(R.drawable.shape_6_corner_ffffff));

            img_bs.setImageResource(R.mipmap.img_bs_select);
            tv_bs.setTextColor(getResources().getColor(R.color.white));
            ll_bs.setBackground(getResources().getDrawable(R.drawable.shape_6_corner_8cc63f));
        }
    }

    private void selectDongPop() {
        selectDongPop = new SelectDongPop();
        // The lambda's dongIndex parameter shadows the field, so the field is set through the
        // qualified name.
        selectDongPop.showPop(listData, (gridId, gridName,dongIndex) -> {
            BindVillageIdentidyActivity.this.dongIndex=dongIndex;
            // Unit, room and dyIndex are cleared only when the picked building differs from the
            // one shown, so picking the same building again keeps them.
            if(!tv_dong.getText().toString().trim().equals(gridName)){
                tv_dy.setText("");
                BindVillageIdentidyActivity.this.dyIndex=-1;
                tv_fj.setText("");
                homeName="";
            }
            tv_dong.setText(gridName);
            // hasDy is read from the chosen building and decides whether the unit row is shown and
            // whether a unit is required later.
            BindVillageIdentidyActivity.this.hasDy = listData.get(dongIndex).hasUnit;
            ll_dy.setVisibility(hasDy ? View.VISIBLE : View.GONE);
        }).show(getSupportFragmentManager(), "selectdong");
    }

    private void selectDyPop() {
        selectDyPop = new SelectDyPop();
        // Lists the units of the chosen building; dongIndex was checked to be set before this
        // runs.
        selectDyPop.showPop(listData.get(dongIndex).children, (dyId, dyName,dyIndex) -> {
            BindVillageIdentidyActivity.this.dyIndex=dyIndex;
            // Picking a different unit clears the room, since rooms belong to a unit.
            if(!tv_dy.getText().toString().trim().equals(dyName)){
                tv_fj.setText("");
                homeName="";
            }
            tv_dy.setText(dyName);
        }).show(getSupportFragmentManager(), "selectdy");
    }

    private void selectHome() {
        selectHomePop = new SelectHomePop(this);

        // With units, the rooms are the chosen unit's children; without, they are the building's
        // own children.
        List<VillageGridBean> listHome = hasDy ? listData.get(dongIndex).children.get(dyIndex).children : listData.get(dongIndex).children;
        // The returned window is kept so the back key can find it showing and close it.
        popSelectHome = selectHomePop.showPop(listHome, new SelectHomePop.ClickCallback() {
            @Override
            public void clickTrue(String key, String value) {
                // Only the value is stored; it becomes the last part of the joined address.
                homeName = value;
                tv_fj.setText(value);
            }
        });
    }

    /**
     * Opens the host-rule popup and keeps both the helper and its window for the back-key handler.
     */
    private void showHostRulePop() {
        hostRulePop = new HostRulePop(activity);
        popHostRule = hostRulePop.showPop();
    }
}
