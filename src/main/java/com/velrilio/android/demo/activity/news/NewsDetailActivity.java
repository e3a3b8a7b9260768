/*
 * Shows one article fetched by the "id" intent extra and lets the user like it or share it.
 * onCreate reads the id, binds the views and configures the WebView, then requests the detail; the
 * response fills the cover, titles, HTML body, counts, share link and the liked state. The like
 * button posts a toggle to the server, and only a "200" reply flips the local state and moves the
 * shown count by one. Sharing builds a text from the stored user's nickname and the share link,
 * copies it to the clipboard and opens the system chooser.
 */
package com.velrilio.android.demo.activity.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.response.ArticleModel;
import com.velrilio.android.demo.network.response.LoginResponse;
import com.velrilio.android.demo.utils.RxUtil;
import com.velrilio.android.demo.utils.UserSPHelper;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Comes from the detail response; it stays null until setDetail runs.
     */
    private String shareLink;
    private TextView tvTitle, tvReadCount, tvPublishTime;
    private TextView tvLikeCount;
    private WebView webviewContent;
    private ImageView ivBack, ivLike;
    private LinearLayout llShare,llLike;
    private ImageView fmImg;
    private boolean isLiked = false;
    /**
     * Read only by updateLikeCount.
     */
    private int likeCount = 1200;
    private String newsTitle="", newsContent1="", newsContent2="",idVal;
    /**
     * isDz is the type sent with a like request; zxclick is the liked state currently shown, 1
     * liked, 0 not.
     */
    private int isDz=1,zxclick=0;
    private TextView headTitleView;
    ScrollView scrollView;
    
    /**
     * The id must be read before initData, since getDetail sends it, and views must be bound
     * first, since setDetail writes into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        idVal = getIntent().getStringExtra("id");
        initViews();
        initData();
        setupListeners();
    }
    
    private void initViews() {
        tvTitle = findViewById(R.id.tv_title);
        tvReadCount = findViewById(R.id.tv_read_count);
        tvPublishTime = findViewById(R.id.tv_publish_time);
        webviewContent = findViewById(R.id.webview_content);
        ivBack = findViewById(R.id.iv_back);
        llShare = findViewById(R.id.ll_share);
        llLike = findViewById(R.id.ll_like);
        ivLike = findViewById(R.id.iv_like);
        tvLikeCount = findViewById(R.id.tv_like_count);
        fmImg = findViewById(R.id.iv_news_img);
        headTitleView = findViewById(R.id.iv_header_titleview);
        scrollView = findViewById(R.id.scroll_view);
        // The WebView is configured here, before getDetail can load any content into it.
        setupWebView(webviewContent);
    }

    /**
     * WebSettings belong to the WebView, so these apply to every later load, including the HTML
     * set in setDetail.
     */
    private void setupWebView(WebView webView) {
        // 启用JavaScript，允许网页执行JS代码
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        
        // 设置字体大小，让文字在屏幕上显示合适的大小
        webSettings.setDefaultFontSize(14); 
        
        // 设置WebView的显示模式为概览模式，这样可以正确显示HTML内容
        webSettings.setLoadWithOverviewMode(true);
        
        // 设置WebView是否使用宽视图端口，这个选项可以让HTML内容能够正常显示
        webSettings.setUseWideViewPort(true);
        
        // 禁用内置缩放功能，并隐藏缩放控件
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // 启用DOM存储API，让WebView支持HTML5的本地存储功能
        webSettings.setDomStorageEnabled(true);
        
        // 设置混合内容模式为兼容模式，允许加载HTTP图片等被动内容，不加载HTTP脚本等主动内容
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    
    /**
     * Alternative configuration: JavaScript off, UTF-8 as the default text encoding, no zoom, and
     * a plain WebViewClient so followed links load inside this view instead of an external
     * browser.
     */
    private void setupWebView() {
        webviewContent.getSettings().setJavaScriptEnabled(false);
        webviewContent.getSettings().setDefaultTextEncodingName("UTF-8");
        webviewContent.setWebViewClient(new WebViewClient());
        
        // 禁用WebView的缩放功能
        webviewContent.getSettings().setBuiltInZoomControls(false);
        webviewContent.getSettings().setDisplayZoomControls(false);
        webviewContent.getSettings().setSupportZoom(false);
        
        webviewContent.getSettings().setUseWideViewPort(true);
        webviewContent.getSettings().setLoadWithOverviewMode(true);
    }
    
    private void initData() {
        getDetail();
    }
    
    private void setupListeners() {
        ivBack.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llLike.setOnClickListener(this);
    }
    
    /**
     * Dispatches on the clicked view's id; only the three views given this listener in
     * setupListeners reach here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.ll_share) {
            shareNews();
        } else if (v.getId() == R.id.ll_like) {
            toggleLike();
        }
    }
    
    /**
     * A stored "USER_INFO" of "no" is the not-logged-in default; the nickname then stays empty and
     * the share text begins directly with the message. Any exception, including a Gson parse
     * failure of the stored JSON, skips the clipboard and chooser and shows the failure toast.
     */
    private void shareNews() {
        try {
            String userInfo = (String)UserSPHelper.get(this, "USER_INFO", "no");
            String nickName="";
                if(!userInfo.equals("no")){
                LoginResponse.UserModel userModel =new Gson().fromJson(userInfo, LoginResponse.UserModel.class);
                if(userModel!=null){
                    nickName=userModel.getNickname();
                }
            }
            // String concatenation writes "null" in place of the link if the detail has not loaded
            // yet.
            String content = nickName+"分享了图文给你，快来看看吧！"+shareLink+"，复制本条信息，打开【智立享】APP查看精彩内容";
            // 复制到剪贴板
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) 
                getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("share", content);
            // The clipboard copy happens before the chooser, so the text is available even if the
            // user cancels the chooser.
            clipboard.setPrimaryClip(clip);

            // 尝试调用系统分享
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, newsTitle);
            shareIntent.putExtra(Intent.EXTRA_TEXT, content);
            startActivity(Intent.createChooser(shareIntent, "分享到"));

            // The toast appears as soon as the chooser is launched, not after the user picks a
            // target.
            Toast.makeText(this, R.string.share_success, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "分享失败，请重试", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    
    /**
     * Sends the opposite of the liked state shown (zxclick): 2 to unlike, 1 to like. zxclick
     * changes only on success, so a failed request leaves both in step.
     */
    private void toggleLike() {
        if(zxclick==1){
            isDz=2;
        }else {
            isDz=1;
        }
        // 创建请求参数
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("type", isDz+"");
        paramMap.put("id", idVal);
        
        // 将Map转换为JSON字符串
        Gson gson = new Gson();
        // Both values go out as JSON strings, for example {"type":"1","id":"42"}; the key order
        // follows the HashMap.
        String jsonString = gson.toJson(paramMap);
        
        // 创建RequestBody
        RequestBody requestBody = RequestBody.create(
            MediaType.get("application/json; charset=utf-8"), jsonString);
        
        
        RetrofitUtil.getInstance().getApi().articleDz(requestBody)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<String>>() {
                    @Override
                    public void accept(BaseResponse<String> baseResponse) throws Exception {
                        Log.e("222222",baseResponse.toString());
                        // Success is the exact string "200"; any other code shows the server
                        // message and leaves zxclick and the view unchanged.
                        if (baseResponse.getCode().equals("200")) {
                            if(zxclick==1){
                                zxclick=0;
                            }else {
                                zxclick=1;
                            }
                            // Must run after zxclick is flipped, because changeLikeState reads the
                            // new value to choose between adding and removing one.
                            changeLikeState();
                        } else {
                            Toast.makeText(NewsDetailActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(NewsDetailActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Derives the new count from the text on screen instead of a field: "12" becomes "13" when now
     * liked, "11" when not. If the text is not a plain integer, for example "1.2K" from
     * updateLikeCount, parseInt throws, the catch swallows it, and neither the count nor the icon
     * changes, since the icon is set after the parse.
     */
    private void changeLikeState() {
        try {
            String dzCount = tvLikeCount.getText().toString().trim();
            if(zxclick==1){
                int count=Integer.parseInt(dzCount);
                tvLikeCount.setText((count+1)+"");
                ivLike.setImageResource(R.mipmap.news_dz_select);
            }else {
                int count=Integer.parseInt(dzCount);
                tvLikeCount.setText((count-1)+"");
                ivLike.setImageResource(R.mipmap.news_dz_normal);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Counts from 1000 up show one decimal with a K suffix, so 1200 gives "1.2K" and 999 gives
     * "999". String.format uses the default locale, so the decimal separator can be a comma. The
     * result cannot be parsed by changeLikeState.
     */
    private void updateLikeCount() {
        String countText;
        if (likeCount >= 1000) {
            countText = String.format("%.1fK", likeCount / 1000.0);
        } else {
            countText = String.valueOf(likeCount);
        }
        tvLikeCount.setText(countText);
    }
    
    /**
     * Puts each argument into the intent under the keys "title", "content1", "content2",
     * "readCount", "publishTime" and "likeCount".
     */
    public static void start(Context context, String newsTitle, String newsContent1, String newsContent2, 
                           String readCount, String publishTime, int initialLikeCount) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("title", newsTitle);
        intent.putExtra("content1", newsContent1);
        intent.putExtra("content2", newsContent2);
        intent.putExtra("readCount", readCount);
        intent.putExtra("publishTime", publishTime);
        intent.putExtra("likeCount", initialLikeCount);
        context.startActivity(intent);
    }
    
    public static void start(Context context) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        context.startActivity(intent);
    }
    /**
     * Loads the article for idVal. A "200" reply goes to setDetail; another code shows the server
     * message; a transport error shows the exception message. In the last two cases the views keep
     * their layout defaults.
     */
    private void getDetail() {
        RetrofitUtil.getInstance().getApi().articeDetail(idVal)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<ArticleModel>>() {
                    @Override
                    public void accept(BaseResponse<ArticleModel> baseResponse) throws Exception {
                        Log.e("222222333",baseResponse.toString());
                        if (baseResponse.getCode().equals("200")) {
                            setDetail(baseResponse.getData());
                        }else {
                            Toast.makeText(NewsDetailActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(NewsDetailActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Puts the server fragment inside a full document whose viewport matches the device width and
     * blocks user scaling, while images shrink to the page width and keep their aspect ratio. The
     * fragment is inserted unescaped, so "<p>Hi</p>" ends up as the body as is.
     */
    public String wrapHtmlContent(String originalHtmlContent) {
        return "<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" +
                "<style>img{max-width: 100%; height:auto;}</style>" +
                "</head><body>" + originalHtmlContent + "</body></html>";
    }
    /**
     * Fills every part of the screen from one response. The liked flags at the end must come from
     * the server, or the first like tap would send the wrong type.
     */
    private void setDetail(ArticleModel data) {
        Glide.with(this)
                .load(data.getCover())
                .into(fmImg);
        tvTitle.setText(data.getTitle());
        headTitleView.setText(data.getTitle());
        try {
            // Clears the cache and form data before each load.
            webviewContent.clearCache(true);
            webviewContent.clearFormData();
            
            // With a null base URL the page loads as about:blank, so relative links or image paths
            // in the content do not resolve.
            webviewContent.loadDataWithBaseURL(null, wrapHtmlContent(data.getContent()), "text/html", "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Written as a bare integer so that changeLikeState can parse and adjust it.
        tvLikeCount.setText(""+data.getLiveNum());
        // A view count of 35 shows as "阅读:35+".
        tvReadCount.setText("阅读:" + data.getViewNum()+"+");
        tvPublishTime.setText(data.getUpdatedAt());
        try {
            this.shareLink=data.getShareLink();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both flags take the server value; toggleLike reads zxclick, 1 being liked as the icon
        // shows.
        this.isDz=data.getIsLive();
        this.zxclick=data.getIsLive();
        // The icon follows the same server flag as zxclick, so the icon and the next toggle
        // request agree.
        if(data.getIsLive()==1){
            ivLike.setImageResource(R.mipmap.news_dz_select);
        }else {
            ivLike.setImageResource(R.mipmap.news_dz_normal);
        }
    }

}
