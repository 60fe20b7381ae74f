/*
 * Fetches one activity's detail and builds a ShareEntity from it. Title, content and thumbnail
 * come straight from the response; the share link is s_url when AddressCheckUtil.isUrl accepts it,
 * otherwise cli_url. The raw fields are also exposed through getters and, apart from shareURL,
 * stay null until a response is parsed.
 */
package com.m4399.renvania.dataprovider.active;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.ShareEntity;
import com.m4399.renvania.util.AddressCheckUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveDetailDataProvider extends NetworkDataProvider {
	//客户端链接
    private String clientURL;
    //分享内容
    private String shareContent;
    //分享标题
    private String shareTitle;
    //分享链接
    private String shareURL="";
    //图片地址
    private String wxPic;
    private String TAG="ActiveDetailDataProvider";
    //分享实体
    private ShareEntity shareEntity;
    
    public ActiveDetailDataProvider() {
		
	}
    
    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
    	clientURL=content.getString("cli_url");
    	shareContent=content.getString("share_content");
    	shareTitle=content.getString("share_title");
    	// s_url is optional; when it is absent, shareURL keeps its initial value or the one from
    	// an earlier parse.
    	if(content.has("s_url")){
    		shareURL=content.getString("s_url");
    	}
        wxPic=content.getString("wx_pic");
        shareEntity=new ShareEntity();
        shareEntity.setTitle(shareTitle);
        shareEntity.setContent(shareContent);
        shareEntity.setThumb(wxPic);
        // For example, if s_url is missing or rejected by isUrl, the entity links to cli_url
        // instead.
        if(AddressCheckUtil.isUrl(shareURL)){
            shareEntity.setActiveUrl(shareURL);
        }else{
            shareEntity.setActiveUrl(clientURL);
        }
    }

    public ShareEntity getShareEntity() {
		return shareEntity;
	}

	protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // Reports no data regardless of whether a response was parsed.
        return false;
    }

	public String getClientURL() {
		return clientURL;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareURL() {
		return shareURL;
	}

	public String getWxPic() {
		return wxPic;
	}
    
}
