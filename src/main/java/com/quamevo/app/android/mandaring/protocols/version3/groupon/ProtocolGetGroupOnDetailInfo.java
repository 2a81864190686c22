/*
 * Loads the detail page of one groupon and delivers it to a listener as a GrouponModel.
 * packageProtocol form-encodes the groupon id, plus the user and token when a user id is present.
 * parseProtocol reads the reply's responseObject in stages: scalar fields and image lists, then an
 * optional comments block, then a required gym block with its equipment. Afterwards it copies
 * everything into the model and calls the delegate set by setDelegate.
 */
package com.quamevo.app.android.mandaring.protocols.version3.groupon;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.version3.CommentModel;
import com.quamevo.app.android.mandaring.model.version3.DisplayCommentModel;
import com.quamevo.app.android.mandaring.model.version3.EquipmentModel;
import com.quamevo.app.android.mandaring.model.version3.GrouponModel;
import com.quamevo.app.android.mandaring.model.version3.GymDetailModel;
import com.quamevo.app.android.mandaring.model.version3.ImageThumbModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//团购详情
public class ProtocolGetGroupOnDetailInfo extends ProtocolBase {
	public static interface ProtocolGetGroupOnDetailInfoDelegate {
		public void getDetailInfoFailed(String message);

		public void getDetailInfoSuccess(GrouponModel groupon);
	}

	static final String CMD = "groupon/detailInfo";
	ProtocolGetGroupOnDetailInfoDelegate delegate;
	private String userId;
	private String token;
	private String grouponId;

