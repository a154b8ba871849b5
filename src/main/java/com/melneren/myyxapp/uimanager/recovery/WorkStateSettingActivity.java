/*
 * Lets the user view and edit the work time slots and the work/no-work state for one village and
 * role. initView reads the village id and role code from the intent and calls getTimeWork. On its
 * first success getTimeWork creates the adapter, fills it with the server's slots, sets the two
 * switches from the returned status, switches between the list and the empty layout, and only then
 * attaches the switch listeners. Slots picked in the dialog are added to the adapter only; the
 * save button posts the adapter's list through setWorkTime. setWorkTime and dutySet both call
 * getTimeWork in their success and error callbacks, so the screen is reloaded from the server
 * after either request.
 */
package com.melneren.myyxapp.uimanager.recovery;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.RecoverSettingTimeAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.GetWorkTimeBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.utils.rv.RvItemHeight;
import com.melneren.myyxapp.view.SwitchButton;
import com.melneren.myyxapp.view.selecttime.CustomDatePickerWorkTime;

import java.util.ArrayList;

public class WorkStateSettingActivity extends BaseTitleActivity {

    private TextView tv_save;
    private RecyclerView rv_time;
    private TextView tv_add_time;
    private SwitchButton switch_work, switch_no_work;
    /**
     * A new picker is built on every showStartEndTimePop call, and this field holds the most
     * recent one.
     */
    private CustomDatePickerWorkTime schedualDateDialog;
    public String timeViewStartTime, timeViewEndTime;
    /**
     * Stays null until getTimeWork first succeeds; the save button and the picker callback check
     * it so they do nothing useful before data has loaded.
     */
    private RecoverSettingTimeAdapter recoverSettingTimeAdapter;
    private LinearLayout ll_null_layout;

    /**
     * These start as empty strings, but initView overwrites them with intent extras, which are
     * null when an extra is absent.
     */
    public String villageId = "";
    public String role_code = "";
    public String village_name = "";

    @Override
    protected String setTitle() {
        // getStringExtra returns null for a missing extra, and string concatenation then puts the
        // text "null" in the title.
        village_name = getIntent().getStringExtra("villageName");
        return "出勤设置(" + village_name + ")";
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_work_state_setting;
    }

