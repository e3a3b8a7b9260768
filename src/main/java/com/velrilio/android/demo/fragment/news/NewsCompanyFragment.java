/*
 * Loads articles of category 3 and shows them in a RecyclerView created in code. getNewsData calls
 * articleList through RetrofitUtil with RxUtil.ioToMain and keeps the subscription in a
 * CompositeDisposable that onDestroyView clears. A response code of "200" passes the records to
 * setData, which builds the adapter on a view's first load and updates it after that. A different
 * code or a failed request shows a toast instead. Every one of these paths ends by telling a
 * NewsFragment parent to stop its refresh animation, which is how a reload started by onRefresh is
 * closed.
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
import com.velrilio.android.demo.adapter.news.CompanyAdapter;
import com.velrilio.android.demo.fragment.NewsFragment;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.response.NewsListResponse;
import com.velrilio.android.demo.network.response.NewsModel;
import com.velrilio.android.demo.utils.RxUtil;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public class NewsCompanyFragment extends Fragment implements NewsFragment.RefreshableFragment {
    /**
     * rv is replaced on each onCreateView; setting companyAdapter to null in onDestroyView makes
     * the next response attach a fresh adapter to the new rv.
     */
    RecyclerView rv;
    CompanyAdapter companyAdapter;
    private final CompositeDisposable disposables = new CompositeDisposable();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       // No layout manager is set here; setData adds it together with the adapter, so the list
       // stays empty until the first successful response.
       rv = new RecyclerView(requireContext());

        getNewsData(3);
        return rv;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes pending requests but keeps the container usable, so a later view can add
        // new subscriptions to the same CompositeDisposable.
        disposables.clear();
        // The next view builds its own adapter from its first response.
        companyAdapter = null;
    }

    @Override
    public void onRefresh() {
        // Reloads the same category; while the view is alive, companyAdapter is already set, so
        // setData takes the updateData branch.
        getNewsData(3);
    }

    private void stopParentRefreshAnimation() {
        if (getParentFragment() instanceof NewsFragment) {
            ((NewsFragment) getParentFragment()).stopRefreshAnimation();
        }
    }
    private void getNewsData(int type) {

        // The first two arguments and the null last argument are fixed, so only the category
        // number differs between these fragments.
        disposables.add(RetrofitUtil.getInstance()
                .getApi()
                .articleList("1", "100",type,null)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<NewsListResponse>>() {
                    @Override
                    public void accept(BaseResponse<NewsListResponse> newsListResponseBaseResponse) throws Exception {
                        // Only the string "200" counts as success; any other code shows the server
                        // message and ends the refresh without touching the list.
                        if(newsListResponseBaseResponse.getCode().equals("200")){
                            Log.e("22222244",newsListResponseBaseResponse.getData().toString());
                            setData(newsListResponseBaseResponse.data.getRecords());
                        }else {
                            Toast.makeText(getActivity(),newsListResponseBaseResponse.getMsg(),Toast.LENGTH_SHORT).show();
                            stopParentRefreshAnimation();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(getActivity(),"请求失败: " + throwable.getMessage(),Toast.LENGTH_SHORT).show();
                        stopParentRefreshAnimation();
                    }
                }));

    }

    /**
     * A view's first call builds the adapter, the click listener and the layout manager. Later
     * calls only pass the new records to updateData.
     */
    private void setData(List<NewsModel> data) {
        if(companyAdapter ==null){
            companyAdapter = new CompanyAdapter(data, getActivity(), new CompanyAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(NewsModel model) {
                    // Type 1 opens the article detail screen with the id as the string extra "id";
                    // any other type opens the video player with the same id under "idval".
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

            rv.setAdapter(companyAdapter);
        }
        else
        companyAdapter.updateData(data);
        // Placed after both branches, so the parent's animation stops whether the list was created
        // or updated.
        stopParentRefreshAnimation();
    }
}
