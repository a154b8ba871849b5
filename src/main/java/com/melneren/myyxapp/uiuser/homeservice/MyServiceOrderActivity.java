/*
 * Shows the user's household service orders in a paged, pull-to-refresh list, and lets the user
 * cancel or review an order from each row's callbacks. Every resume or pull refresh reloads page
 * 1. Load-more advances pageNum first and steps it back if the request fails. To review an order,
 * a comment dialog's picture button starts the camera or the gallery. onActivityResult sends the
 * result through a 480 by 480 crop, saves and uploads the cropped bitmap, and hands the returned
 * URL to the dialog if it is still showing. A successful cancel or review reloads the list from
 * page 1.
 */
package com.melneren.myyxapp.uiuser.homeservice;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.MyServiceOrderAdapter;
import com.melneren.myyxapp.base.BaseTitleActivity;
import com.melneren.myyxapp.config.GetApiJsonUtils;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.BaseBean;
import com.melneren.myyxapp.entity.MyServiceOrderBean;
import com.melneren.myyxapp.entity.UpPicBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.http.callback.JsonCallback;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.BitmapUtils;
import com.melneren.myyxapp.utils.PhotoUtils;
import com.melneren.myyxapp.utils.ToastUtils;
import com.melneren.myyxapp.view.pop.DelectCommtentPop;
import com.melneren.myyxapp.view.pop.ServiceOrderCommentPop;
import com.melneren.myyxapp.view.pop.ShowPicDialog;

import java.io.File;
import java.util.ArrayList;

public class MyServiceOrderActivity extends BaseTitleActivity implements MyServiceOrderAdapter.ClickCallBack {

    /**
     * 1-based page index sent to the server; full reloads reset it to 1, and load-more moves it
     * up, or back again on failure.
     */
    private int pageNum = 1;
    private RecyclerView rv;
    private PullToRefreshLayout refresh;
    private LinearLayout ll_null_layout;
    /**
     * Created on the first successful load and reused afterwards, so later loads only hand new
     * rows to refreshData.
     */
    private MyServiceOrderAdapter myServiceOrderAdapter;
    /**
     * The confirmation helper and the window it returns are both kept so the back key can check
     * isShowing and dismiss the dialog.
     */
    private DelectCommtentPop delectCommtentPop;
    private PopupWindow popDelectCommtent;
    /**
     * Kept so that an uploaded picture URL can be passed to the review dialog while it is still
     * showing.
     */
    private ServiceOrderCommentPop serviceOrderCommentPop;
    private ShowPicDialog showPicPop;
    /**
     * Set in takePic before the camera starts and read again when the camera result with code 161
     * returns, so it must survive until then.
     */
    private Uri imageUri1;     //原图片保存地址
    private Uri cropImageUri; //裁剪后图片保存地址

    @Override
    protected int getViewId() {
        return R.layout.activity_my_service_order;
    }

    @Override
    protected String setTitle() {
        return "家政订单";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }


    @Override
    protected void initView() {
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        refresh = findViewById(R.id.refresh);
        ll_null_layout = findViewById(R.id.ll_null_layout);
        initRefresh();
    }

