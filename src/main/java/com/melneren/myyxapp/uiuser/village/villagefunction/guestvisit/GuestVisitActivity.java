/*
 * Lets a resident register a guest visit and view today's guest list for the village whose id
 * arrives in the launching intent. The activity loads today's list at startup and reloads it after
 * a refresh tap or a successful submission. The submit form checks the name, phone and reason
 * fields and posts them with an optional plate number picked from a popup. Tapping a guest's code
 * in the list stores its content and shows it in a code popup once storage permission is held,
 * asking for it otherwise. A back press closes whichever popup is open before it leaves the
 * screen.
 */
package com.melneren.myyxapp.uiuser.village.villagefunction.guestvisit;

import android.Manifest;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.GuestViestAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.TodayGuestBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.MyTextWatch;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.pop.ChoiceCarNumPop;
import com.melneren.myyxapp.view.pop.GuestComeZxingPop;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class GuestVisitActivity extends BaseTitleActivity implements EasyPermissions.PermissionCallbacks{


    private EditText et_name, et_phone, et_reason;
    private TextView tv_submit, tv_car_address, tv_car_num,tv_size_content;
    private LinearLayout ll_select_car,ll_refresh, ll_null_data;
    private RecyclerView rv_guest;
    private GuestViestAdapter guestViestAdapter;
    private ChoiceCarNumPop choiceCarNumPop;
    private PopupWindow popChoiceCarNum;
    private GuestComeZxingPop guestComeZxingPop;
    private PopupWindow popGuestComeZxing;
    /**
     * Read from the intent in initView and sent with both the submit and the list requests; it
     * becomes null if the extra is missing.
     */
    public String villageId="";
    public static final int WRITE_READ_PHOTO=1;
    /**
     * Content of the last tapped guest code, kept in a field because the permission check can run
     * again later with no arguments after the grant arrives.
     */
    private String zxingContent;
    private NestedScrollView vScrollView;

    /*
    获取控件
     */
    @Override
    protected void initView() {
        // This must run before todayGuest below, which sends the id as a request parameter.
        villageId=getIntent().getStringExtra("villageId");
        vScrollView=findViewById(R.id.vScrollView);
        et_name=findViewById(R.id.et_name);
        et_phone=findViewById(R.id.et_phone);
        et_reason=findViewById(R.id.et_reason);
        tv_size_content=findViewById(R.id.tv_size_content);
        ll_select_car=findViewById(R.id.ll_select_car);
        tv_car_address=findViewById(R.id.tv_car_address);
        tv_car_num=findViewById(R.id.tv_car_num);
        ll_null_data=findViewById(R.id.ll_null_data);
        ll_refresh=findViewById(R.id.ll_refresh);
        rv_guest=findViewById(R.id.rv_guest);
        tv_submit=findViewById(R.id.tv_submit);
        // The list sits inside the NestedScrollView, so disabling its own nested scrolling lets
        // the outer view scroll the list together with the form.
        rv_guest.setLayoutManager(new LinearLayoutManager(this));
        rv_guest.setHasFixedSize(true);
        rv_guest.setNestedScrollingEnabled(false);

        // The first load passes false so the page is not scrolled down when it opens.
        todayGuest(false);


    }


    /*
    业务处理
     */
    @Override
    protected void click() {
        et_reason.addTextChangedListener(new MyTextWatch(){
            @Override
            public void textChange(String content) {
                // Shows the live character count over 6, for example "abc" gives "3/6"; this only
                // displays the count and does not limit input.
                tv_size_content.setText(content.length()+"/6");
            }
        });
        //选择车牌号
       ll_select_car.setOnClickListener(new DoubleClickListener() {
           @Override
           public void clickCallback() {
               choiceCarNumPop();
           }
       });
        tv_car_num.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                choiceCarNumPop();
            }
        });
        //刷新当日到访人列表
         ll_refresh.setOnClickListener(new DoubleClickListener() {
             @Override
             public void clickCallback() {
                 todayGuest(true);
             }
         });

         //提交邀请
        tv_submit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The checks run in order and stop at the first failure, so only one toast shows;
                // the phone format is checked only after the phone is known to be non-empty.
                if(et_name.getText().toString().trim().equals("")){
                    ToastUtils.showShort("请输入客人姓名");
                }else if(et_phone.getText().toString().trim().equals("")){
                    ToastUtils.showShort("请输入访客电话号码");
                }else if(!Apputils.isPhone(et_phone.getText().toString().trim())){
                    ToastUtils.showShort("请输入正确的访客手机号码");
                }else if(et_reason.getText().toString().trim().equals("")){
                    ToastUtils.showShort("请输入到访理由");
                }else{
                    submitGuestViest();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the car-number popup first, then the code popup, and only when neither is
        // showing does the default back handling run. Clearing both references makes the next open
        // build a new popup.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(choiceCarNumPop!=null&&popChoiceCarNum!=null&&popChoiceCarNum.isShowing()){
                choiceCarNumPop.dismissPop();
                popChoiceCarNum=null;
                choiceCarNumPop=null;
                return true;
            }else if(guestComeZxingPop!=null&&popGuestComeZxing!=null&&popGuestComeZxing.isShowing()){
                guestComeZxingPop.dismissPop();
                popGuestComeZxing=null;
                guestComeZxingPop=null;
                return true;
            }else{
            return super.onKeyDown(keyCode, event);}
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * A new popup is built on each open, and the chosen plate parts are written into the two text
     * views that submitGuestViest later joins.
     */
    private void choiceCarNumPop(){
        choiceCarNumPop=new ChoiceCarNumPop(this);
        popChoiceCarNum=choiceCarNumPop.showPop(new ChoiceCarNumPop.ClickCallback() {
            @Override
            public void returnCarNum(String address, String num) {
                tv_car_address.setText(address);
                tv_car_num.setText(num);
            }
        });
    }

    /**
     *提交到访申请
     */
    private void submitGuestViest(){
        // The prefix and number are joined, and a one-character result such as the prefix with an
        // empty number is sent as an empty plate.
        String carNumAll=  (tv_car_address.getText().toString().trim())+(tv_car_num.getText().toString().trim());
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.GUEST_VIEST)
                .tag(this)
                .isSpliceUrl(true)
                .upJson(GetApiJsonUtils.getGuestViestJson(carNumAll.length()==1?"":carNumAll,et_phone.getText().toString().trim(),et_name.getText().toString().trim(),et_reason.getText().toString().trim(),villageId))
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        // An errno of 0 marks success; any other value, or a missing body, shows
                        // the server message if there is one.
                        if(response.body()!=null&&0==response.body().errno){
                            ToastUtils.showShort("提交成功");
                            et_name.setText("");
                            et_phone.setText("");
                            et_reason.setText("");
                            // Puts the plate prefix back to its default text, so the next plate
                            // starts with that prefix and an empty number.
                            tv_car_address.setText("苏");
                            tv_car_num.setText("");
                            // Reloads the list and scrolls down so the new guest is in view.
                            todayGuest(true);
                        }else{
                            Apputils.toastApiError(response.body()!=null?response.body().errmsg:null);
                        }
                    }
                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }


    /**
     * 获取当日到访的客人列表
     */
    private void todayGuest(boolean isDown){
        OkGo.<ResponseDataModel<List<TodayGuestBean>>>get(HttpAddress.GUEST_TODAY)
                .tag(this)
                .params("villageId",villageId)
                .execute(new DialogCallback<ResponseDataModel<List<TodayGuestBean>>>(GuestVisitActivity.this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<List<TodayGuestBean>>> response) {
                        if(response.body()!=null&&0==response.body().errno){
                            // The adapter is built and attached only on the first successful load,
                            // so later loads only replace its data and keep the code-tap callback.
                            if(guestViestAdapter==null){
                                guestViestAdapter=new GuestViestAdapter(GuestVisitActivity.this,new ArrayList<>());
                                rv_guest.setAdapter(guestViestAdapter);
                                guestViestAdapter.setCliclCallback(new GuestViestAdapter.CliclCallback() {
                                    @Override
                                    public void zxingContent(String content) {
                                        zxingContent=content;
                                        // The content is stored before the check because the
                                        // annotated method may run again later, after the grant,
                                        // with no arguments.
                                        checkExternalStoragePermissions();
                                    }
                                });
                            }
                            guestViestAdapter.refreshData(response.body().data);
                            // The list and the empty-data view are shown in turn, so exactly one
                            // is visible after each load, judged by the adapter's item count.
                            rv_guest.setVisibility(guestViestAdapter.getItemCount()>0?View.VISIBLE:View.GONE);
                            ll_null_data.setVisibility(guestViestAdapter.getItemCount()>0?View.GONE:View.VISIBLE);
                            if(isDown){
                                // The scroll is posted so it runs after the new items are laid
                                // out, which lets fullScroll reach the true bottom.
                                vScrollView.post(() -> vScrollView.fullScroll(NestedScrollView.FOCUS_DOWN));
                            }
                        }else{
                            Apputils.toastApiError(response.body()!=null?response.body().errmsg:null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<List<TodayGuestBean>>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 动态申请sd卡权限
     * 1、主要用于查看到访码时保存二维码至相册
     * 2、申请通过后执行GuestComeZxingPop中的方法
     * 3、未通过则提示信息
     */
    @AfterPermissionGranted(WRITE_READ_PHOTO)
    private void checkExternalStoragePermissions() {
        // If both permissions are held the code popup opens at once. Otherwise EasyPermissions
        // asks, and on a grant for request code WRITE_READ_PHOTO the annotation calls this method
        // again to open it.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            guestComeZxingPop=new GuestComeZxingPop(activity);
            popGuestComeZxing=guestComeZxingPop.showPop(zxingContent);
        } else {
            EasyPermissions.requestPermissions(this, "查看到访凭证保存需要读写权限", WRITE_READ_PHOTO, perms);
        }
    }


    //申请接受结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call the grant or deny callbacks below and
        // re-run the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,this);
    }

    //授权通过后产生的回调
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    //拒绝后产生的回调
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The denial only shows a message, and the popup stays closed until the user taps a code
        // again.
        showToast("您已拒绝到访凭证查看的相关权限");
    }

    /*
  layout布局ID
   */
    @Override
    protected int getViewId() {
        return R.layout.activity_guest_visit;
    }

    /*
      动态设置标题
       */
    @Override
    protected String setTitle() {
        return "客人到访";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return false;
    }
}