    @Override
    protected void initView() {
        // Both values must be set before getTimeWork below, because that request sends them as the
        // role and villageId query parameters.
        villageId = getIntent().getStringExtra("villageId");
        role_code = getIntent().getStringExtra("roleCode");
        tv_save = findViewById(R.id.tv_save);
        rv_time = findViewById(R.id.rv_time);
        tv_add_time = findViewById(R.id.tv_add_time);
        switch_work = findViewById(R.id.switch_work);
        switch_no_work = findViewById(R.id.switch_no_work);
        ll_null_layout = findViewById(R.id.ll_null_layout);
        rv_time.setLayoutManager(new LinearLayoutManager(this));
        rv_time.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(this, 12)));
        // Nothing is shown until this request succeeds, and the switch listeners are attached only
        // at that point.
        getTimeWork();
    }

    @Override
    protected void click() {
        tv_add_time.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                showStartEndTimePop();
            }
        });
        tv_save.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // A null adapter means no successful load has happened yet, so there is no list to
                // save and a toast is shown instead of a request.
                if (recoverSettingTimeAdapter == null) {
                    ToastUtils.showShort("网络异常，暂未获取到数据");
                    return;
                }

                if (recoverSettingTimeAdapter != null) {
                    setWorkTime();
                }
            }
        });
    }

    /**
     * Keeps the two switches mutually exclusive. Turning one on unchecks the other and posts the
     * new state. Only the on-transition sends a request, so unchecking the partner never sends a
     * second one.
     */
    private void initWorkStateClick() {
        switch_work.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    switch_no_work.setChecked(false);
                    dutySet();
                }
            }
        });
        switch_no_work.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    // This order matters: switch_work is unchecked here before dutySet runs, so
                    // dutySet reads switch_work.isChecked() as false and posts the no-work state.
                    switch_work.setChecked(false);
                    dutySet();
                }
            }
        });
    }

    private void showStartEndTimePop() {
        setFinishOnTouchOutside(false);
        schedualDateDialog = new CustomDatePickerWorkTime(this);
        schedualDateDialog.setSelectTimeCallback(new CustomDatePickerWorkTime.SelectTimeCallback() {
            @Override
            public void selectTime(String startTime, String endTime, String type) {
                // A picked slot only changes the local list. If data has not loaded yet, the
                // picked times are dropped, and nothing is sent until save is tapped.
                if (recoverSettingTimeAdapter != null) {
                    recoverSettingTimeAdapter.addTime(startTime, endTime, type);
                    // Uses the same rule as getTimeWork: if the adapter has any item, the list is
                    // shown and the empty layout is hidden, otherwise the reverse.
                    rv_time.setVisibility(recoverSettingTimeAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                    ll_null_layout.setVisibility(recoverSettingTimeAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                }
            }
        });
        schedualDateDialog.showDialog();
    }

    private void getTimeWork() {
        // Tagged with this activity so OkGo can cancel it by tag; the role and village id go as
        // query parameters.
        GetRequest<ResponseDataModel<GetWorkTimeBean>> request = OkGo.<ResponseDataModel<GetWorkTimeBean>>get(HttpAddress.GET_WORK_TIME).tag(this)
                .params("role", role_code)
                .params("villageId", villageId);
        request.execute(new DialogCallback<ResponseDataModel<GetWorkTimeBean>>(activity) {
            @Override
            public void onSuccess(Response<ResponseDataModel<GetWorkTimeBean>> response) {
                if (response.body() == null || response.body().errno != 0) {
                    Apputils.toastApiError(response.body().errmsg);
                } else {
                    // The adapter is created once and reused. Later reloads, such as the one after
                    // setWorkTime or dutySet, pass the server's times to refreshData.
                    if (recoverSettingTimeAdapter == null) {
                        recoverSettingTimeAdapter = new RecoverSettingTimeAdapter(WorkStateSettingActivity.this.activity, new ArrayList<>());
                        rv_time.setAdapter(recoverSettingTimeAdapter);
                    }
                    recoverSettingTimeAdapter.refreshData(response.body().data.times);
                    // One boolean sets both switches to opposite values, so after a load exactly
                    // one of them is on.
                    switch_work.setChecked(response.body().data.status);
                    switch_no_work.setChecked(!response.body().data.status);

                    rv_time.setVisibility(recoverSettingTimeAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                    ll_null_layout.setVisibility(recoverSettingTimeAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    // Runs after the switches are set, so on the first load those setChecked calls
                    // happen before any listener exists. Each later success registers the
                    // listeners again.
                    initWorkStateClick();
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<GetWorkTimeBean>> response) {
                // Passes null so toastApiError picks the message when the request fails at the
                // transport level.
                Apputils.toastApiError(null);
            }
        });
    }

    /**
     * Serialises the adapter's whole list as the JSON body. isSpliceUrl(true) makes OkGo append
     * villageId to the URL even though a JSON body is uploaded.
     */
    private void setWorkTime() {
        PostRequest<ResponseDataModel<BaseBean>> request = OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.SET_WORK_TIME).tag(this)
                .isSpliceUrl(true).params("villageId", villageId)
                .upJson(GetApiJsonUtils.getWorkTimeJson(recoverSettingTimeAdapter.getmList()));
        // Uses a plain JsonCallback, so unlike the loads and dutySet, no progress dialog is shown
        // while saving.
        request.execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() == null || response.body().errno != 0) {
                    Apputils.toastApiError(response.body().errmsg);
                } else {
                    ToastUtils.showShort("出勤时间设置成功");
                }

                // Reloads on both outcomes, so a rejected save puts the list back to what the
                // server holds.
                getTimeWork();
            }

            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                Apputils.toastApiError(null);
                getTimeWork();
            }
        });
    }

    /**
     * Sends the role code and switch_work's current checked state as JSON, with villageId spliced
     * into the URL as in setWorkTime.
     */
    private void dutySet() {
        PostRequest<ResponseDataModel<BaseBean>> request = OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.RECOVER_DUTY_SET).tag(this)
                .isSpliceUrl(true).params("villageId", villageId)
                .upJson(GetApiJsonUtils.setRevoverWorkState(role_code, switch_work.isChecked()));
        request.execute(new DialogCallback<ResponseDataModel<BaseBean>>(WorkStateSettingActivity.this) {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() == null || response.body().errno != 0) {
                    Apputils.toastApiError(response.body().errmsg);
                } else {
                    ToastUtils.showShort("出勤信息设置成功");
                }
                // Reloading after a failure also puts both switches back to the server's status.
                getTimeWork();
            }

            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                Apputils.toastApiError(null);
                getTimeWork();
            }
        });
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }
}
