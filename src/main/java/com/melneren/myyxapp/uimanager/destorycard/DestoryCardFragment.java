/*
 * Lists the redemption orders of one show type for the activity's pick-up point, with
 * pull-to-refresh and paging. newInstance puts the show type in the arguments, and initViews reads
 * it back. getExchangeData sends the static point id, the show type, pageNum and the page size,
 * then passes the rows and the reset flag to an adapter built on the first success. Tapping an
 * item's image opens a PictureBrowsing viewer, which dismissPop closes for the activity's back
 * key.
 */
package com.melneren.myyxapp.uimanager.destorycard;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.adapter.DestoryCardDataAdapter;
import com.melneren.myyxapp.base.BaseLazyLoadFragment;
import com.melneren.myyxapp.config.HttpAddress;
import com.melneren.myyxapp.entity.ShipExchangeOrderBean;
import com.melneren.myyxapp.http.ResponseDataModel;
import com.melneren.myyxapp.http.callback.DialogCallback;
import com.melneren.myyxapp.utils.Apputils;
import com.melneren.myyxapp.utils.DensityUtil;
import com.melneren.myyxapp.utils.rv.RvItemHeight;
import com.melneren.myyxapp.view.showpic.PictureBean;
import com.melneren.myyxapp.view.showpic.PictureBrowsing;

import java.util.ArrayList;
import java.util.List;

public class DestoryCardFragment extends BaseLazyLoadFragment {
    private PullToRefreshLayout refresh;
    private RecyclerView rv_order;
    private LinearLayout ll_null_layout;
    /**
     * Argument key under which newInstance stores the show type sent as "showType".
     */
    private static final String ARG_PARAM1 = "param1";
    private String showType;
    /**
     * Page counter starting at 1; refresh resets it, and loadMore advances it.
     */
    private int pageNum=1;
    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        if (getArguments() != null) {
            showType = getArguments().getString(ARG_PARAM1);
        }
        rv_order = rootView.findViewById(R.id.rv_order);
        rv_order.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(getActivity(), 12)));
        rv_order.setLayoutManager(new LinearLayoutManager(context));
        refresh = rootView.findViewById(R.id.refresh);
        ll_null_layout = rootView.findViewById(R.id.ll_null_layout);
        initRefresh();
    }
    @Override
    public void initClick() {

    }

    @Override
    public void loadData() {
        // Skips the request while the inherited isLoadDataCompleted flag is false, so calls from
        // the activity before this fragment's first load do nothing.
        if(!isLoadDataCompleted){
            return;
        }
        getExchangeData(true);
    }

    public DestoryCardFragment() {
        // Required empty public constructor
    }
    /**
     * Keeps the show type in the arguments, which Android restores when it recreates the fragment.
     */
    public static DestoryCardFragment newInstance(String param1) {
        DestoryCardFragment fragment = new DestoryCardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_destory_card;
    }
    private DestoryCardDataAdapter destoryCardDataAdapter;
    /**
     * Returns true only when it closed a showing viewer; it also drops the reference so a second
     * back press falls through.
     */
    public boolean dismissPop(){
        if(pictureBrowsing!=null&&pictureBrowsing.isShowing()){
            pictureBrowsing.dismiss();
            pictureBrowsing=null;
            return true;
        }
        return false;
    }
    private void initRefresh() {
        // Turns on the pull-up gesture that drives loadMore.
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getExchangeData(true);
            }

            @Override
            public void loadMore() {
                // The page number is advanced before the request and stepped back if it fails. A
                // refresh resets it to 1.
                pageNum++;
                getExchangeData(false);
            }
        });
    }
    private PictureBrowsing pictureBrowsing;
    private void getExchangeData(boolean isReset) {
        if(isReset){
            pageNum=1;
        }
        // Reads the id from the activity's static field, so that field must already be set. The
        // activity only builds tabs after setting it.
        OkGo.<ResponseDataModel<ShipExchangeOrderBean>>get(HttpAddress.EXCHANGE_SHIP_ORDER).tag(this).params("shipId", DestoryCardActivity.myBindExchangeShipBean.id)
                .params("showType", showType)
                .params("pageNum", pageNum)
                .params("pageSize", Apputils.PAGE_SIZE)
                .execute(new DialogCallback<ResponseDataModel<ShipExchangeOrderBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<ShipExchangeOrderBean>> response) {
                        // Both indicators are stopped because either gesture may have started this
                        // request.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().errno == 0) {
                            // The adapter is created once and then reused. Its image callback
                            // builds the viewer on demand.
                            if(destoryCardDataAdapter==null){
                                destoryCardDataAdapter=new DestoryCardDataAdapter(context,new ArrayList<>());
                                rv_order.setAdapter(destoryCardDataAdapter);
                                destoryCardDataAdapter.setClickCallback(new DestoryCardDataAdapter.ClickCallback() {
                                    @Override
                                    public void lookImg(int position, List<String> imgs) {
                                        List<PictureBean> pictures = new ArrayList<>();
                                        for (int i = 0; i < imgs.size(); i++) {
                                            pictures.add(new PictureBean(imgs.get(i)));
                                        }
                                        // The viewer is attached to the activity's decor view and
                                        // opens at the tapped image's position.
                                        pictureBrowsing = new PictureBrowsing(getContext(), getActivity().getWindow().getDecorView(), pictures, position);
                                        pictureBrowsing.show();
                                    }

                                    @Override
                                    public void lookDetails(int position, List<String> datas) {
                                    }
                                });
                            }
                            // isReset is true for page 1, so the adapter can tell a new first page
                            // from an added page.
                            destoryCardDataAdapter.refreshData(response.body().data.rows,isReset);
                            // With no items the list hides and the empty layout shows instead.
                            refresh.setVisibility(destoryCardDataAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(destoryCardDataAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // Undoes loadMore's increment. For example, a failed page 3 moves
                            // pageNum back to 2, so the next pull asks for page 3 again.
                            if(!isReset){
                                pageNum--;
                            }
                            Apputils.toastApiError(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<ShipExchangeOrderBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if(!isReset){
                            pageNum--;
                        }
                        Apputils.toastApiError(null);
                    }
                });
    }
}
