/*
 * Process-wide holder shared by the wizard steps. Each step writes its choices through setters on
 * getInstance(), and a later step reads them back from the same object. Nothing here resets the
 * fields, so values from an earlier pass stay until overwritten. Height and weight stay as text,
 * while goal and level are numeric ids that default to 0.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 健身计划向导（Step1→Step3→Step4）中用户的选择：性别、身高、体重、城市/区域/商圈代码、训练目标和训练水平。单例。
 */
public class FitnessPlanUserSelectModel {

	private static FitnessPlanUserSelectModel instance;

	private String gender; // "0"：男，"1"：女
	private String height;
	private String weight;
	private String city; // 城市代码
	private String district; // 区域代码
	private String businessCode; // 商圈代码，清空时为""
	private int trainGoalId;
	private int trainLevelId;

	/**
	 * Private, so getInstance is the only way to obtain the object.
	 */
	private FitnessPlanUserSelectModel() {
	}

	/**
	 * The instance is created lazily on the first call. The method is synchronized so that two
	 * threads calling first cannot each create their own instance.
	 */
	public static synchronized FitnessPlanUserSelectModel getInstance() {
		if (instance == null) {
			instance = new FitnessPlanUserSelectModel();
		}
		return instance;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	public int getTrainGoalId() {
		return trainGoalId;
	}

	public void setTrainGoalId(int trainGoalId) {
		this.trainGoalId = trainGoalId;
	}

	public int getTrainLevelId() {
		return trainLevelId;
	}

	public void setTrainLevelId(int trainLevelId) {
		this.trainLevelId = trainLevelId;
	}
}
