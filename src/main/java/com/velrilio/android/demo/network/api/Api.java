/*
 * Declares the server endpoints as Retrofit methods, each returning an RxJava3 Observable that
 * sends its request only when subscribed. Most responses arrive wrapped in BaseResponse around a
 * typed payload; aboutUs, cityInfo, jibing, contactList, jhr, bjhr and uploadAdInfo decode
 * straight into their own response classes, and zhuanchuDou uses the raw BaseResponse. POST
 * endpoints take a prebuilt RequestBody, a multipart part, or a request object that Gson
 * serializes. GET endpoints pass filters as query parameters, with page and size sent as strings.
 * reportDetail and reportDetailTwo hit the same path; the second adds userIdTo and reportDate.
 */
package com.velrilio.android.demo.network.api;

import com.velrilio.android.demo.model.UpdateResponse;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.request.UploadAdInfoRequest;
import com.velrilio.android.demo.network.response.AboutResponse;
import com.velrilio.android.demo.network.response.ActiveResponse;
import com.velrilio.android.demo.network.response.ArticleModel;
import com.velrilio.android.demo.network.response.ContactResponse;
import com.velrilio.android.demo.network.response.DeviceModel;
import com.velrilio.android.demo.network.response.DownLoadResponse;
import com.velrilio.android.demo.network.response.DropdownResponse;
import com.velrilio.android.demo.network.response.HealthBeanResponse;
import com.velrilio.android.demo.network.response.HealthData;
import com.velrilio.android.demo.network.response.ImgResponse;
import com.velrilio.android.demo.network.response.InfoCompleteResponse;
import com.velrilio.android.demo.network.response.LoginResponse;
import com.velrilio.android.demo.network.response.MedicalReportData;
import com.velrilio.android.demo.network.response.ModeData;
import com.velrilio.android.demo.network.response.ModeHistResponse;
import com.velrilio.android.demo.network.response.NetUrlResponse;
import com.velrilio.android.demo.network.response.NewsListResponse;
import com.velrilio.android.demo.network.response.RankResponse;
import com.velrilio.android.demo.network.response.RegionResponse;
import com.velrilio.android.demo.network.response.ReportResponse;
import com.velrilio.android.demo.network.response.ReportTrend;
import com.velrilio.android.demo.network.response.ScoreResponse;
import com.velrilio.android.demo.network.response.TodaySignResponse;
import com.velrilio.android.demo.network.response.UploadAdInfoResponse;
import com.velrilio.android.demo.network.response.UploadResponse;
import com.velrilio.android.demo.network.response.UserInfoResponse;
import com.velrilio.android.demo.network.response.UserRelationResponse;
import com.velrilio.android.demo.network.response.WarningResponse;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The implementation comes from Retrofit.create in RetrofitUtil, so every call passes through the
 * shared OkHttpClient and its interceptors. Each Observable is cold: every subscription, including
 * a retry, sends a new request. The call adapter is made with create(), which runs the request on
 * the subscribing thread, so callers need subscribeOn to keep it off the main thread. A null
 * String query argument is left out of the URL, while an int is always sent; for example,
 * articleType 0 goes out as articleType=0.
 */
public interface Api {

    /**
     * A POST with no parameters goes out with an empty request body. The same applies to
     * infoComplete, zxAccount, logOutLogin, finishTask, todaySign and signToday.
     */
    @POST("/api/check")
    Observable<BaseResponse<UpdateResponse.UpdateModel>> test();

    // 上传图片
    @Multipart
    @POST("/api/upload/image")
    Observable<BaseResponse<UploadResponse> >uploadPic(@Part MultipartBody.Part file);

    // 版本更新信息
    @GET("/api/app/update/android")
    Observable<BaseResponse<DownLoadResponse>> updateInfo();

    // 软件介绍
    @GET("/api/about/params")
    Observable<AboutResponse> aboutUs();

    // 获取验证码
    @POST("/api/sms")
    Observable<BaseResponse<LoginResponse>> getCheckCode(@Body RequestBody body);

