/*
 * Shows a list of recycling orders in a RecyclerView, choosing one of two row layouts for each
 * item from its numeric status code. getItemViewType picks the type, onCreateViewHolder inflates
 * the matching layout and holder, and onBindViewHolder fills that holder from the same list entry.
 * Row buttons pass order numbers and positions to the ClickCallback set through setClickCallback.
 * refreshData, selfCancelOrder and delectOrder change the shared list and rebind every row. For
 * one status, the row calls the user-data endpoint instead, and on success it copies the order
 * number and opens a customer-service chat.
 */
package com.melneren.myyxapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.MyDataBean;
import com.melneren.myyxapp.entity.MyRecoverListBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.listener.DoubleClickListener;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyRecoverOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows and load drawables. The contact-service path casts it to Activity, so
     * there it must be an Activity, or the cast throws ClassCastException.
     */
    private Context mContext;
    /**
     * The constructor stores the caller's list by reference, so changes made here and changes made
     * by the caller affect the same list.
     */
    private List<MyRecoverListBean.RowsBean> mList;
    /**
     * Listener for row actions, assigned after construction through setClickCallback; it may still
     * be null when rows are first bound.
     */
    private ClickCallback clickCallback;
    private ViewGroup.LayoutParams vp;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * mList must not be null here, because getItemCount calls size() on it without a check.
     */
    public MyRecoverOrderAdapter(Context mContext, List<MyRecoverListBean.RowsBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        vp = new ViewGroup.LayoutParams(-1,-1);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    // Status codes 5, 99 and 7 use the "new" layout, all others the "old" one
    @Override
    public int getItemViewType(int position) {
        // The value returned is the viewType that onCreateViewHolder receives: 0 builds
        // ViewHolderOld and 1 builds ViewHolderNew, so this method and that branch must change
        // together.
        if(mList.get(position).status.code==5||mList.get(position).status.code==99||mList.get(position).status.code==7){
            return  1;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any viewType other than 0 falls into the else branch and gets the new layout.
        if (viewType==0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_order_old, parent, false);
            return new ViewHolderOld(view);
        } else{
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_order_new, parent, false);
            return new ViewHolderNew(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The listeners below capture bean and position. Every list mutator calls
        // notifyDataSetChanged, which rebinds the rows and so replaces those captured values with
        // current ones.
        final MyRecoverListBean.RowsBean bean = mList.get(position);
        if (holder instanceof ViewHolderOld) {
            final ViewHolderOld viewHolder = (ViewHolderOld) holder;
            // Holders are recycled, so the delete button is hidden first on every bind. Only
            // status 6 shows it again below.
            viewHolder.tv_delect.setVisibility(View.GONE);
            // Packaged orders show a fixed label; all other orders show their catalog name.
            viewHolder.tv_type_name.setText(bean.isPackage ? "打包回收" : bean.catalogName);
            // The raw woa value goes through Apputils.multiplyOrDivide with a factor of 1000, and
            // the result is shown with a kilogram suffix.
            viewHolder.tv_height.setText(Apputils.multiplyOrDivide(String.valueOf(bean.woa), "1000", false) + "公斤");
            viewHolder.tv_time.setText(bean.createdAt);
            // The address starts empty so a recycled row never keeps the old text. It prefers
            // bean.address, then falls back to the village name with the village address after a
            // space. For example, an empty address with village "A" and village address "B" shows
            // "A B"; if all three are empty, the row shows blank.
            String address = "";
            if (!Apputils.isEmpty(bean.address)) {
                address = bean.address;
            } else if (!Apputils.isEmpty(bean.villageName)) {
                address = bean.villageName;
                if (!Apputils.isEmpty(bean.villageAddress)) {
                    address = address + " " + bean.villageAddress;
                }
            }
            viewHolder.tv_address.setText(address);
            // Each status code sets the action button's text, text color and rounded background.
            // Status 6 is the only one that also shows the delete button.
            if (bean.status.code == 0) {
                viewHolder.tv_cancal.setText("取消上门");
                viewHolder.tv_cancal.setTextColor(Color.parseColor("#ff5300"));
                viewHolder.tv_cancal.setBackground(mContext.getResources().getDrawable(R.drawable.shape_16_corner_a10_ff5300));
            } else if (bean.status.code == 1) {
                viewHolder.tv_cancal.setText("已估价");
                viewHolder.tv_cancal.setTextColor(Color.parseColor("#999999"));
                viewHolder.tv_cancal.setBackground(mContext.getResources().getDrawable(R.drawable.shape_16_corner_a15_666666));
            } else if (bean.status.code == 2) {
                viewHolder.tv_cancal.setText("已接单");
                viewHolder.tv_cancal.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.tv_cancal.setBackground(mContext.getResources().getDrawable(R.drawable.shape_16_corner_8cc63f));
            }else if (bean.status.code == 6) {
                viewHolder.tv_delect.setVisibility(View.VISIBLE);
                viewHolder.tv_cancal.setText("已取消");
                viewHolder.tv_cancal.setTextColor(Color.parseColor("#999999"));
                viewHolder.tv_cancal.setBackground(mContext.getResources().getDrawable(R.drawable.shape_16_corner_a15_666666));
            } else if (bean.status.code == 3) {
                viewHolder.tv_cancal.setText("确认明细");
                viewHolder.tv_cancal.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.tv_cancal.setBackground(mContext.getResources().getDrawable(R.drawable.shape_16_corner_8cc63f));
            } else if (bean.status.code == 4) {
                viewHolder.tv_cancal.setText("已驳回");
                viewHolder.tv_cancal.setTextColor(Color.parseColor("#999999"));
                viewHolder.tv_cancal.setBackground(mContext.getResources().getDrawable(R.drawable.shape_16_corner_a15_666666));
            } else if (bean.status.code == 5||bean.status.code == 99) {
                viewHolder.tv_cancal.setText("回收明细");
                viewHolder.tv_cancal.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.tv_cancal.setBackground(mContext.getResources().getDrawable(R.drawable.shape_16_corner_8cc63f));
            }
            // Delete passes the order number and the row position to the host; delectOrder(int) is
            // the local counterpart that drops that index from the list.
            viewHolder.tv_delect.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        clickCallback.delectOrder(bean.orderNumber, position);
                    }
                }
            });
            // The tap reads the status when it fires. Status 0 asks the host to cancel, 3 opens
            // details with isConfirm true, and 5 or 99 opens details with isConfirm false. Any
            // other status ignores the tap.
            viewHolder.tv_cancal.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null && bean.status.code == 0) {
                        clickCallback.cancalOrder(bean.orderNumber, position);
                    }else if(clickCallback != null && bean.status.code == 3){
                        clickCallback.lookDetails(bean.orderNumber,true);
                    }else if(bean.status.code == 5||bean.status.code == 99){
                        clickCallback.lookDetails(bean.orderNumber,false);
                    }
                }
            });
        } else if(holder instanceof ViewHolderNew){
            // New-layout rows show a finished order: its recycling type label, recycle time, price
            // and gp value.
            ViewHolderNew viewHolderNew = (ViewHolderNew) holder;
            viewHolderNew.tv_type_recover.setText(bean.isPackage?"打包回收":"再生资源回收");
            viewHolderNew.tv_time.setText(bean.recycledAt);
            // The price is passed through Apputils.multiplyOrDivide with a factor of 100, and the
            // result is shown with a currency suffix.
            viewHolderNew.tv_money.setText(Apputils.multiplyOrDivide(bean.price,"100",false)+"元");
            viewHolderNew.tv_green_num.setText(bean.gp);
            // Status 7 swaps the details link for the error panel and its contact button. The else
            // branch sets both views back, because a recycled holder may have come from a status 7
            // row.
            if(bean.status.code == 7){
                viewHolderNew.tv_look_details.setVisibility(View.GONE);
                viewHolderNew.ll_error.setVisibility(View.VISIBLE);
                viewHolderNew.tv_line_kf.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        // Each tap on the contact button requests the user-data endpoint again.
                        // DialogCallback receives the context cast to Activity, and the request is
                        // tagged with this listener instance.
                        OkGo.<ResponseDataModel<MyDataBean>>get(HttpAddress.MY_DATA).tag(this).execute(new DialogCallback<ResponseDataModel<MyDataBean>>((Activity) mContext) {
                            @Override
                            public void onSuccess(Response<ResponseDataModel<MyDataBean>> response) {
                                // Only errno 0 counts as success. The prefixed order number is
                                // passed to Apputils.fzContent, a toast tells the user it was
                                // copied, and a chat is started with the id from data.cs.
                                if (response.body() != null && response.body().errno == 0) {
                                    Apputils.fzContent((Activity) mContext,"回收订单号："+bean.orderNumber);
                                    ToastUtils.showShort("已复制此订单信息，请粘贴订单信息给客服处理");
                                    Apputils.startChat(response.body().data.cs.id);
                                } else {
                                    Apputils.toastApiError(response.body().errmsg);
                                }
                            }

                            // On a transport or parse failure, the generic API error toast is
                            // shown with null as its message.
                            @Override
                            public void onError(Response<ResponseDataModel<MyDataBean>> response) {
                                Apputils.toastApiError(null);
                            }
                        });
                    }
                });
            }else {
                // Every status other than 7 shows the details link and hides the error panel. Its
                // tap always opens details in non-confirm mode.
                viewHolderNew.tv_look_details.setVisibility(View.VISIBLE);
                viewHolderNew.ll_error.setVisibility(View.GONE);
                viewHolderNew.tv_look_details.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        if (clickCallback != null ) {
                            clickCallback.lookDetails(bean.orderNumber,false);
                        }
                    }
                });
            }
        }
    }

    /**
     * When isR is true the list is replaced, as on a refresh; when it is false the new rows are
     * appended, as for the next page. For example, 10 rows refreshed with 5 gives 5, and 10 rows
     * with 5 appended gives 15. The list argument must not be null, because addAll needs it.
     */
    public void refreshData(List<MyRecoverListBean.RowsBean> list, boolean isR) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (isR) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Marks the order cancelled in memory by setting status code 6 and its label. The rebind then
     * shows the cancelled badge and delete button without reloading. A position at or past the end
     * is ignored.
     */
    public void selfCancelOrder(int position) {
        if (mList != null && position < mList.size()) {
            mList.get(position).status.code = 6;
            mList.get(position).status.label = "已取消";
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the row at that index. The full rebind moves later rows up, and their listeners then
     * capture the new positions.
     */
    public void delectOrder(int position) {
        if (mList != null && position < mList.size()) {
            mList.remove(position);
            notifyDataSetChanged();
        }
    }


    /**
     * The host implements these actions. lookDetails gets isConfirm true only from the status 3
     * button.
     */
    public interface ClickCallback {
        void cancalOrder(String orderNumber, int position);

        void lookDetails(String orderNumber,boolean isConfirm);

        void delectOrder(String orderNumber, int position);
    }


    /**
     * Holds the views of item_my_order_old, looked up once per inflated row so binding does not
     * search the view tree again.
     */
    protected class ViewHolderOld extends RecyclerView.ViewHolder {

        protected TextView tv_delect;
        protected TextView tv_time;
        protected LinearLayout ll_layout;
        protected TextView tv_cancal;
        protected TextView tv_height;
        protected TextView tv_address;
        protected TextView tv_type_name;

        public ViewHolderOld(@NonNull View view) {
            super(view);
            tv_delect = view.findViewById(R.id.tv_delect);
            tv_time = view.findViewById(R.id.tv_time);
            ll_layout = view.findViewById(R.id.ll_layout);
            tv_cancal = view.findViewById(R.id.tv_cancal);
            tv_height = view.findViewById(R.id.tv_height);
            tv_address = view.findViewById(R.id.tv_address);
            tv_type_name = view.findViewById(R.id.tv_type_name);
        }
    }

    /**
     * Holds the views of item_my_order_new, including the error panel and contact button used for
     * status 7.
     */
    protected class ViewHolderNew extends RecyclerView.ViewHolder {

        protected RelativeLayout ll_error;
        protected LinearLayout ll_layout;
        protected TextView tv_type_recover;
        protected TextView tv_time;
        protected TextView tv_money;
        protected TextView tv_green_num;
        protected TextView tv_look_details;
        protected TextView tv_line_kf;

        public ViewHolderNew(@NonNull View view) {
            super(view);
            ll_error = view.findViewById(R.id.ll_error);
            ll_layout = view.findViewById(R.id.ll_layout);
            tv_type_recover = view.findViewById(R.id.tv_type_recover);
            tv_time = view.findViewById(R.id.tv_time);
            tv_money = view.findViewById(R.id.tv_money);
            tv_green_num = view.findViewById(R.id.tv_green_num);
            tv_look_details = view.findViewById(R.id.tv_look_details);
            tv_line_kf = view.findViewById(R.id.tv_line_kf);
        }
    }




}
