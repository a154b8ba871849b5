/*
 * Collects the identity, name, address type and building, unit and room of a resident of a village
 * bound by scanning, then shows the assembled join data as a QR code for the resident to scan.
 * Nothing loads until a scan result in onActivityResult sets villageId; getBindVillageData then
 * starts two requests, one whose flags show or hide the address-type options and one that fills
 * listData with the building tree. The building, unit and room pickers walk that tree through
 * dongIndex and dyIndex and store the room in homeName, and picking a different higher level
 * clears the lower ones. tv_bind checks every selection in order and then calls joinVillage.
 */
package com.melneren.myyxapp.uimanager.godoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.VillageDetailsBean;
import com.melneren.myyxapp.entity.VillageGridBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.http.pclass.ZxingPathMatchHttp;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.uimanager.ZxingActivity;
import com.melneren.myyxapp.uipublic.WithDrawActivity;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.pop.ShowZxingPop;
import com.melneren.myyxapp.view.pop.choiceaddress.SelectDongPop;
import com.melneren.myyxapp.view.pop.choiceaddress.SelectDyPop;
import com.melneren.myyxapp.view.pop.choiceaddress.SelectHomePop;

import java.util.List;

public class GoDoorActivity extends BaseTitleActivity {

    private TextView tv_rela, tv_rela_detail;
    private LinearLayout ll_host, ll_frimary, ll_zh, ll_lc, ll_bs;
    private ImageView img_host, img_frimary, img_zh, img_lc, img_bs;
    private TextView tv_host, tv_frimary, tv_zh, tv_lc, tv_bs;
    private TextView tv_dong, tv_dy, tv_fj;
    private TextView tv_bind, tv_bind_state;

    private View ll_bs_container;

    private LinearLayout ll_name, ll_select_dong, ll_dy, ll_fj;
    private EditText et_input_name;

    private TextView tv_reset;

    private PopupWindow popSelectHome;
    private SelectHomePop selectHomePop;
    private SelectDongPop selectDongPop;
    private SelectDyPop selectDyPop;

    /**
     * -1 means no identity picked, which tv_bind rejects; 0, 1 and 2 match ll_host, ll_frimary and
     * ll_zh, and only 0 shows the name row and requires a name.
     */
    private int selectIdentidy = -1;
    /**
     * 0 matches ll_lc and 1 matches ll_bs; it starts at 0, so the first type counts as chosen
     * before any tap even though its highlight is only drawn by setSelectAddressType.
     */
    private int selectAddressType = 0;


    /**
     * Copied from the chosen building's hasUnit; it decides whether a unit level sits between
     * building and room, which changes the room lookup in selectHome, the name format in
     * joinVillage and whether a unit is required.
     */
    private boolean hasDy = false;

    /**
     * Indices into listData and into the chosen building's children; -1 means not chosen yet and
     * blocks the pickers and checks that depend on it.
     */
    private int dongIndex = -1,
            dyIndex = -1;
    /**
     * An empty string means no room is chosen; tv_bind checks for it.
     */
    private String homeName = "";

    /**
     * Building tree from villageGrid; it stays null until that request succeeds, so each picker
     * and tv_bind check it first.
     */
    private List<VillageGridBean> listData;

    /**
     * Empty until a scan result sets it; getBindVillageData tests this field rather than its own
     * parameter.
     */
    private String villageId = "";

    @Override
    protected int getViewId() {
        return R.layout.activity_publicize;
    }

