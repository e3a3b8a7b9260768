/*
 * Searches one news category chosen by the "type" intent extra and lists the matches. onCreate
 * sets a hint for the category and wires the search icon to getNewsData. getNewsData sends the
 * trimmed text with the fixed arguments "1" and "100" and the category as an integer, then passes
 * the records to the setter matching typeVal. Each setter switches between the empty view and the
 * list and keeps its own adapter in a field, built once and then updated. Tapping a record of type
 * 1 opens NewsDetailActivity with that record's id.
 */
package com.velrilio.android.demo.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.adapter.news.CompanyAdapter;
import com.velrilio.android.demo.adapter.news.HealthAdapter;
import com.velrilio.android.demo.adapter.news.HotAdapter;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.response.NewsListResponse;
import com.velrilio.android.demo.network.response.NewsModel;
import com.velrilio.android.demo.utils.RxUtil;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public class NewsSearchActivity extends BaseActivity {

    private EditText etSearch;
    private RecyclerView rvResult;
    private ImageView ivSearchView;
    /**
     * Must be present and numeric: onCreate calls equals on it, and getNewsData parses it with
     * Integer.parseInt. Only "1", "2" and "3" get a hint and have their results shown; any other
     * number sends the request but ignores the reply.
     */
    private String typeVal;
    /**
     * One lazily built adapter per category; only the adapter for typeVal is ever created, because
     * every search in this screen uses the same type.
     */
    HealthAdapter healthAdapter;
    HotAdapter hotAdapter;
    CompanyAdapter companyAdapter;
    View emptyView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_search);
        typeVal = getIntent().getStringExtra("type");
        etSearch = findViewById(R.id.et_search);
        rvResult = findViewById(R.id.rv_result);
        ivSearchView = findViewById(R.id.iv_search);
        emptyView = findViewById(R.id.empty_view);

        // Both the cancel text and the back view close the screen without searching.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.back_view).setOnClickListener(v -> finish());
        // The hint is the only cue for which category is being searched; the other views are the
        // same for all types.
        if(typeVal.equals("1")){
            etSearch.setHint("搜索健康养生");
        }else if(typeVal.equals("2")) {
            etSearch.setHint("搜索健康热点");
        }else if(typeVal.equals("3")) {
            etSearch.setHint("搜索企业新闻");
        }
        ivSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNewsData();
            }
        });
    }

    /**
     * Trimmed text that is empty shows a toast and sends no request. Each tap sends a new request,
     * and each reply replaces the shown list.
     */
    private void getNewsData() {
        String etSearchString=etSearch.getText().toString().trim();
        if(etSearchString.isEmpty()){
            Toast.makeText(NewsSearchActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        RetrofitUtil.getInstance().getApi().articleList("1","100",Integer.parseInt(typeVal),etSearchString)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<NewsListResponse>>() {
                    @Override
                    public void accept(BaseResponse<NewsListResponse> baseResponse) throws Exception {
                        // Success is the exact string "200"; other codes show the server message
                        // and keep the previous results on screen.
                        if (baseResponse.getCode().equals("200")) {
                             if(typeVal.equals("1")){
                                setHealthData(baseResponse.getData().getRecords());
                            }else if(typeVal.equals("2")) {
                                setHotData(baseResponse.getData().getRecords());
                             }else if(typeVal.equals("3")) {
                                 setCompanyData(baseResponse.getData().getRecords());
                             }
                        }else {
                            Toast.makeText(NewsSearchActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(NewsSearchActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The adapter is built on the first non-empty result; later results are passed to it.
     */
    private void setCompanyData(List<NewsModel> companyModels) {
        // A null or empty list only switches visibility and leaves the adapter's old data in
        // place; the next non-empty result makes the list visible again with that new data.
        if(companyModels==null||companyModels.size()==0){
             emptyView.setVisibility(View.VISIBLE);
             rvResult.setVisibility(View.GONE);
         }else {
             emptyView.setVisibility(View.GONE);
             rvResult.setVisibility(View.VISIBLE);
             if(companyAdapter==null){
                 companyAdapter=new CompanyAdapter(companyModels,this
                         , new CompanyAdapter.OnItemClickListener() {
                     @Override
                     public void onItemClick(NewsModel newsModel) {
                         // Only records of type 1 open the detail screen; taps on other records do
                         // nothing. The id is sent as a string because NewsDetailActivity reads it
                         // with getStringExtra.
                         if(newsModel.getType()==1){
                             Intent intent =new Intent(NewsSearchActivity.this,NewsDetailActivity.class);
                             intent.putExtra("id",""+newsModel.getId());
                             startActivity(intent);
                         }
                     }
                 });
                 // The layout manager is set together with the first adapter, so later updates
                 // keep the same RecyclerView setup.
                 rvResult.setLayoutManager(new LinearLayoutManager(this));
                 rvResult.setAdapter(companyAdapter);
             } else companyAdapter.updateData(companyModels);
         }
    }

    /**
     * Same rule as setCompanyData.
     */
    private void setHotData(List<NewsModel> modelList) {
        // Same flow for the hot category, using hotAdapter.
        if(modelList==null||modelList.size()==0){
            emptyView.setVisibility(View.VISIBLE);
            rvResult.setVisibility(View.GONE);
        }else {
            emptyView.setVisibility(View.GONE);
            rvResult.setVisibility(View.VISIBLE);
            if(hotAdapter==null){
                hotAdapter=new HotAdapter(modelList,this, new HotAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(NewsModel newsModel) {
                        // Same type 1 check and string id as the company list.
                        if(newsModel.getType()==1){
                            Intent intent =new Intent(NewsSearchActivity.this,NewsDetailActivity.class);
                            intent.putExtra("id",""+newsModel.getId());
                            startActivity(intent);
                        }
                    }
                });
                rvResult.setLayoutManager(new LinearLayoutManager(this));
                rvResult.setAdapter(hotAdapter);
            } else hotAdapter.updateData(modelList);
        }
    }

    /**
     * Same rule as setCompanyData.
     */
    private void setHealthData(List<NewsModel> modelList) {
        // Same flow for the health category, using healthAdapter.
        if(modelList==null||modelList.size()==0){
            emptyView.setVisibility(View.VISIBLE);
            rvResult.setVisibility(View.GONE);
        }else {
            emptyView.setVisibility(View.GONE);
            rvResult.setVisibility(View.VISIBLE);
            if(healthAdapter==null){
                healthAdapter=new HealthAdapter(modelList, this, new HealthAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(NewsModel newsModel) {
                        // Same type 1 check and string id as the company list.
                        if(newsModel.getType()==1){
                            Intent intent =new Intent(NewsSearchActivity.this,NewsDetailActivity.class);
                            intent.putExtra("id",""+newsModel.getId());
                            startActivity(intent);
                        }
                    }
                });
                rvResult.setLayoutManager(new LinearLayoutManager(this));
                rvResult.setAdapter(healthAdapter);
            } else healthAdapter.updateData(modelList);
        }
    }
}
