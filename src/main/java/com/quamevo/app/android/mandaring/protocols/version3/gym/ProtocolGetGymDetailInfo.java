/*
 * Fetches the details of one gym and maps the "gym" object into a GymDetailModel with phone
 * numbers, image URLs and equipment flags. After setDelegate and setData, packageProtocol sends
 * gymId with optional credentials. parseProtocol then calls the delegate once: success with the
 * model, success with null when no gym object came back, or failure. Phone and image lists are
 * pulled from arrays of objects through Utils_6am.getStringArrayList, using the "number" and "url"
 * keys.
 */
package com.quamevo.app.android.mandaring.protocols.version3.gym;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.version3.EquipmentModel;
import com.quamevo.app.android.mandaring.model.version3.GymDetailModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场馆详情：r.gym 与课程详情中的 gym 格式相同。
 */
public class ProtocolGetGymDetailInfo extends ProtocolBase {
	public interface ProtocolGetGymDetailInfoDelegate {

		public void getGymDetailInfoSuccess(GymDetailModel gym);

		public void getGymDetailInfoFailed(String errorMessage);

	}

	static final String CMD = "gym/detailInfo";
	/**
	 * Must be set before parseProtocol runs, since every branch there calls it.
	 */
	ProtocolGetGymDetailInfoDelegate delegate;
	private String userId;
	private String token;
	private String gymId;

	public ProtocolGetGymDetailInfo setDelegate(
			ProtocolGetGymDetailInfoDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	public void setData(String userId, String token, String gymId) {
		this.userId = userId;
		this.token = token;
		this.gymId = gymId;
	}

	@Override
	public String getUrl() {
		return "https://api.app.example/" + CMD;
	}

	@Override
	public String packageProtocol() {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		// An empty userId leaves out both userId and token.
		if (!userId.isEmpty()) {
			params.add(new BasicNameValuePair("userId", userId));
			params.add(new BasicNameValuePair("token", token));
		}
		params.add(new BasicNameValuePair("gymId", gymId));
		return URLEncodedUtils.format(params, "UTF-8");
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if (!TextUtils.isEmpty(strResponse)) {
			try {
				JSONObject _joRoot = new JSONObject(strResponse);
				int code = _joRoot.optInt("code");
				String msg = _joRoot.optString("message");
				JSONObject responseObject = _joRoot
						.optJSONObject("responseObject");
				if (code == 1) {
					// Stays null unless a "gym" object is present, so implementers of the success
					// callback must handle null.
					GymDetailModel gym = null;
					JSONObject job_gym = null;
					if (responseObject != null) {
						job_gym = responseObject.optJSONObject("gym");
					}
					// 没有 gym 时回调 null，页面换成空的场馆信息
					if (job_gym != null) {
						gym = new GymDetailModel();
						gym.setName(job_gym.optString("gymName"));
						// gymId is read as text here, while the gym list reads it with optInt.
						gym.setGymId(job_gym.optString("gymId"));
						String rank = job_gym.optString("rank");
						// A missing rank arrives from optString as "" and is replaced with "0", so
						// the model never holds an empty rank.
						if (rank.isEmpty()) {
							rank = "0";
						}
						gym.setRank(rank);
						gym.setAddress(job_gym.optString("gymAddress"));
						// Coordinates are kept as the text the server sent, unlike the gym list,
						// which reads doubles.
						gym.setLongitude(job_gym.optString("longitude"));
						gym.setLatitude(job_gym.optString("latitude"));
						// Each element of "gymTelephone" is an object, and its "number" value
						// becomes one list entry.
						gym.setGymTelephone(Utils_6am.getStringArrayList(
								job_gym.optJSONArray("gymTelephone"), "number"));
						gym.setImages(Utils_6am.getStringArrayList(
								job_gym.optJSONArray("images"), "url"));

						// equipment 必须存在，否则按解析失败处理（与课程详情相同）
						JSONObject job_equip = job_gym.getJSONObject("equipment");
						EquipmentModel equipmentModel = new EquipmentModel();
						// Flags missing inside equipment read as 0.
						equipmentModel.setWifi(job_equip.optInt("wifi"));
						equipmentModel.setShower(job_equip.optInt("shower"));
						equipmentModel.setLock(job_equip.optInt("lock"));
						gym.setEquipmentModel(equipmentModel);
					}
					// Reached only when equipment was present or there was no gym object at all,
					// because a missing equipment object throws first.
					delegate.getGymDetailInfoSuccess(gym);
				} else {
					delegate.getGymDetailInfoFailed(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.getGymDetailInfoFailed("数据解析失败");
			}
		} else {
			delegate.getGymDetailInfoFailed("获取失败，请检查您的网络连接");
		}
		// Always false; results reach the caller only through the delegate.
		return false;
	}
}
