/*
 * A screen where a user joins a village by choosing an identity (owner, family member or tenant),
 * an address type, and then a building, unit and room, and then posts one join request. When it
 * starts, it fires two GET requests: the village details decide which address-type tiles are
 * shown, and the village grid fills listData, a building → unit → room tree that the three picker
 * popups walk by the stored indexes dongIndex and dyIndex. Picking a different building clears the
 * chosen unit and room, and picking a different unit clears the room. The bind button checks every
 * choice in a fixed order before joinVillage builds the address string and posts it. The back key
 * closes an open room or rule popup before it leaves the screen.
 */
package com.melneren.myyxapp.uimanager.property.hostjoin;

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

/**
 * Selection state lives in plain fields that the listeners and network callbacks share. dongIndex
 * and dyIndex are positions in listData and its children, so they only mean something while
 * listData is the list they were picked from.
 */
public class ManagerHostJoinActivity extends BaseTitleActivity {

    /**
     * Read from the "villageId" intent extra. getStringExtra gives null when the extra is absent,
     * and this value goes into both GET URLs and the join body.
     */
    private String village_id;
    private TextView tv_join_detail;

    private TextView tv_bind;

    /**
     * The three identity tiles are always restyled together by setSelectIdentidy, so only one
     * looks selected at a time.
     */
    private LinearLayout ll_host, ll_frimary, ll_zh;
    private ImageView img_host, img_frimary, img_zh;
    private TextView tv_host, tv_frimary, tv_zh;
    /**
     * This name row is visible only while identity 0 is selected.
     */
    private LinearLayout ll_name;
    private EditText et_input_name;
    //选中的身份 0：房主 1：家属 2：租户
    private int selectIdentidy = -1;
    //住址类型 0：楼层 1：别墅
    private int selectAddressType = 0;
    //楼宇数据
    private List<VillageGridBean> listData;


    //楼层 别墅
    private LinearLayout ll_lc, ll_bs;
    /**
     * These are restyled as a pair by setSelectAddressType.
     */
    private ImageView img_lc, img_bs;
    private TextView tv_lc, tv_bs;

    // 别墅
    private View ll_bs_container;

    // 选择楼栋
    private LinearLayout ll_select_dong;
    /**
     * The displayed building name is also used as state: selectDongPop compares it with a new pick
     * to decide whether to reset, and joinVillage reads it to build the address.
     */
    private TextView tv_dong;

    //选择单元
    private LinearLayout ll_dy;
    /**
     * Like tv_dong, this text is compared on each unit pick and is copied into the address when
     * the building has units.
     */
    private TextView tv_dy;

    //选择房间号
    private LinearLayout ll_fj;
    /**
     * Shows the chosen room; the value actually sent is kept in homeName.
     */
    private TextView tv_fj;

    //是否包含单元数据
    private boolean hasDy = false;
    //选中的楼栋下标
    private int dongIndex = -1;
    //选中单元下标
    private int dyIndex = -1;
    //房间号
    private String homeName = "";

