/*
 * Loads one page into a WebView from what the launching intent carries. onPrepare reads the extras
 * and creates the request helpers, and onHttpRequest uses those fields, so it relies on onPrepare
 * having run first. With a URL it loads that page and dismisses the loading dialog when the page
 * finishes; with HTML it renders it directly. With neither, it asks Index or Article for the page,
 * passing itself as the callback, so the reply arrives in onHttpSucceed, which renders the
 * "content" field of the returned data.
 */
package com.obtenex.user.web;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.WebLoader;
import com.obtenex.user.R;
import com.obtenex.user.api.Article;
import com.obtenex.user.api.Index;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;

import java.util.Map;

/**
 * Shows a page titled by the TITLE extra. The body comes from the URL extra, or from the CONTENT
 * HTML, or, when both are empty, from HTML fetched by TYPE.
 */
public class WebAty extends BaseAty {
	
	/**
	 * Keys of the intent extras read in onPrepare and onHttpRequest.
	 */
	public static final String TITLE 						= "title";
	public static final String URL 							= "url";
	public static final String CONTENT 						= "content";
	public static final String TYPE 						= "type";

	/**
	 * Values of the TYPE extra: each value except TYPE_ANNOUNCEMENT_DETAILS is passed unchanged to
	 * Article.getArticle as the type argument.
	 */
	public static final String TYPE_USER_REGISTRATION				= "1";
	public static final String TYPE_MERCHANT_REGISTRATION			= "2";
	public static final String TYPE_SUPPLIER_REGISTRATION			= "3";
	
	public static final String TYPE_USER_AGREEMENT_AND_DISCLAIMER	= "4";
	public static final String TYPE_MERCHANT_AGREEMENT_AND_STATEMENT= "5";
	public static final String TYPE_SUPPLIER_AGREEMENT_AND_DECLARATION	= "6";
	public static final String TYPE_USER_PRIVACY_POLICY				= "7";
	public static final String TYPE_MERCHANT_PRIVACY_POLICY			= "8";
	public static final String TYPE_SUPPLIER_PRIVACY_POLICY			= "9";
	
	/**
	 * With this type the page is fetched through Index.announcementInfo, using the id in the
	 * "announcement_id" extra.
	 */
	public static final String TYPE_ANNOUNCEMENT_DETAILS			= "100";	//公告详情
	
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.web_content)
	private WebView web_content;
	
	/**
	 * Request helpers created in onPrepare; their replies come back to this activity's
	 * onHttpSucceed.
	 */
	private Index index;
	private Article article;
	private String url;
	private String content;
	
	@Override
	protected int setContentLayoutById() {
		return R.layout.aty_web;
	}
	
    @Override
    protected void onPrepare() {
    	super.onPrepare();
    	setStatusBarColor(R.color.color_white);
    	index 		= new Index();
    	article 	= new Article();
    	
    	tv_title.setText(getIntent().getStringExtra(TITLE));
    	url			= getIntent().getStringExtra(URL);
    	content		= getIntent().getStringExtra(CONTENT);
    }
	
	/**
	 * Only the back button has a case below, so clicks on the other registered ids do nothing
	 * here.
	 */
	@OnClick({R.id.iv_back, 2131165521, 2131165517})
	private void onClick(View view){
		switch(view.getId()){
			case R.id.iv_back:
				finish();
				break;
		}
	}
    
    @Override
    public void onHttpRequest() {
    	super.onHttpRequest();
    	// The fetch path needs the TYPE extra: if it is absent, type is null and the equals call
    	// throws.
    	if(TextUtils.isEmpty(url) && TextUtils.isEmpty(content)){
    		String type	= getIntent().getStringExtra(TYPE);
    		showLoadingDialog(LoadingMode.DIALOG);
    		if(type.equals(TYPE_ANNOUNCEMENT_DETAILS)){
    			index.announcementInfo(getIntent().getStringExtra("announcement_id"), this);
    		}else{
    			article.getArticle(type, this);
    		}
    	}else if(!TextUtils.isEmpty(url)){
    		showLoadingDialog(LoadingMode.DIALOG);
    		WebLoader.Builder builder 	= new WebLoader.Builder(web_content);
    		builder.url(url);
    		builder.pageLoadListener(new WebLoader.OnWebPageLoadListener() {
				
				@Override
				public void onPageFinished(WebView view, String url) {
					dismissLoadingDialog();
				}
			});
    		builder.build();
    	}
    	
    	// CONTENT alone (a banner's article) is loaded without a URL or a fetch.
    	if(!TextUtils.isEmpty(content)){
    		WebLoader.Builder builder 	= new WebLoader.Builder(web_content);
    		builder.data(content);
    		builder.build();
    	}
    }
    
    @Override
    public void onHttpSucceed(HttpResponse response) {
    	super.onHttpSucceed(response);
    	Body body		= JsonParser.parseJSONObject(Body.class, response.body());
    	// Code "1" marks success; any other code only shows the server message as a toast.
    	if(body.getCode().equals("1")){
    		String json 	= body.getData();
    		// Only replies from the two page requests are rendered; a successful reply from any
    		// other URL is ignored.
    		if(response.url().contains("getArticle")
        			|| response.url().contains("announcementInfo")){
        		// If the data has no "content" key, map.get returns null and that null is handed
        		// to the builder.
        		Map<String,String> map 	= JsonParser.parseJSONObject(json);
        		WebLoader.Builder builder 	= new WebLoader.Builder(web_content);
        		builder.data(map.get("content"));
        		builder.build();
        	}
    	} else {
    		showToast(body.getMessage());
    	}
    }
}
