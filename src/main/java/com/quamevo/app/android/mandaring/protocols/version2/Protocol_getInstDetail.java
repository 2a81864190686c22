/*
 * Builds the JSON request for one instructor's detail and turns the reply into a CoachModel passed
 * to a delegate. A caller sets the delegate and calls setData with the instructor and member ids.
 * packageProtocol then serializes those ids, and getUrl gives the endpoint. parseProtocol reads
 * the reply. On code 0 it copies the instructor's fields, image list and one embedded comment into
 * a single CoachModel for getInstDetailSuccess. Other outcomes go to getInstDetailFailed with the
 * server's msg or a fixed message.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.CoachModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取教练详情
 */

public class Protocol_getInstDetail extends ProtocolBase {
	final static String CMD = "/apiinstructor/getInstDetail";
	
	/**
	 * parseProtocol calls one of these two methods for each response it gets, and it does so
	 * synchronously inside the parse call.
	 */
	public interface Protocol_getInstDetailDelegate{
		public void getInstDetailSuccess(CoachModel model);
		public void getInstDetailFailed(String msg);
	}
	Protocol_getInstDetailDelegate delegate;
	/**
	 * Returns this so creation and setDelegate can be chained. The delegate must be set before
	 * parseProtocol runs, because each branch there calls it.
	 */
	public Protocol_getInstDetail setDelegate(Protocol_getInstDetailDelegate delegate){
		this.delegate = delegate;
		return this;
	}
	
	/**
	 * Both ids go into the request as given. A null id makes JSONObject.put remove the key, so it
	 * is left out of the request.
	 */
	public void setData(String instructorid,String memberid){
		this.instructorid = instructorid;
		this.memberid = memberid;
	}
	
	public String instructorid;
	public String memberid;
	
	@Override
	public String getUrl() {
		return "http://api.app.example" + CMD;		
	}
	

	@Override
	public String packageProtocol() {
		// The catch only logs, so if a put fails the request still holds the keys added before it.
		JSONObject _joRequest = new JSONObject();
        try {
			_joRequest.put("V", "1.0");
			_joRequest.put("client", "1");
			_joRequest.put("instructorid", instructorid);
			_joRequest.put("memberid", memberid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _joRequest.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		// A null or empty response is reported as a network failure ("please check your network
		// connection"), not as a parse failure.
		if (!TextUtils.isEmpty(strResponse)) {
            try {
				JSONObject _joRoot = new JSONObject(strResponse);
				// optInt yields 0 when code is missing or not numeric, and 0 is the success value
				// here. A reply with no code therefore takes the success branch and then needs a
				// data object.
				int _code = _joRoot.optInt("code");
				String msg = _joRoot.optString("msg");
				if (_code==0) {
					// success
					JSONObject jsonData = _joRoot.getJSONObject("data");
					// data is read with getJSONObject, so a missing data object throws
					// JSONException and ends in the parse-failure callback. The opt readers below
					// fall back to 0 or an empty string for absent fields.
					int instid = jsonData.optInt("instid");
					String instname = jsonData.optString("instname");
					String instdes = jsonData.optString("instdes");
					String instcity = jsonData.optString("instcity");
					String insttype = jsonData.optString("insttype");
					String instheadphoto = jsonData.optString("instheadphoto");
					String instavg = jsonData.optString("instavg");
					int instcommentcount = jsonData.optInt("instcommentcount");
					int isFav = jsonData.optInt("isFav");
					ArrayList<String> instimgs = new ArrayList<String>();
					// instimgs is a flat array of strings. When the key is absent, the list stays
					// empty rather than null.
					JSONArray imgs = jsonData.optJSONArray("instimgs");
					if(imgs!=null){
						for(int i=0;i<imgs.length();i++){
							instimgs.add(imgs.getString(i));
						}
					}
					// These fields describe a single comment carried flat inside data, not a list
					// of comments.
					int commentid = jsonData.optInt("commentid");
					int commentmemid = jsonData.optInt("commentmemid");
					String commentmemname = jsonData.optString("commentmemname");
					String commentmemphoto = jsonData.optString("commentmemphoto");
					String commentmemmobil = jsonData.optString("commentmemmobil");
					int commentmark = jsonData.optInt("commentmark");
					String commentcontent = jsonData.optString("commentcontent");
					String commenttime = jsonData.optString("commenttime");
					
					ArrayList<String> commentimgs = new ArrayList<String>();
					// Unlike instimgs, commentimgs holds objects, and only their img_src value is
					// kept. For example, [{"img_src":"a.jpg"}] gives ["a.jpg"]. A non-object
					// element makes getJSONObject throw.
					JSONArray c_imgs = jsonData.optJSONArray("commentimgs");
					if(c_imgs!=null){
						for(int i=0;i<c_imgs.length();i++){
							commentimgs.add(c_imgs.getJSONObject(i).optString("img_src"));
						}
					}
					int instWorkYears = jsonData.optInt("instWorkYears");
					
					CoachModel coach = new CoachModel(instid,instname,instdes,instcity,insttype,instheadphoto,
							instavg,instcommentcount,isFav,instimgs,
							commentid,commentmemid,commentmemname,commentmemphoto,commentmemmobil,
							commentmark,commentcontent,commentimgs,commenttime,instWorkYears);
					
					delegate.getInstDetailSuccess(coach);
				} else {
					delegate.getInstDetailFailed(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.getInstDetailFailed("数据解析失败");
			}
        } else {
        	delegate.getInstDetailFailed("获取失败，请检查您的网络连接");
        }
		// parseProtocol returns false on every path, so the outcome reaches the caller only
		// through the delegate.
		return false;
	}
}