	public ProtocolGetGroupOnDetailInfo setDelegate(
			ProtocolGetGroupOnDetailInfoDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	public void setData(String userId, String token, String grouponId) {
		this.userId = userId;
		this.token = token;
		this.grouponId = grouponId;
	}

	@Override
	public String getUrl() {
		return "http://service.example/"
				+ CMD;
	}

	@Override
	public String packageProtocol() {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		// userId must be non-null here. An empty id sends only the groupon: grouponId 5 gives
		// grouponId=5, while userId "7" with token "ab" gives userId=7&token=ab&grouponId=5.
		if(!userId.isEmpty()){
			params.add(new BasicNameValuePair("userId", this.userId));
			params.add(new BasicNameValuePair("token", this.token));
		}
		params.add(new BasicNameValuePair("grouponId", this.grouponId));
		return URLEncodedUtils.format(params, "UTF-8");
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		// Every path ends in one delegate call and a false return. An empty reply gets a
		// network-failure message, and any JSONException gets a parse-failure message.
		if (!TextUtils.isEmpty(strResponse)) {
			try {
				JSONObject _joRoot = new JSONObject(strResponse);
				int code = _joRoot.optInt("code");
				String msg = _joRoot.optString("message");
				JSONObject responseObject = _joRoot
						.optJSONObject("responseObject");
				GrouponModel groupon = new GrouponModel();
				// When code is 1 but responseObject is missing, success is still reported with an
				// empty GrouponModel.
				if (code == 1) {
					if (responseObject != null) {
						int grouponId = responseObject.optInt("grouponId");
						String grouponName = responseObject
								.optString("grouponName");
						String subtitle = responseObject.optString("subTitle");
						int costPrice = responseObject.optInt("costPrice");
						int price = responseObject.optInt("price");
						String date = responseObject.optString("courseDate");
						String displayPrice = responseObject
								.optString("displayPrice");
						String displayCostPrice = responseObject
								.optString("displayCostPrice");
						int canPurchase = responseObject.optInt("canPurchase");
						int canDrawback = responseObject.optInt("canDrawback");
						int isFavorite = responseObject.optInt("isFavorite");

						JSONArray imgAr = responseObject
								.optJSONArray("headImag");
						ArrayList<String> headImag = new ArrayList<String>();

						// Image lists default to empty lists and are replaced only when the array
						// exists. Each element's url field supplies one string.
						if (imgAr != null) {
							headImag = Utils_6am.getStringArrayList(imgAr, "url");
						}
						JSONArray trianAr = responseObject
								.optJSONArray("transitionImag");
						ArrayList<String> transitionImag = new ArrayList<String>();
						if (trianAr != null) {
							transitionImag = Utils_6am.getStringArrayList(
									trianAr, "url");
						}
						String introduction = responseObject
								.optString("introductionDesc");
						String introductionDetail = responseObject
								.optString("introduction");
						String useTips = responseObject.optString("useTips");

						CommentModel comments = new CommentModel();
						// displayCommentModel is assigned and read only inside the comments
						// branch. Without a comments block, groupon still gets a fresh
						// CommentModel with nothing set.
						DisplayCommentModel displayCommentModel;
						JSONObject job_comment = responseObject
								.optJSONObject("comments");
						if (job_comment != null) {
							int count = job_comment.optInt("count");
							String rank = job_comment.optString("rank");

							displayCommentModel = new DisplayCommentModel();
							JSONObject job_dcm = job_comment
									.optJSONObject("displayComment");
							if (job_dcm != null) {
								displayCommentModel.setCommentUser(job_dcm
										.optString("userName"));
								displayCommentModel.setRank(job_dcm
										.optString("rank"));
								displayCommentModel.setCommentDate(job_dcm
										.optString("commentDate"));
								displayCommentModel.setCommentContent(job_dcm
										.optString("commentContent"));
								displayCommentModel.setCommentDate(job_dcm
										.optString("commentDate"));

								ImageThumbModel imageThumbModel = new ImageThumbModel();
								JSONObject job_cupm = job_dcm
										.optJSONObject("commentUserProfile");
								if (job_cupm != null) {
									imageThumbModel.setThumbnailImage(job_cupm
											.optString("thumbnailImage"));
									imageThumbModel.setImage(job_cupm
											.optString("image"));
								}
								displayCommentModel
										.setImageThumbModel(imageThumbModel);
							}

							comments.setCount(count);
							// optString gives an empty string for a missing rank, which is stored
							// as "0".
							if (rank.isEmpty()) {
								comments.setRank("0");
							} else {
								comments.setRank(rank);
							}
							comments.setDisplayCommentModel(displayCommentModel);
						}

						GymDetailModel gym = new GymDetailModel();
						JSONObject job_gym = responseObject.optJSONObject("gym");
						// The gym block is required: without it the thrown JSONException lands in
						// the catch below. The listener then gets the parse-failure message even
						// though code was 1.
						if (job_gym == null) {
							throw new JSONException("gym");
						}
						String name = job_gym.optString("gymName");
						String gymId = job_gym.optString("gymId");
						String rank = job_gym.optString("rank");
						// An empty gym rank is likewise stored as "0".
						if (rank.isEmpty() || rank == null) {
							rank = "0";
						}
						String address = job_gym.optString("gymAddress");
						String longitude = job_gym.optString("longitude");
						String latitude = job_gym.optString("latitude");

						JSONArray telAr = job_gym.optJSONArray("gymTelephone");
						ArrayList<String> gymTelephone = Utils_6am
								.getStringArrayList(telAr, "number");

						JSONArray imaAr = job_gym.optJSONArray("images");
						ArrayList<String> images = new ArrayList<String>();
						if (imaAr != null) {
							images = Utils_6am.getStringArrayList(imaAr, "url");
						}

						EquipmentModel equipmentModel = new EquipmentModel();
						// getJSONObject throws when equipment is absent, so a gym without it also
						// ends in the parse-failure callback rather than in partial data.
						JSONObject job_equip = job_gym.getJSONObject("equipment");
						equipmentModel.setWifi(job_equip.optInt("wifi"));
						equipmentModel.setShower(job_equip.optInt("shower"));
						equipmentModel.setLock(job_equip.optInt("lock"));
						
						gym.setName(name);
						gym.setGymId(gymId);
						gym.setRank(rank);
						gym.setAddress(address);
						gym.setLongitude(longitude);
						gym.setLatitude(latitude);
						gym.setGymTelephone(gymTelephone);
						gym.setImages(images);
						gym.setEquipmentModel(equipmentModel);

						// Fields read with optString are empty strings rather than null when
						// missing, so those setters receive "" for absent keys.
						groupon.setGrouponId(grouponId);
						if (subtitle != null) {
							groupon.setGourponRemainTime(subtitle);
						}
						if (grouponName != null) {
							groupon.setGrouponName(grouponName);
						}
						if (date != null) {
							groupon.setDate(date);
						}
						groupon.setPrice(price);
						groupon.setCostPrice(costPrice);
						if (displayPrice != null) {
							groupon.setDisplayPrice(displayPrice);
						}
						if (displayCostPrice != null) {
							groupon.setDisplayCostPrice(displayCostPrice);
						}
						groupon.setCanPurchase(canPurchase);
						groupon.setCanDrawback(canDrawback);
						groupon.setIsFavorite(isFavorite);
						if (introduction != null) {
							groupon.setIntroduction(introduction);
						}
						if (introductionDetail != null) {
							groupon.setIntroductionDetail(introductionDetail);
						}
						if (useTips != null) {
							groupon.setUseTips(useTips);
						}
						if (headImag != null) {
							groupon.setHeadImag(headImag);
						}
						if (transitionImag != null) {
							groupon.setTransitionImag(transitionImag);
						}
						if (comments != null) {
							groupon.setComments(comments);
						}
						if (gym != null) {
							groupon.setGym(gym);
						}

					}
					// Reached only when code is 1 and no JSONException occurred. By this point the
					// gym and its equipment were both present, or responseObject was absent
					// altogether.
					delegate.getDetailInfoSuccess(groupon);
				} else {
					delegate.getDetailInfoFailed(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.getDetailInfoFailed("数据解析失败");
			}
		} else {
			delegate.getDetailInfoFailed("获取失败，请检查您的网络连接");
		}
		return false;
	}
}