    // 手机号是否注册
    @POST("/api/user/isRegistered")
    Observable<BaseResponse<String>> phoneIsExist(@Body RequestBody body);

    // 用户注册
    @POST("/api/user/register")
    Observable<BaseResponse<String>> register(@Body RequestBody body);

    // 验证码登录
    @POST("/api/user/login/sms")
    Observable<BaseResponse<LoginResponse.LoginModel>> smsLogin(@Body RequestBody body);

    // 密码登录
    @POST("/api/user/login/password")
    Observable<BaseResponse<LoginResponse.LoginModel>> login(@Body RequestBody body);

    // 获取用户信息
    @GET("/api/user/info")
    Observable<BaseResponse<UserInfoResponse.UserInfoModel>> userInfo();

    // 健康豆 列表
    @GET("/api/user/healthy-beans/log")
    Observable<BaseResponse<HealthBeanResponse>> jkd(@Query("page") String page,
                                                     @Query("size") String size,
                                                     @Query("actionType") int actionType);

    // 世界地区
    @GET("/api/region/lists2")
    Observable<RegionResponse> cityInfo();

    // 疾病列表
    @GET("/api/user/info/edit/params")
    Observable<DropdownResponse> jibing();

    // 完善资料
    @POST("/api/user/info/complete")
    Observable<BaseResponse<InfoCompleteResponse>> infoComplete();

    // 位置公开开关
    @POST("/api/user/info/position-on")
    Observable<BaseResponse<String>> positionKg(@Body RequestBody body);

    // 用户编辑资料
    @POST("/api/user/info/edit")
    Observable<BaseResponse<String>> editInfo(@Body RequestBody body);

    // 获取设备信息
    @GET("/api/device/info")
    Observable<BaseResponse<DeviceModel>> getDeviceInfo();

    // 联系人列表
    @GET("/api/contact/lists")
    Observable<ContactResponse> contactList();

    // 添加联系人
    @POST("/api/contact/save")
    Observable<BaseResponse<String>> addContact(@Body RequestBody body);

    // 删除联系人
    @POST("/api/contact/delete")
    Observable<BaseResponse<String>> delContact(@Body RequestBody body);

    // 注销账号
    @POST("/api/user/user/destroy")
    Observable<BaseResponse<String>> zxAccount();

    // 退出登录
    @POST("/api/user/logout")
    Observable<BaseResponse<String>> logOutLogin();

    // 绑定设备
    @POST("/api/device/bind")
    Observable<BaseResponse<String>> bindDevice(@Body RequestBody body);

    // 解绑设备
    @POST("/api/device/unbind")
    Observable<BaseResponse<String>> unBindDevice(@Body RequestBody body);

    // 我的监护人
    @GET("/api/guardian/lists")
    Observable<UserRelationResponse> jhr(@Query("page") String page,
                                         @Query("size") String size,
                                         @Query("kw") String kw);

    // 被监护人
    @GET("/api/guardian/lists/to")
    Observable<UserRelationResponse> bjhr(  @Query("page") String page,
                                            @Query("size") String size,
                                            @Query("kw") String kw);
    // 添加监护人
    @POST("/api/guardian/add")
    Observable<BaseResponse<String>> saveJhr(@Body RequestBody body);

    // 删除监护人
    @POST("/api/guardian/delete")
    Observable<BaseResponse<String>> deleteJhr(@Body RequestBody body);

    // 历史记录
    @GET("/api/task/history")
    Observable<BaseResponse<ModeHistResponse>> historyTaskList( @Query("page") String page,
                                                                @Query("size") String size,
                                                                @Query("date") String date,
                                                                @Query("kw") String kw);

    // 今日检测任务
    @GET("/api/task/todayTask")
    Observable<BaseResponse<ModeData>> qxData();

    //检测任务预览
    @GET("/api/task/detail")
    Observable<BaseResponse<ModeData>> modeTaskDetail( @Query("id") String id);

    // 任务完成接口
    @POST("/api/task/finishTask")
    Observable<BaseResponse<String>> finishTask();