    @Override
    protected String setTitle() {
        return "房主入驻";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    /**
     * Every id looked up in initView must exist in this layout; if one is missing, findViewById
     * returns null and the first call on that view throws.
     */
    @Override
    protected int getViewId() {
        return R.layout.activity_manager_host_join;
    }

    @Override
    protected void initView() {

        village_id = getIntent().getStringExtra("villageId");

        tv_join_detail = (TextView) findViewById(R.id.tv_join_detail);
        ll_host = (LinearLayout) findViewById(R.id.ll_host);
        img_host = (ImageView) findViewById(R.id.img_host);
        tv_host = (TextView) findViewById(R.id.tv_host);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        ll_frimary = (LinearLayout) findViewById(R.id.ll_frimary);
        img_frimary = (ImageView) findViewById(R.id.img_frimary);
        tv_frimary = (TextView) findViewById(R.id.tv_frimary);
        ll_zh = (LinearLayout) findViewById(R.id.ll_zh);
        img_zh = (ImageView) findViewById(R.id.img_zh);
        tv_zh = (TextView) findViewById(R.id.tv_zh);
        ll_lc = (LinearLayout) findViewById(R.id.ll_lc);
        img_lc = (ImageView) findViewById(R.id.img_lc);
        tv_lc = (TextView) findViewById(R.id.tv_lc);
        ll_bs = (LinearLayout) findViewById(R.id.ll_bs);
        img_bs = (ImageView) findViewById(R.id.img_bs);
        tv_bs = (TextView) findViewById(R.id.tv_bs);
        ll_bs_container = findViewById(R.id.ll_bs_container);
        tv_dong = (TextView) findViewById(R.id.tv_dong);
        ll_dy = (LinearLayout) findViewById(R.id.ll_dy);
        tv_dy = (TextView) findViewById(R.id.tv_dy);
        ll_select_dong = (LinearLayout) findViewById(R.id.ll_select_dong);
        ll_fj = (LinearLayout) findViewById(R.id.ll_fj);
        tv_fj = (TextView) findViewById(R.id.tv_fj);
        tv_bind = (TextView) findViewById(R.id.tv_bind);
        et_input_name = (EditText) findViewById(R.id.et_input_name);

        // The two requests run independently and their replies can arrive in either order.
        // listData stays null until the grid reply arrives, which is why every picker and the bind
        // button check for null first.
        villageDetails(village_id);
        villageGrid(village_id);

    }


    @Override
    protected void click() {

        tv_join_detail.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, HostJoinDetailsActivity.class);
            }
        });

        // Tapping an already selected tile just applies the same styling again.
        ll_host.setOnClickListener(v -> {
            setSelectIdentidy(0);
        });
        ll_frimary.setOnClickListener(v -> {
            setSelectIdentidy(1);
        });
        ll_zh.setOnClickListener(v -> {
            setSelectIdentidy(2);
        });
        ll_lc.setOnClickListener(v -> {
            setSelectAddressType(0);
        });
        ll_bs.setOnClickListener(v -> {
            setSelectAddressType(1);
        });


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

        // The unit list is the children of listData[dongIndex], so a building must be picked
        // first.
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

                // A unit is required only when the chosen building has units. For a building
                // without units, dyIndex stays -1 and selectHome reads rooms straight from the
                // building's children.
                if (dyIndex == -1) {

                    if (hasDy) {
                        ToastUtils.showShort("请先选择单元数");
                        return;
                    }
                }

                selectHome();
            }
        });

        // The checks run in order: identity, name (owners only), address type, grid loaded,
        // building, unit when needed, room. The first failure shows a toast and stops without
        // sending anything.
        tv_bind.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (selectIdentidy == -1) {
                    ToastUtils.showShort("请选择您的身份");
                    return;
                }

                if (selectIdentidy == 0 && et_input_name.getText().toString().trim().equals("")) {
                    ToastUtils.showShort("请填写用户姓名");
                    return;
                }

                if (selectAddressType == -1){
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

                if (dyIndex == -1) {

                    if (hasDy) {
                        ToastUtils.showShort("请先选择单元数");
                        return;
                    }
                }

                // homeName is empty until a room is picked, and it is reset to "" whenever the
                // building or unit changes.
                if (homeName.equals("")) {
                    ToastUtils.showShort("请选择房间号");
                    return;
                }

                joinVillage();

            }
        });

    }


    /**
     * A back press while the room popup or the rule popup is showing only dismisses that popup and
     * consumes the event. Both references are cleared so the next back press reaches super. The
     * room popup is checked first.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (selectHomePop != null && popSelectHome != null && popSelectHome.isShowing()) {

                selectHomePop.dismissPop();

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


    /**
     * Sends a GET to VILLIAGE_DETAILS with the id appended and also passed as the "id" parameter,
     * and tags it with this activity. A reply counts as success only when errno is 0.
     */
    private void villageDetails(String village_id) {


        GetRequest<ResponseDataModel<VillageDetailsBean>> request = OkGo.<ResponseDataModel<VillageDetailsBean>>get(HttpAddress.VILLIAGE_DETAILS + village_id)
                .tag(this)
                .params("id", village_id);

        request.execute(new JsonCallback<ResponseDataModel<VillageDetailsBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<VillageDetailsBean>> response) {

                if (response.body() == null || response.body().errno != 0) {
                    ToastUtils.showShort(response.body().errmsg);
                    return;
                }

                //是否包含楼
                boolean hasFloor = response.body().data.hasFloor;
                // A village without floors loses its floor tile completely (GONE).
                ll_lc.setVisibility(hasFloor ? View.VISIBLE : View.GONE);

                //是否包含别墅
                boolean hasVilla = response.body().data.hasVilla;
                // The villa container uses INVISIBLE rather than GONE, so it still takes up its
                // layout space when hidden.
                ll_bs_container.setVisibility(hasVilla ? View.VISIBLE : View.INVISIBLE);


            }

            @Override
            public void onError(Response<ResponseDataModel<VillageDetailsBean>> response) {
                // Network or parse failures show a generic API error toast and pass no server
                // message.
                Apputils.toastApiError(null);
            }
        });
    }


    /**
     * The grid tree is built like this: each top item is a building with hasUnit and children.
     * When hasUnit is true, the children are units whose own children are rooms; otherwise the
     * children are rooms.
     */
    private void villageGrid(String village_id) {

        GetRequest<ResponseDataModel<List<VillageGridBean>>> request = OkGo.<ResponseDataModel<List<VillageGridBean>>>get(HttpAddress.VILLIAGE_GRID + village_id + "/grid")
                .tag(this)
                .params("id", village_id);

        request.execute(new JsonCallback<ResponseDataModel<List<VillageGridBean>>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<List<VillageGridBean>>> response) {

                if (response.body() == null || response.body().errno != 0) {
                    ToastUtils.showShort(response.body().errmsg);
                    return;
                }

                // Assigned once per screen. Nothing else resets the indexes, because they are only
                // set after this list exists.
                listData = response.body().data;

            }

            @Override
            public void onError(Response<ResponseDataModel<List<VillageGridBean>>> response) {
                Apputils.toastApiError(null);
            }
        });
    }


    /**
     * Joins the trimmed building text, the unit text when the building has units, and homeName
     * with "-". For example, building "B2", unit "U1" and room "101" give "B2-U1-101", and with no
     * units "B2-101".
     */
    private void joinVillage() {


        String addressMark = "";

        if (hasDy) {
            addressMark = tv_dong.getText().toString().trim() + "-" +
                    tv_dy.getText().toString().trim() + "-" +
                    homeName;
        } else {
            addressMark = tv_dong.getText().toString().trim() + "-" +
                    homeName;
        }

        String name = "";
        // Only owners send a name; family members and tenants send an empty string even if the
        // hidden field still holds text.
        if (selectIdentidy == 0) {//房主
            name = et_input_name.getText().toString().trim();
        }

        // The fixed false and "" arguments are passed as they stand; identity, address type and
        // village id come straight from the fields.
        PostRequest<ResponseDataModel<BaseBean>> request = OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.JOIN_VILLAGE)
                .tag(this)
                .upJson(GetApiJsonUtils.getVillageJoinJson(addressMark, false, "", name,
                        selectIdentidy, selectAddressType, village_id));

        request.execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {

                // On success the screen closes after the toast; otherwise the server's errmsg is
                // shown.
                if (response.body() != null && response.body().errno == 0) {

                    ToastUtils.showShort("加入成功");

                    finishSelf();

                } else {

                    Apputils.toastApiError(response.body().errmsg);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }


    /**
     * Case 0 highlights the owner tile and shows the name row, and case 1 highlights the family
     * tile. Any other value, 2 in practice, falls to default and highlights the tenant tile. The
     * field is stored before styling, so the bind checks always see the latest choice.
     */
    private void setSelectIdentidy(int selectIdentidy) {

        this.selectIdentidy = selectIdentidy;

        switch (selectIdentidy) {
            case 0:
                ll_host.setBackground(getResources().getDrawable(R.drawable.shape_6_corner_8cc63f));
                tv_host.setTextColor(getResources().getColor(R.color.white));
                img_host.setImageResource(R.mipmap.img_host_select);
                ll_frimary.setBackground(getResources().getDrawable(R.drawable.shape_6_corner_ffffff));
                tv_frimary.setTextColor(getResources().getColor(R.color.black));
                img_frimary.setImageResource(R.mipmap.img_frimary_select_no);
                ll_zh.setBackground(getResources().getDrawable(R.drawable.shape_6_corner_ffffff));
                tv_zh.setTextColor(getResources().getColor(R.color.black));
                img_zh.setImageResource(R.mipmap.img_zh_select_no);

                ll_name.setVisibility(View.VISIBLE);

                break;
            case 1:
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

                break;
            default:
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

                break;
        }
    }

    /**
     * 0 highlights the floor tile and any other value highlights the villa tile. Only the styling
     * and the field change; the chosen building, unit and room are left as they are.
     */
    private void setSelectAddressType(int selectAddressType) {

        this.selectAddressType = selectAddressType;

        switch (selectAddressType) {
            case 0:
                img_lc.setImageResource(R.mipmap.img_lc_select);
                tv_lc.setTextColor(getResources().getColor(R.color.white));
                ll_lc.setBackground(getResources().getDrawable(R.drawable.shape_6_corner_8cc63f));
                img_bs.setImageResource(R.mipmap.img_bs_select_no);
                tv_bs.setTextColor(getResources().getColor(R.color.black));
                ll_bs.setBackground(getResources().getDrawable(R.drawable.shape_6_corner_ffffff));
                break;
            default:
                img_lc.setImageResource(R.mipmap.img_lc_select_no);
                tv_lc.setTextColor(getResources().getColor(R.color.black));
                ll_lc.setBackground(getResources().getDrawable(R.drawable.shape_6_corner_ffffff));
                img_bs.setImageResource(R.mipmap.img_bs_select);
                tv_bs.setTextColor(getResources().getColor(R.color.white));
                ll_bs.setBackground(getResources().getDrawable(R.drawable.shape_6_corner_8cc63f));
                break;
        }
    }

    //选择楼栋弹窗
    private SelectDongPop selectDongPop;

    /**
     * A new popup is created on each open. The callback's dongIndex parameter shadows the field,
     * hence this.dongIndex. The comparison is against the shown name, so picking "B3" while "B2"
     * is shown clears the unit and room, but picking "B2" again keeps them.
     */
    private void selectDongPop() {

        selectDongPop = new SelectDongPop();
        selectDongPop.showPop(listData, (dongId, dongName, dongIndex) -> {

            this.dongIndex = dongIndex;

            if (!tv_dong.getText().toString().trim().equals(dongName)) {
                //选择的楼栋不一致 清空
                tv_dy.setText("");
                dyIndex = -1;
                tv_fj.setText("");
                homeName = "";
            }

            tv_dong.setText(dongName);

            // hasDy is refreshed on every pick because buildings in the same village can differ in
            // whether they have units.
            hasDy = listData.get(dongIndex).hasUnit;

            ll_dy.setVisibility(hasDy ? View.VISIBLE : View.GONE);

        }).show(getSupportFragmentManager(), "selectdong");
    }

    //选择单元弹窗
    private SelectDyPop selectDyPop;

    /**
     * dyIndex from the callback indexes into the children of listData[dongIndex], which is why the
     * click handler needs a building first.
     */
    private void selectDyPop() {

        selectDyPop = new SelectDyPop();
        selectDyPop.showPop(listData.get(dongIndex).children, (dyId, dyName, dyIndex) -> {

            this.dyIndex = dyIndex;

            if (!tv_dy.getText().toString().trim().equals(dyName)) {
                //选择的单元不一致 清空
                tv_fj.setText("");
                homeName = "";
            }

            tv_dy.setText(dyName);

        }).show(getSupportFragmentManager(), "selectdy");
    }


    //选择房间号
    private SelectHomePop selectHomePop;
    private PopupWindow popSelectHome;

    /**
     * The room list depends on hasDy. For example, with hasDy true, dongIndex 1 and dyIndex 0, it
     * is listData[1].children[0].children; without units it is listData[1].children.
     */
    private void selectHome() {

        selectHomePop = new SelectHomePop(this);

        List<VillageGridBean> homeList;

        if (hasDy) {
            homeList = listData.get(dongIndex).children.get(dyIndex).children;
        } else {
            homeList = listData.get(dongIndex).children;
        }

        // The returned PopupWindow is kept so onKeyDown can check isShowing and close it on back.
        popSelectHome = selectHomePop.showPop(
                homeList,
                new SelectHomePop.ClickCallback() {
                    @Override
                    public void clickTrue(String name, String value) {

                        // The value argument is stored and displayed; it is the room part of the
                        // address string.
                        homeName = value;
                        tv_fj.setText(value);
                    }
                });

    }

    //房主提示窗口
    private HostRulePop hostRulePop;
    private PopupWindow popHostRule;


    /**
     * Both the HostRulePop and the window it returns are kept, because onKeyDown needs both to
     * dismiss it on back.
     */
    private void showHostRulePop() {

        hostRulePop = new HostRulePop(activity);
        popHostRule = hostRulePop.showPop();
    }




}
