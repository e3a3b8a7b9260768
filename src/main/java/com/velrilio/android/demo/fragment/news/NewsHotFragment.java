/*
 * Loads articles of category 2 into a RecyclerView made in code and reloads them through onRefresh
 * when a parent NewsFragment triggers a refresh. getNewsData subscribes on the RetrofitUtil API
 * with RxUtil.ioToMain and adds the subscription to a CompositeDisposable cleared in
 * onDestroyView. A "200" code sends the records to setData, which sets up or updates hotAdapter.
 * Any other code shows the server's message in a toast. Both outcomes, like a failed request, end
 * by stopping a NewsFragment parent's refresh animation.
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
import com.velrilio.android.demo.adapter.news.HotAdapter;
import com.velrilio.android.demo.fragment.NewsFragment;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.response.NewsListResponse;
import com.velrilio.android.demo.network.response.NewsModel;
import com.velrilio.android.demo.utils.RxUtil;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public class NewsHotFragment extends Fragment implements NewsFragment.RefreshableFragment {
    /**
     * Recreated on each onCreateView; hotAdapter is reset in onDestroyView so the next response
     * attaches a new adapter to this new rv rather than updating one bound to the old view.
     */
    RecyclerView rv;
    HotAdapter hotAdapter;
    private final CompositeDisposable disposables = new CompositeDisposable();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created bare; setData supplies the LinearLayoutManager and adapter after the first
        // successful load.
        rv = new RecyclerView(requireContext());
        getNewsData(2);
        return rv;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear drops in-flight requests for the old view while leaving the container usable for
        // the next view's requests.
        disposables.clear();
        // The next view builds its own adapter from its first response.
        hotAdapter = null;
    }

    @Override
    public void onRefresh() {
        // Repeats the category 2 request; an existing hotAdapter receives the new records through
        // updateData.
        getNewsData(2);
    }

    private void stopParentRefreshAnimation() {
        if (getParentFragment() instanceof NewsFragment) {
            ((NewsFragment) getParentFragment()).stopRefreshAnimation();
        }
    }

    private void getNewsData(int type) {

        // Only the category argument varies; the two page strings and the trailing null are the
        // same in every call.
        disposables.add(RetrofitUtil.getInstance()
                .getApi()
                .articleList("1", "100",type,null)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<NewsListResponse>>() {
                    @Override
                    public void accept(BaseResponse<NewsListResponse> newsListResponseBaseResponse) throws Exception {
                        // A code other than the string "200" toasts getMsg and stops the refresh
                        // without changing the list.
                        if(newsListResponseBaseResponse.getCode().equals("200")){
                            Log.e("22222244",newsListResponseBaseResponse.getData().toString());
                            setData(newsListResponseBaseResponse.data.getRecords());
                        }else {
                            Toast.makeText(getActivity(),newsListResponseBaseResponse.getMsg(),Toast.LENGTH_SHORT).show();
                            stopParentRefreshAnimation();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // The error path logs, toasts and stops the parent refresh animation.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(getActivity(),"请求失败: " + throwable.getMessage(),Toast.LENGTH_SHORT).show();
                        stopParentRefreshAnimation();
                    }
                }));

    }

    /**
     * On a view's first call the adapter and layout manager are created and the click listener is
     * bound. After that only updateData is called.
     */
    private void setData(List<NewsModel> data) {
        if(hotAdapter ==null){
            hotAdapter = new HotAdapter(data, getActivity(), new HotAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(NewsModel model) {
                    // Type 1 goes to NewsDetailActivity with the id under "id"; every other type
                    // goes to VideoPlayerTwoActivity with the id under "idval", each as a string.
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

            rv.setAdapter(hotAdapter);
        }
        else
            hotAdapter.updateData(data);
        // Sits after the if and else, so the refresh animation stops on both the first load and
        // later updates.
        stopParentRefreshAnimation();
    }
}