    // 报告单
    @GET("/api/report/lists")
    Observable<BaseResponse<ReportResponse>> reportList(@Query("page") String page,
                                                        @Query("size") String size,
                                                        @Query("userIdTo") String userIdTo,
                                                        @Query("yearMonth") String yearMonth);

    // 点击报告单详情
    @GET("/api/report/detail2")
    Observable<BaseResponse<MedicalReportData>> reportDetail( @Query("id") String id);
    // 报告单详情（指定用户和日期）
    @GET("/api/report/detail2")
    Observable<BaseResponse<MedicalReportData>> reportDetailTwo(@Query("id") String id,
                                                                @Query("userIdTo") String userIdTo,
                                                                @Query("reportDate") String reportDate);

    // 发送评论
    @POST("/api/report/remark")
    Observable<BaseResponse<String>> reportLog(@Body RequestBody body);

    // 预警记录
    @GET("/api/user/warning/list")
    Observable<BaseResponse<WarningResponse>> yjjl(@Query("page") String page,
                                                   @Query("size") String size,
                                                   @Query("type") int type,
                                                   @Query("userId") String userId);

    // 首页
    @GET("/api/page/index")
    Observable<BaseResponse<HealthData>> homeData();

    // 意见反馈
    @POST("/api/feedback/add")
    Observable<BaseResponse<String>> addFeedBack(@Body RequestBody body);

    // 文章列表
    @GET("/api/article/lists")
    Observable<BaseResponse<NewsListResponse>> articleList(
            @Query("page") String page,
            @Query("size") String size,
            @Query("articleType") int articleType,
            @Query("kw") String kw);

    // 文章详情
    @GET("/api/article/detail")
    Observable<BaseResponse<ArticleModel>> articeDetail(@Query("id") String id);

    // 文章点赞
    @POST("/api/article/live")
    Observable<BaseResponse<String>> articleDz(@Body RequestBody body);

    // 文章转发
    @POST("/api/article/share/add")
    Observable<BaseResponse<String>> articleShare(@Body RequestBody body);

    // 排名细则
    @GET("/api/ranking/rule")
    Observable<BaseResponse<ActiveResponse>> activeRule();

    // 排名
    @GET("/api/ranking/lists")
    Observable<BaseResponse<RankResponse>> healthRank();

    // 忘记密码
    @POST("/api/user/forget/password")
    Observable<BaseResponse<String>> forgetPassword(@Body RequestBody body);

    // 修改密码
    @POST("/api/user/change/password")
    Observable<BaseResponse<String>> changePassword(@Body RequestBody body);

    // 签到记录
    @GET("/api/sign/list")
    Observable<BaseResponse<List<String>>> signList(@Query("dd") String dd);

    // 当日是否签到
    @POST("/api/sign/check")
    Observable<BaseResponse<TodaySignResponse>> todaySign();

    // 签到
    @POST("/api/sign/add")
    Observable<BaseResponse<TodaySignResponse>> signToday();

    // 一键生成报告
    @GET("/api/report/image/parse")
    Observable<BaseResponse<ImgResponse>> imageParese(@Query("userIdTo") String userIdTo,
                                                    @Query("yearMonth") String yearMonth);

    // 报告评分解析
    @GET("/api/report/score/parse")
    Observable<BaseResponse<ScoreResponse>> scoreParese(@Query("userIdTo") String userIdTo,
                                                        @Query("yearMonth") String yearMonth);
    // 查看自己的趋势
    @GET("/api/report/trend-list")
    Observable<BaseResponse<List<ReportTrend>>> reportQushi(@Query("userId") String userId,
                                                            @Query("yearMonth") String yearMonth);

    // 转出健康豆
    @POST("/api/user/healthy-beans/transfer")
    Observable<BaseResponse> zhuanchuDou(@Body RequestBody body);

    // 获取自己的网页
    @GET("/api/helper/url")
    Observable<BaseResponse<NetUrlResponse>> getNetUrl();

    // 上传广告埋点
    @POST("/api/ad/up")
    Observable<UploadAdInfoResponse> uploadAdInfo(@Body UploadAdInfoRequest request);

}
