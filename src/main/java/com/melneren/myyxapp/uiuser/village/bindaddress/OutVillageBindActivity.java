/*
 * Runs the screen that adds a new service/delivery address or edits an existing one, optionally
 * bound to a nearby recycling station. The public static addressInfo and nearByRecoverBean hold
 * the chosen address and station and are read again in onResume, so values set while another
 * screen was in front appear when the user returns. Tapping the address or station views records
 * which picker to open, checks the location permission and then launches that picker. Submitting
 * checks the name and address, then sends the same JSON body either as a POST (new) or as a PUT to
 * the record's id (edit).
 */
package com.melneren.myyxapp.uiuser.village.bindaddress;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.AddressInfo;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.JoinAddressBean;
import com.melneren.myyxapp.entity.NearByRecoverBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.LocationService;
import com.melneren.myyxapp.utils.ToastUtils;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class OutVillageBindActivity extends BaseTitleActivity implements EasyPermissions.PermissionCallbacks {

    private TextView tv_address;
    private ImageView img_address;
    private TextView tv_address_recover;
    private ImageView img_location_recover;
    private TextView tv_submit;
    private EditText et_name;
    private ImageView img_set_default;
    /**
     * Set only in edit mode from the intent extra; its id is appended to the PUT URL in
     * fixAddress.
     */
    private JoinAddressBean.RowsBean oldBean;

    /**
     * Null means no address has been chosen yet; the submit button and both station views check
     * this before going on.
     */
    public static AddressInfo addressInfo;
    /**
     * The bound station; its id goes into the request body, or an empty string when this is null.
     */
    public static NearByRecoverBean nearByRecoverBean;
    /**
     * Rationale text passed to requestPermissions; each click handler sets it before checking the
     * permission.
     */
    private String tips = "";

    public static final int LOCATION_PERMISS = 1;

    public static final String TAG_BEAN = "tag_bean";

    /**
     * "1" opens the address picker and "2" opens the station picker; an empty value makes
     * jumpSelectAddress do nothing.
     */
    private String currentLocationType = "";


    /**
     * True in edit mode; makes submit call fixAddress instead of addAddress.
     */
    private boolean isFix = false;


    @Override
    protected int getViewId() {
        return R.layout.activity_out_village_bind;
    }

    @Override
    protected String setTitle() {
        return "地址添加";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        // Both fields are static and outlive an earlier instance, so they are cleared here;
        // otherwise an address or station from a previous visit would be shown and submitted.
        addressInfo = null;
        nearByRecoverBean = null;
        tv_address = findViewById(R.id.tv_address);
        img_address = findViewById(R.id.img_address);
        tv_address_recover = findViewById(R.id.tv_address_recover);
        img_location_recover = findViewById(R.id.img_location_recover);
        tv_submit = findViewById(R.id.tv_submit);
        et_name = findViewById(R.id.et_name);
        img_set_default = findViewById(R.id.img_set_default);
        // The tag holds the default flag as a Boolean that the toggle and both requests cast, so
        // it must be set before any click.
        img_set_default.setTag(false);

        //如果是修改的话
        if (getIntent().getExtras() != null) {
            // Edit mode: the stored record is copied into a fresh AddressInfo. The record only has
            // names, so the three codes are filled with "0".
            oldBean = (JoinAddressBean.RowsBean) getIntent().getExtras().getSerializable(TAG_BEAN);
            et_name.setText(oldBean.name);
            addressInfo = new AddressInfo();
            addressInfo.mainAddress = oldBean.address;
            addressInfo.descAddress = oldBean.address;
            addressInfo.inputAddress = oldBean.address;
            addressInfo.latitude = oldBean.lat;
            addressInfo.longitude = oldBean.lng;
            addressInfo.provinceCode = "0";
            addressInfo.provinceName = oldBean.province;
            addressInfo.cityCode = "0";
            addressInfo.cityName = oldBean.city;
            addressInfo.adcode = "0";
            addressInfo.aDName = oldBean.area;
            img_set_default.setTag(oldBean.isDefault);
            img_set_default.setImageResource(oldBean.isDefault ? R.mipmap.img_circle_ok : R.mipmap.img_circle_no);
            // A recycleShopId of 0 means no station is bound. nearByRecoverBean then stays null,
            // the station label stays empty, and onResume fetches the nearest station.
            if (oldBean.recycleShopId != 0) {
                nearByRecoverBean = new NearByRecoverBean();
                nearByRecoverBean.id = String.valueOf(oldBean.recycleShopId);
                nearByRecoverBean.name = oldBean.recycleShopName;
            }
            isFix = true;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again after each return from a picker, so both labels are
        // refreshed from the static fields.
        if (nearByRecoverBean != null) {
            tv_address_recover.setText(nearByRecoverBean.name);
        }
        if (addressInfo != null) {
            tv_address.setText(addressInfo.inputAddress);
            // This is a one-shot flag. It is reset at once so that a later resume does not wipe a
            // station the user picked afterwards.
            if (addressInfo.needClearRecoverInfo) {
                addressInfo.needClearRecoverInfo = false;
                nearByRecoverBean = null;
                tv_address_recover.setText("");
            }
            // Looks up a station only while the label is empty. For example, after a new address
            // sets needClearRecoverInfo, the label is cleared here and the nearest station is
            // fetched for the new coordinates.
            if (Apputils.isEmpty(tv_address_recover.getText().toString().trim())) {
                getNearByRecoverAddress();
            }
        }
    }

    @Override
    protected void click() {
        tv_address.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                currentLocationType = "1";
                tips = "回收服务地址定位需要开启定位权限";
                checkLocationPermissions();
            }
        });
        img_address.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                currentLocationType = "1";
                tips = "回收服务地址定位需要开启定位权限";
                checkLocationPermissions();
            }
        });
        tv_address_recover.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The station search needs the address coordinates, so it is refused until an
                // address exists.
                if (addressInfo == null) {
                    ToastUtils.showShort("请先定位您的服务地址，以便我们为您查找附近的回收站点");
                    return;
                }
                currentLocationType = "2";
                tips = "获取附近回收服务站需要开启定位权限";
                checkLocationPermissions();
            }
        });
        img_location_recover.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (addressInfo == null) {
                    ToastUtils.showShort("请先定位您的服务地址，以便我们为您查找附近的回收站点");
                    return;
                }
                currentLocationType = "2";
                tips = "获取附近回收服务站需要开启定位权限";
                checkLocationPermissions();
            }
        });


        img_set_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the Boolean tag and swaps the icon to match, e.g. true becomes false with
                // img_circle_no.
                boolean currentSelected = (boolean) img_set_default.getTag();
                img_set_default.setTag(!currentSelected);
                img_set_default.setImageResource(!currentSelected ? R.mipmap.img_circle_ok : R.mipmap.img_circle_no);
            }
        });


        tv_submit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {

                // The name is checked before the address, so only the first missing field is
                // reported.
                if (Apputils.isEmpty(et_name.getText().toString().trim())) {
                    ToastUtils.showShort("请填写收货人");
                    return;
                }

                if (addressInfo == null) {
                    ToastUtils.showShort("请填写您的上门服务/收货地址");
                    return;
                }

                if (isFix) {
                    fixAddress();
                } else {
                    addAddress();
                }
            }
        });
    }

    private void addAddress() {
        // Sends the address fields, the default flag from the image tag, a null argument, the
        // trimmed name and the station id (an empty string when no station is set).
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.ADDRESS_ADD)
                .tag(this)
                .upJson(
                        GetApiJsonUtils.getAddressAddJson(
                                addressInfo.inputAddress,
                                addressInfo.aDName,
                                addressInfo.cityName,
                                (boolean) img_set_default.getTag(),
                                addressInfo.latitude,
                                addressInfo.longitude,
                                null,
                                et_name.getText().toString().trim(),
                                addressInfo.provinceName,
                                nearByRecoverBean == null ? "" : nearByRecoverBean.id
                        )
                )
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        // An errno of 0 means success; the screen then closes through finishSelf.
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("服务/收货地址添加成功");
                            finishSelf();
                        } else {
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        // A transport or parse failure shows the generic API error.
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void fixAddress() {
        // Uses the same body builder as addAddress but sends a PUT to FIX_ADDRESS followed by the
        // record id.
        OkGo.<ResponseDataModel<BaseBean>>put(HttpAddress.FIX_ADDRESS + oldBean.id)
                .tag(this)
                .upJson(
                        GetApiJsonUtils.getAddressAddJson(
                                addressInfo.inputAddress,
                                addressInfo.aDName,
                                addressInfo.cityName,
                                (boolean) img_set_default.getTag(),
                                addressInfo.latitude,
                                addressInfo.longitude,
                                null,
                                et_name.getText().toString().trim(),
                                addressInfo.provinceName,
                                nearByRecoverBean == null ? "" : nearByRecoverBean.id
                        )
                )
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("服务/收货地址编辑成功");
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

    private void getNearByRecoverAddress() {
        OkGo.<ResponseDataModel<List<NearByRecoverBean>>>get(HttpAddress.NEARBY_RECOVER_ADDRESS)
                .tag(this)
                .params("location", addressInfo.longitude + "," + addressInfo.latitude)
                .execute(new DialogCallback<ResponseDataModel<List<NearByRecoverBean>>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<List<NearByRecoverBean>>> response) {
                        // Takes the first station in the list. An empty list or a nonzero errno
                        // leaves the current station and label unchanged.
                        if (response.body() != null && response.body().errno == 0 && response.body().data.size() > 0) {
                            nearByRecoverBean = response.body().data.get(0);
                            tv_address_recover.setText(nearByRecoverBean.name);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<List<NearByRecoverBean>>> response) {
                    }
                });
    }

    /**
     * After a request with code LOCATION_PERMISS is granted, EasyPermissions calls this method
     * again, and it then takes the jumpSelectAddress branch.
     */
    @AfterPermissionGranted(LOCATION_PERMISS)
    private void checkLocationPermissions() {
        if (EasyPermissions.hasPermissions(this, LocationService.PERMS)) {
            jumpSelectAddress();
        } else {
            // The tips text set by the tapped view is shown as the rationale.
            EasyPermissions.requestPermissions(this, tips,
                    LOCATION_PERMISS, LocationService.PERMS);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Left empty because the annotated checkLocationPermissions already handles the granted case.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial only shows a toast; currentLocationType keeps its value until the next tap sets
        // it.
        showToast("您已拒绝定位当前位置的相关权限");
    }


    private void jumpSelectAddress() {
        if (Apputils.isEmpty(currentLocationType)) {
            return;
        }
        // The branch matches the value set by the tapped view: address views set "1" and station
        // views set "2".
        if (currentLocationType.equals("1")) {
            changeAct(null, OutUserAddressActivity.class);
        } else if (currentLocationType.equals("2")) {
            changeAct(null, OutRecoverShopActivity.class);
        }
    }

    public void recoverTypeSelect() {

    }
}
