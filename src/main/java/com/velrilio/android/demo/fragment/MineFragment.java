/*
 * Fills the 我的 tab's header with the user's avatar, nickname and health-bean count, opens the
 * personal-centre screens and logs out. onResume calls getUserInfo, which fetches the user, caches
 * it as JSON under USER_INFO and writes the header views. An UpdateHeaderEvent from EventBus
 * either loads a new avatar directly or runs the same fetch. Requests share one
 * CompositeDisposable that is cleared in onDestroyView. The EventBus registration lasts from
 * onCreate to onDestroy, longer than the view.
 */
package com.velrilio.android.demo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.velrilio.android.demo.activity.LoginPwdActivity;
import com.velrilio.android.demo.activity.mine.AddHealthIdActivity;
import com.velrilio.android.demo.activity.mine.ChangePasswordActivity;
import com.velrilio.android.demo.activity.mine.EmergencyContactActivity;
import com.velrilio.android.demo.activity.mine.FeedbackActivity;
import com.velrilio.android.demo.activity.mine.GuardianActivity;
import com.velrilio.android.demo.activity.mine.HealthBeanActivity;
import com.velrilio.android.demo.activity.mine.ProfileActivity;
import com.velrilio.android.demo.activity.mine.WarningRecordActivity;
import com.velrilio.android.demo.model.LogOutEvent;
import com.velrilio.android.demo.model.UpdateHeaderEvent;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.response.LoginResponse;
import com.velrilio.android.demo.network.response.UserInfoResponse;
import com.velrilio.android.demo.utils.RxUtil;
import com.velrilio.android.demo.utils.UserSPHelper;
import com.belrabex.app.R;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的：头像、昵称、健康豆，个人中心各页面的入口和退出登录
 */
public class MineFragment extends Fragment {
    /**
     * Bound in onCreateView; getUserInfo's callback and onUserEvent write into these views.
     */
    private ImageView ivAvatar;
    private TextView tvNickname, tvHealthBean;
    /**
     * Final and reused across view recreations: onDestroyView calls clear(), which, unlike
     * dispose(), still lets later requests be added.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per fragment instance to match the unregister in onDestroy; EventBus
        // rejects a second register of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        ivAvatar = view.findViewById(R.id.iv_user_avatar);
        tvNickname = view.findViewById(R.id.tv_user_nickname);
        tvHealthBean = view.findViewById(R.id.tv_user_health_bean);

        view.findViewById(R.id.mine_da_layout).setOnClickListener(v -> startActivity(new Intent(getActivity(), ProfileActivity.class)));
        view.findViewById(R.id.mine_jh_layout).setOnClickListener(v -> startActivity(new Intent(getActivity(), GuardianActivity.class)));
        view.findViewById(R.id.mine_add_health).setOnClickListener(v -> startActivity(new Intent(getActivity(), AddHealthIdActivity.class)));
        view.findViewById(R.id.mine_concat_layout).setOnClickListener(v -> startActivity(new Intent(getActivity(), EmergencyContactActivity.class)));
        view.findViewById(R.id.mine_bean_layout).setOnClickListener(v -> startActivity(new Intent(getActivity(), HealthBeanActivity.class)));
        view.findViewById(R.id.mine_help_layout).setOnClickListener(v -> startActivity(new Intent(getActivity(), FeedbackActivity.class)));
        view.findViewById(R.id.tv_change_pwd).setOnClickListener(v -> startActivity(new Intent(getActivity(), ChangePasswordActivity.class)));
        // The "no" default marks that getUserInfo has not cached any user yet, for example before
        // its first successful response.
        view.findViewById(R.id.mine_yj_layout).setOnClickListener(v -> {
            // 自己的预警记录
            String userInfo = (String) UserSPHelper.get(getActivity(), "USER_INFO", "no");
            if (userInfo.equals("no")) {
                Toast.makeText(getActivity(), "无法获取用户信息，无法查看预警记录", Toast.LENGTH_SHORT).show();
                return;
            }
            // The id and nickname of the cached user are passed on, so the record screen opens on
            // this user's own warnings.
            LoginResponse.UserModel user = new Gson().fromJson(userInfo, LoginResponse.UserModel.class);
            Intent intent = new Intent(getActivity(), WarningRecordActivity.class);
            intent.putExtra("userId", user.getId());
            intent.putExtra("nickname", user.getNickname());
            startActivity(intent);
        });
        view.findViewById(R.id.tv_exit_login).setOnClickListener(v -> logOut());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 回到主界面时刷新头部和保存的用户信息（健康豆转出、签到、任务后）
        getUserInfo();
    }

    /**
     * Each call adds a new subscription. The success callback writes views, so the stream is
     * composed with RxUtil.ioToMain before subscribing.
     */
    private void getUserInfo() {
        disposables.add(RetrofitUtil.getInstance().getApi().userInfo()
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<UserInfoResponse.UserInfoModel>>() {
                    @Override
                    public void accept(BaseResponse<UserInfoResponse.UserInfoModel> response) throws Exception {
                        // Once the fragment is detached there is no activity for the preferences
                        // or a toast, so the response is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        // Only the string code "200" counts as success; any other code shows the
                        // server's msg and leaves the header and the cache as they were.
                        if (response.getCode().equals("200")) {
                            // 保存最新的用户信息
                            UserSPHelper.setParam(getActivity(), "USER_INFO", new Gson().toJson(response.data));
                            tvNickname.setText(response.data.getNickname());
                            // Concatenating with "" turns the bean count into text; setText with a
                            // bare int would be taken as a string resource id.
                            tvHealthBean.setText("" + response.data.getHealthyBeans());
                            // Glide tied to the fragment stops the load when the fragment's
                            // lifecycle ends; default_header shows until the image arrives.
                            Glide.with(MineFragment.this).load(response.data.getAvatar()).placeholder(R.mipmap.default_header).into(ivAvatar);
                        } else {
                            Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * On a "200" response, logOut drops the saved token, opens the login screen and posts
     * LogOutEvent. On any other code or on failure the session stays as it was, and only a toast
     * is shown.
     */
    private void logOut() {
        disposables.add(RetrofitUtil.getInstance().getApi().logOutLogin()
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<String>>() {
                    @Override
                    public void accept(BaseResponse<String> response) throws Exception {
                        if (response.getCode().equals("200")) {
                            // Overwriting TOKEN with "no" discards the saved session before the
                            // login screen opens.
                            UserSPHelper.setParam(getActivity(), "TOKEN", "no");
                            startActivity(new Intent(getActivity(), LoginPwdActivity.class));
                            // MainActivity收到后关闭
                            EventBus.getDefault().post(new LogOutEvent());
                        } else {
                            Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(getActivity(), "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * 个人资料页换了头像（带新头像地址）或保存了资料（不带）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UpdateHeaderEvent event) {
        // A non-null URL means only the avatar changed, so it is loaded without a request; a null
        // URL means other profile fields changed, so the whole header is fetched again.
        if (event.getHeaderImg() != null) {
            Glide.with(this).load(event.getHeaderImg()).placeholder(R.mipmap.default_header).into(ivAvatar);
        } else {
            getUserInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels requests still in flight so their callbacks cannot write into the destroyed
        // views, and keeps the container usable when onCreateView runs again.
        disposables.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate, so no events reach the fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