    @Override
    protected void click() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps order statuses current after returning from other
        // screens, and always restarts at page 1.
        getServiceOrder(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open confirmation dialog and consumes the event; only when none is
        // showing is back handled normally.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (delectCommtentPop != null && popDelectCommtent != null && popDelectCommtent.isShowing()) {
                delectCommtentPop.dismissPop();
                // Both references are dropped, so the next cancel tap builds a fresh confirmation
                // dialog.
                popDelectCommtent = null;
                delectCommtentPop = null;
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initRefresh() {
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getServiceOrder(true);
            }

            @Override
            public void loadMore() {
                // The page is advanced before the request and decremented again on failure, so a
                // failed load of page 3 leaves pageNum at 2.
                pageNum = pageNum + 1;
                getServiceOrder(false);
            }
        });
    }

    @Override
    public void cancel(MyServiceOrderBean.RowsBean rowsBean) {
        // A new dialog is made on each tap; confirming sends the cancel request with this row's
        // order number.
        delectCommtentPop = new DelectCommtentPop(this);
        popDelectCommtent = delectCommtentPop.showPop("是否取消该家政订单？", new DelectCommtentPop.ClickCallback() {
            @Override
            public void clickCallback() {
                cancelOrder(rowsBean.orderNumber);
            }
        });
    }

    @Override
    public void comment(MyServiceOrderBean.RowsBean rowsBean) {
        // The dialog collects the text, picture URLs and score and returns them in clickTrue. Its
        // picture request comes back here because the activity starts the picture intents and
        // receives their results.
        serviceOrderCommentPop = new ServiceOrderCommentPop();
        serviceOrderCommentPop.showPop(rowsBean, new ServiceOrderCommentPop.ClickCallback() {

            @Override
            public void clickTrue(String des, String[] picUrls, int score) {
                commentOrder(rowsBean.orderNumber, score, picUrls, des);
            }

            @Override
            public void selectPicPop() {
                MyServiceOrderActivity.this.selectPicPop();
            }
        });
        serviceOrderCommentPop.show(getSupportFragmentManager(), "commentorder");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled picks and crops are ignored.
        if (resultCode == -1) {
            // The crop output always targets PhotoUtils.TakePic.fileCropUri, whichever source
            // started the flow, and step 162 reads the bitmap back from that same URI.
            Uri uri = Uri.fromFile(PhotoUtils.TakePic.fileCropUri);
            cropImageUri = uri;
            Uri uri1;
            switch (requestCode) {
                case 161:     //相机
                    // Camera result: crop the photo stored at imageUri1 to 480 by 480 and return
                    // with code 162.
                    PhotoUtils.cropImageUri(this, imageUri1, uri, 480, 480, 162);
                    break;
                case 160:   //相册
                    if (PhotoUtils.hasSdcard()) {
                        // Gallery result: the picked content URI is first resolved to a file path.
                        Uri uri2 = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                        // From API 24 on, file URIs may not be passed to other apps, so the file
                        // is wrapped in a FileProvider content URI for the crop activity.
                        if (Build.VERSION.SDK_INT >= 24) {
                            uri1 = FileProvider.getUriForFile(this, "com.melneren.myyxapp.fileProvider", new File(uri2.getPath()));
                        } else {
                            uri1 = uri2;
                        }
                        PhotoUtils.cropImageUri(this, uri1, uri, 480, 480, 162);
                    } else {
                        showToast("设备没有SD卡！");
                    }
                    break;
                case 162:     //系统裁剪
                    // The cropped bitmap is written to a file named by Apputils.getNetTimeC() and
                    // uploaded, and upPic deletes that file whatever the outcome.
                    File file = BitmapUtils.saveBitmapToFile(this, PhotoUtils.getBitmapFromUri(uri, this), Apputils.getNetTimeC());
                    upPic(file);
                    break;
            }
        }
    }

    /**
     * true resets to page 1 and false keeps the current pageNum. The flag is also passed to
     * refreshData, and it decides whether pageNum is rolled back on failure.
     */
    private void getServiceOrder(boolean isShowLoad) {
        if (isShowLoad) {
            pageNum = 1;
        }
        // One query asks for status values 0 through 5, with Apputils.PAGE_SIZE rows per page.
        OkGo.<ResponseDataModel<MyServiceOrderBean>>get(HttpAddress.MY_SERVICE_ORDER).
                tag(this).
                params("status", "0,1,2,3,4,5").
                params("pageNum", pageNum).
                params("pageSize", Apputils.PAGE_SIZE).execute(new JsonCallback<ResponseDataModel<MyServiceOrderBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<MyServiceOrderBean>> response) {
                // Both indicators are stopped on every response, since either gesture may have
                // triggered the request.
                refresh.finishRefresh();
                refresh.finishLoadMore();
                if (response.body() != null && response.body().errno == 0) {
                    if (myServiceOrderAdapter == null) {
                        myServiceOrderAdapter = new MyServiceOrderAdapter(MyServiceOrderActivity.this, new ArrayList<>(), MyServiceOrderActivity.this);
                        rv.setAdapter(myServiceOrderAdapter);
                    }
                    myServiceOrderAdapter.refreshData(response.body().data.rows, isShowLoad);
                    // With zero items the list is hidden and the empty layout is shown in its
                    // place.
                    refresh.setVisibility(myServiceOrderAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                    ll_null_layout.setVisibility(myServiceOrderAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    Apputils.toastApiError(response.body().errmsg);
                    // Undoes the load-more increment, so the next load-more asks for the same page
                    // again.
                    if (!isShowLoad) pageNum--;
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<MyServiceOrderBean>> response) {
                refresh.finishRefresh();
                refresh.finishLoadMore();
                if (!isShowLoad) pageNum--;
                Apputils.toastApiError(null);
            }
        });
    }

    private void cancelOrder(String id) {
        // The order number goes both into the path, which ends in /decline, and into the orderNo
        // parameter. On success the list reloads from page 1 to show the new status.
        OkGo.<ResponseDataModel<BaseBean>>put(HttpAddress.CANCEL_SERVICE_ORDER + id + "/decline").tag(this).
                params("orderNo", id).
                execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("订单取消成功");
                            getServiceOrder(true);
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

    private void commentOrder(String id, int level, String[] picUrls, String des) {
        // The review is sent as a JSON body built from the score, picture URLs and text, to the
        // order's /evaluate path; success reloads the list.
        OkGo.<ResponseDataModel<BaseBean>>put(HttpAddress.SHOP_SERVICE_COMMENT_SUMBIT + id + "/evaluate").tag(this).
                params("orderNo", id).upJson(GetApiJsonUtils.getCommentOrderService(level, picUrls, des)).
                execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().errno == 0) {
                            ToastUtils.showShort("评价成功");
                            getServiceOrder(true);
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


    /***
     *选择评价图片
     */
    private void selectPicPop() {
        // The PhotoUtils.TakePic file locations are refreshed before each pick, because takePic
        // and onActivityResult both read them afterwards.
        PhotoUtils.TakePic.refreshUrl();
        showPicPop = new ShowPicDialog();
        showPicPop.showPop(new ShowPicDialog.ClickCallback() {
            @Override
            public void takePic() {
                if (PhotoUtils.hasSdcard()) {
                    File fileUri = PhotoUtils.TakePic.fileUri;
                    // Below API 24 the camera gets a plain file URI. From 24 on it gets a
                    // FileProvider URI with the same authority as the gallery branch, and the last
                    // argument to takePicture differs between the two cases.
                    if (Build.VERSION.SDK_INT < 24) {
                        imageUri1 = Uri.fromFile(fileUri);
                        PhotoUtils.takePicture(MyServiceOrderActivity.this, imageUri1, 161, fileUri.getAbsolutePath(), true);
                    } else {
                        imageUri1 = FileProvider.getUriForFile(MyServiceOrderActivity.this, "com.melneren.myyxapp.fileProvider", fileUri);
                        PhotoUtils.takePicture(MyServiceOrderActivity.this, imageUri1, 161, fileUri.getAbsolutePath(), false);
                    }

                } else {
                    ToastUtils.showShort("设备没有SD卡！");
                }

            }

            @Override
            public void nativePic() {
                // Gallery pick; its result comes back with request code 160.
                PhotoUtils.openPic(MyServiceOrderActivity.this, 160);
            }
        });
        showPicPop.show(getSupportFragmentManager(), "showpicselect");
    }


    /***
     * 上传图片
     */
    private void upPic(File file) {
        // Multipart upload of the cropped file under the field name file.
        OkGo.<ResponseDataModel<UpPicBean>>post(HttpAddress.PIC_UP).tag(this).
                params("file", file).
                isMultipart(true).execute(new DialogCallback<ResponseDataModel<UpPicBean>>(this) {
            @Override
            public void onSuccess(Response<ResponseDataModel<UpPicBean>> response) {
                // The local file is deleted on both success and error, so no upload leaves it
                // behind.
                Apputils.deleteDirWihtFile(file);
                if (response.body() != null && response.body().errno == 0) {
                    // The URL is passed on only if the review dialog exists and is showing;
                    // otherwise the uploaded picture is not attached.
                    if (serviceOrderCommentPop != null && serviceOrderCommentPop.getDialog().isShowing()) {
                        serviceOrderCommentPop.setPicUrl(response.body().data.url);
                    }
                } else {
                    Apputils.toastApiError(response.body().errmsg);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<UpPicBean>> response) {
                Apputils.deleteDirWihtFile(file);
                Apputils.toastApiError(null);
            }
        });
    }


}
