/*
 * Loads articles of category 1 into a RecyclerView built in code and reloads them when a parent
 * NewsFragment asks through onRefresh. Each request goes through RetrofitUtil's articleList with
 * RxUtil.ioToMain, and its subscription is held in a CompositeDisposable that is cleared when the
 * view is destroyed. A "200" response hands its records to setData, which creates the adapter for
 * the current view or updates the one already there. A different code shows the server message in
 * a toast. Each path, success included, calls stopParentRefreshAnimation as its last step.
 */
package com.velrilio.android.demo.fragment.news;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrilio.android.demo.activity.news.NewsDetailActivity;
import com.velrilio.android.demo.activity.videotwo.VideoPlayerTwoActivity;
import com.velrilio.android.demo.adapter.news.HealthAdapter;
import com.velrilio.android.demo.fragment.NewsFragment;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.response.NewsListResponse;
import com.velrilio.android.demo.network.response.NewsModel;
import com.velrilio.android.demo.utils.RxUtil;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public class NewsHealthFragment extends Fragment implements NewsFragment.RefreshableFragment {
    /**
     * Holds the RecyclerView of the current view; setData writes the layout manager and adapter
     * into whichever rv is current when a response arrives.
     */
    RecyclerView rv;
    HealthAdapter healthAdapter;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The list gets no layout manager or adapter here; both are attached by setData once data
        // arrives.
        rv = new RecyclerView(requireContext());
        initView(rv);
        getNewsData(1);
        return rv;
    }

    private void initView(RecyclerView rv) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear, unlike dispose, leaves the CompositeDisposable open, so requests started by a
        // recreated view are still tracked.
        disposables.clear();
        // The next view builds its own adapter from its first response.
        healthAdapter = null;
    }

    @Override
    public void onRefresh() {
        // Fetches category 1 again; with healthAdapter already set, the result goes to updateData
        // rather than building a new adapter.
        getNewsData(1);
    }

    private void getNewsData(int type) {

        // Page and size strings are fixed and the last argument is null, so the category number is
        // the only input that changes.
        disposables.add(RetrofitUtil.getInstance()
                .getApi()
                .articleList("1", "100",type,null)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<NewsListResponse>>() {
                    @Override
                    public void accept(BaseResponse<NewsListResponse> newsListResponseBaseResponse) throws Exception {
                        // Success means exactly the string "200"; anything else shows getMsg in a
                        // toast and leaves the current list unchanged.
                        if(newsListResponseBaseResponse.getCode().equals("200")){
                            Log.e("22222244",newsListResponseBaseResponse.getData().toString());
                            setData(newsListResponseBaseResponse.data.getRecords());
                        }else {
                            Toast.makeText(getActivity(),newsListResponseBaseResponse.getMsg(),Toast.LENGTH_SHORT).show();
                            stopParentRefreshAnimation();

                        }
                    }
                }, new Consumer<Throwable>() {
                    // Failed requests log, toast and stop the parent spinner.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(getActivity(),"请求失败: " + throwable.getMessage(),Toast.LENGTH_SHORT).show();
                        stopParentRefreshAnimation();
                    }
                }));

    }

    /**
     * The adapter, click handling and layout manager are set up once per view, on its first data.
     * Every later load goes through updateData.
     */
    private void setData(List<NewsModel> data) {
        if(healthAdapter ==null){
            healthAdapter = new HealthAdapter(data, getActivity(), new HealthAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(NewsModel model) {
                    // Items of type 1 open NewsDetailActivity with the id under "id"; all other
                    // types open VideoPlayerTwoActivity with it under "idval", both passed as
                    // strings.
                    if(model.getType() == 1){
                        Intent i = new Intent(getActivity(), NewsDetailActivity.class);
                        i.putExtra("id",""+model.getId());
                        startActivity(i);
                    }else {
                        Intent i = new Intent(getActivity(), VideoPlayerTwoActivity.class);
                        i.putExtra("idval",""+model.getId());
                        startActivity(i);
                    }
                }
            });
            rv.setLayoutManager(new LinearLayoutManager(requireContext()));

            rv.setAdapter(healthAdapter);
        }
        else
            healthAdapter.updateData(data);
        // Runs after either branch, so the parent stops animating once the list has been built or
        // refreshed.
        stopParentRefreshAnimation();
    }
    /**
     * Runs once a load has ended. Outside a NewsFragment parent it does nothing.
     */
    private void stopParentRefreshAnimation() {
        if (getParentFragment() instanceof NewsFragment) {
            ((NewsFragment) getParentFragment()).stopRefreshAnimation();
        }
    }
}
