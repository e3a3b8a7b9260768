/*
 * Shows the emergency contact list and lets the user add, edit or delete entries. getData fetches
 * the list, and setData copies it into allData, the one list the adapter was built on, so later
 * loads refresh the view by clearing and refilling that list and notifying the adapter. Edit opens
 * UpdateContactActivity with the tapped item, add opens AddContactActivity, and delete asks for
 * confirmation before posting the ID and reloading. getData also runs in onResume, so returning
 * from either editor shows the server's current list.
 */
package com.velrilio.android.demo.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.adapter.mine.ContactTwoAdapter;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.response.ContactBean;
import com.velrilio.android.demo.network.response.ContactResponse;
import com.velrilio.android.demo.utils.RxUtil;
import com.velrilio.android.demo.widget.dialog.ConfirmDialog;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class EmergencyContactActivity extends BaseActivity {

    private RecyclerView rvContacts;

    private ContactTwoAdapter adapter;

    /**
     * Shared by reference with the adapter. It is changed in place and never replaced, because a
     * new list object would leave the adapter showing the old one.
     */
    List<ContactBean>allData=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_contact);

        rvContacts = findViewById(R.id.rv_contacts);


        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_add).setOnClickListener(v -> startActivity(new Intent(this, AddContactActivity.class)));

        getData();
    }
    /**
     * onResume also runs right after onCreate, so the first display makes two fetches, and each
     * later return to this screen makes one more.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    private void getData() {


        RetrofitUtil.getInstance()
                .getApi()
                .contactList()
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<ContactResponse>(){

                    @Override
                    public void accept(ContactResponse response) throws Exception {

                        if(response.getCode().equals("200")){
                            Log.e("22222244",response.getData().toString());
                            setData( response.getData());

                        }else{
                            Toast.makeText(EmergencyContactActivity.this,response.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(EmergencyContactActivity.this,"请求失败: "+throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * The adapter, its click callbacks and the layout manager are created only on the first
     * successful load; later loads just refresh. An empty result clears allData, so the previous
     * contacts disappear.
     */
    private void setData(List<ContactBean> data) {
        allData.clear();
        allData.addAll(data);
        if(adapter==null){
            adapter = new ContactTwoAdapter(this, allData, new ContactTwoAdapter.ItemClickListener() {
                @Override
                public void onItemEditClick(ContactBean item) {
                    Intent intent=new Intent(EmergencyContactActivity.this,UpdateContactActivity.class);
                    // The whole ContactBean goes under the "bean" extra, not just its ID.
                    intent.putExtra("bean",item);
                    startActivity(intent);
                }

                @Override
                public void onItemDeleteClick(ContactBean item) {
                    // Nothing is deleted until the user confirms. onCancel is empty, so cancelling
                    // leaves the list unchanged.
                    ConfirmDialog dialog = new ConfirmDialog(EmergencyContactActivity.this,
                            "", "您确定要删除该联系人吗？", new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                          deleteContact(item);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.show();

                }
            });
            rvContacts.setLayoutManager(new LinearLayoutManager(this));
            rvContacts.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * The ID is turned into a string, so an ID of 7 is sent as {"id":"7"}. On code 200 the whole
     * list is fetched again instead of removing the row locally.
     */
    private void deleteContact(ContactBean item) {
        Map<String,String> stringMap=new HashMap<>();
        stringMap.put("id",item.getId()+"");
        String json=new Gson().toJson(stringMap);
        RequestBody body=RequestBody.create(MediaType.get("application/json; charset=utf-8"),json);

        RetrofitUtil.getInstance()
                .getApi()
                .delContact(body)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<String>>(){

                    @Override
                    public void accept(BaseResponse<String> response) throws Exception {
                        Log.e("222222",response.toString());
                        if(response.getCode().equals("200")){
                           getData();
                        }else{
                            Toast.makeText(EmergencyContactActivity.this,response.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(EmergencyContactActivity.this,"请求失败: "+throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