    @Override
    protected String setTitle() {
        return "录入用户信息";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {

        tv_rela = findViewById(R.id.tv_rela);
        tv_rela_detail = findViewById(R.id.tv_rela_detail);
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
        tv_bind_state = findViewById(R.id.tv_bind_state);

        et_input_name = findViewById(R.id.et_input_name);

        tv_reset = findViewById(R.id.tv_reset);

        // On first open villageId is still empty, so this only shows the bind-first toast and
        // loads nothing.
        getBindVillageData(villageId);
    }


    @Override
    protected void click() {
        // Opens the scanner with page type "1" and a hint text; the scanned code comes back
        // through onActivityResult.
        tv_bind_state.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Bundle bundle = new Bundle();
                bundle.putString("page_type", "1");
                bundle.putString("zxing_content", "1. 扫描小区入驻二维码可绑定默认地推小区");
                changeZxingAct(bundle, ZxingActivity.class);
            }
        });

        tv_rela_detail.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, RelaDetailGoDoorActivity.class);
            }
        });

        tv_rela.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, WithDrawActivity.class);
            }
        });

        // Identity and address-type cards switch on a single tap; the pickers below use
        // DoubleClickListener instead.
        ll_host.setOnClickListener(view -> setSelectIdentidy(0));

        ll_frimary.setOnClickListener(view -> setSelectIdentidy(1));

        ll_zh.setOnClickListener(view -> setSelectIdentidy(2));

        ll_lc.setOnClickListener(view -> setSelectAddressType(0));

        ll_bs.setOnClickListener(view -> setSelectAddressType(1));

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

        ll_dy.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (listData == null) {
                    ToastUtils.showShort("网络异常，暂未获取到数据");
                    return;
                }

                // The unit list is read from the chosen building's children, so a building must be
                // chosen first.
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

                // A missing unit only blocks the room picker when the building has units;
                // otherwise dyIndex stays -1 and the rooms are read straight from the building's
                // children.
                if (dyIndex == -1) {
                    if (hasDy) {
                        ToastUtils.showShort("请先选择单元数");
                        return;
                    }
                }
                selectHome();
            }
        });

        tv_reset.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {

            }
        });

        tv_bind.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The checks run from identity down to room, and the first one that fails shows
                // its toast and stops, so the user sees one message at a time.
                if (selectIdentidy == -1) {
                    ToastUtils.showShort("请选择用户身份");
                    return;
                }

                if (selectIdentidy == 0) {
                    if (et_input_name.getText().toString().trim().equals("")) {
                        ToastUtils.showShort("请填写用户姓名");
                        return;
                    }
                }

                if (selectAddressType == -1) {
                    ToastUtils.showShort("请选择用户的住址类型");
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
        // While the room popup is open, Back only closes it and drops both references so the next
        // selectHome builds a new one; in every other case the default Back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (selectHomePop != null) {
                if (popSelectHome != null && popSelectHome.isShowing()) {
                    selectHomePop.dismissPop();
                    popSelectHome = null;
                    selectHomePop = null;
                    return true;
                }
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ZxingActivity hands the scanned village join code back with result code 1.
        if (resultCode == 1 && data != null) {
            // Only a code whose type is API_GUEST_JOIN is accepted; its parameters become the
            // village id, and both requests run again for that village.
            ZxingPathMatchHttp.ApiTypeBean apiTypeBean = ZxingPathMatchHttp.getZxingApiPath(data.getStringExtra(ZxingActivity.ZXING));
            if (!ZxingPathMatchHttp.API_GUEST_JOIN.equals(apiTypeBean.apiType)) {
                ToastUtils.showShort(ZxingPathMatchHttp.ERROR_TIPS);
                return;
            }
            villageId = apiTypeBean.apiParams;
            getBindVillageData(villageId);
        }
    }

    /**
     * Fetches the village flags: hasFloor shows or hides the ll_lc option, and without hasVilla
     * the ll_bs container turns INVISIBLE, so it keeps its space in the layout. A reply with errno
     * other than 0 shows the server message.
     */
    private void villageDetails(String id) {
        OkGo.<ResponseDataModel<VillageDetailsBean>>get(HttpAddress.VILLIAGE_DETAILS + id)
                .tag(this)
                .params("id", id)
                .execute(new JsonCallback<ResponseDataModel<VillageDetailsBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<VillageDetailsBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ll_lc.setVisibility(response.body().data.hasFloor ? View.VISIBLE : View.GONE);
                            ll_bs_container.setVisibility(!response.body().data.hasVilla ? View.INVISIBLE : View.VISIBLE);
                        } else {
                            ToastUtils.showShort(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<VillageDetailsBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }


    /**
     * Fetches the building tree from the village path plus "/grid" and replaces listData with it
     * whole; the pickers read it by index.
     */
    private void villageGrid(String id) {
        OkGo.<ResponseDataModel<List<VillageGridBean>>>get(HttpAddress.VILLIAGE_GRID + id + "/grid")
                .tag(this)
                .params("id", id)
                .execute(new JsonCallback<ResponseDataModel<List<VillageGridBean>>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<List<VillageGridBean>>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            listData = response.body().data;
                        } else {
                            ToastUtils.showShort(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<List<VillageGridBean>>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 立即入驻
     */
    private void joinVillage() {
        // The address name joins the levels with "-": for example building "A", unit "2" and room
        // "301" give "A-2-301", and without units the result is "A-301".
        String vilageName = tv_dong.getText().toString().trim() + "-";
        if (hasDy)
            vilageName = vilageName + tv_dy.getText().toString().trim() + "-" + homeName;
        else
            vilageName = vilageName + homeName;
        // The name is sent only for identity 0, and an empty string otherwise, together with the
        // identity, address-type and village id values.
        String payJson = GetApiJsonUtils.getVillageJoinJson(
                vilageName,
                true,
                "",
                selectIdentidy == 0 ? et_input_name.getText().toString().trim() : "",
                selectIdentidy, selectAddressType, villageId);
        // The payload is not sent to the server here; it is only shown as a QR code for the
        // resident to scan.
        showZxingPop(payJson);
    }

    private void getBindVillageData(String villageId) {
        // The two requests below are started together and do not depend on each other; each one
        // updates its own part of the screen when it returns.
        if (Apputils.isEmpty(this.villageId)) {
            ToastUtils.showShort("请先绑定地推小区");
            return;
        }
        villageDetails(villageId);
        villageGrid(villageId);
    }


    /**
     * Highlights one of the three identity cards: the chosen one gets the green shape, white text
     * and its selected icon, and the other two get the white shape, black text and unselected
     * icons. Any value other than 0 or 1 selects the third card.
     */
    private void setSelectIdentidy(int selectIdentidy) {
        this.selectIdentidy = selectIdentidy;
        if (selectIdentidy == 0) {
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
        } else if (selectIdentidy == 1) {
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


    /**
     * Works like setSelectIdentidy for the two address types, and any value other than 0 selects
     * ll_bs.
     */
    private void setSelectAddressType(int selectAddressType) {
        this.selectAddressType = selectAddressType;
        if (selectAddressType == 0) {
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


    /**
     * Opens the building picker on listData. When the picked name differs from the one shown, the
     * unit and room are cleared, and re-picking the same building keeps them; the picked
     * building's hasUnit then shows or hides the unit row.
     */
    private void selectDongPop() {
        selectDongPop = new SelectDongPop();
        selectDongPop.showPop(listData, (id, name, index) -> {

            dongIndex = index;

            if (!tv_dong.getText().toString().trim().equals(name)) {
                tv_dy.setText("");
                dyIndex = -1;
                tv_fj.setText("");
                homeName = "";
            }

            tv_dong.setText(name);
            hasDy = listData.get(index).hasUnit;
            ll_dy.setVisibility(hasDy ? View.VISIBLE : View.GONE);
        }).show(getSupportFragmentManager(), "selectdong");
    }


    /**
     * Lists the units under the chosen building; picking a different unit clears the room.
     */
    private void selectDyPop() {
        selectDyPop = new SelectDyPop();
        selectDyPop.showPop(listData.get(dongIndex).children, (id, name, index) -> {
            dyIndex = index;

            if (!tv_dy.getText().toString().trim().equals(name)) {
                tv_fj.setText("");
                homeName = "";
            }

            tv_dy.setText(name);

        }).show(getSupportFragmentManager(), "selectdy");
    }


    /**
     * Rooms sit under building, then unit, when the building has units, and directly under the
     * building when it does not. The returned popup is kept so that onKeyDown can close it.
     */
    private void selectHome() {
        selectHomePop = new SelectHomePop(this);
        List<VillageGridBean> homeBean;
        if (hasDy)
            homeBean = listData.get(dongIndex).children.get(dyIndex).children;
        else
            homeBean = listData.get(dongIndex).children;

        popSelectHome = selectHomePop.showPop(homeBean, new SelectHomePop.ClickCallback() {
            @Override
            public void clickTrue(String title, String homeNameCur) {
                homeName = homeNameCur;
                tv_fj.setText(homeNameCur);
            }
        });
    }

    /**
     * Shows the join data as a QR code in a dialog together with a hint for the resident.
     */
    private void showZxingPop(String content) {
        new ShowZxingPop().showPop(content, "请告知用户使用扫码功能入驻小区").show(getSupportFragmentManager(), "showzxing");
    }
}
