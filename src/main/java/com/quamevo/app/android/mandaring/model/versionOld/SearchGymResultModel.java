/*
 * Holds one gym search result, a name and an ID that both start as empty strings, in a single
 * shared static slot. getInstance creates the slot lazily. setSearchResult can replace or null it,
 * and clearInstance empties it so the next getInstance starts fresh.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

public class SearchGymResultModel {
	
	private String gym_Name = "";
	private String gym_Id = "";
	
	private static SearchGymResultModel searchResult;
	
	private SearchGymResultModel(){
		super();
	}

	/**
	 * Unlike getInstance, this returns null if no instance has been created or set yet.
	 */
	public static SearchGymResultModel getSearchResult() {
		return searchResult;
	}

	public static void setSearchResult(SearchGymResultModel searchResult) {
		SearchGymResultModel.searchResult = searchResult;
	}

	public String getGym_Name() {
		return gym_Name;
	}

	public void setGym_Name(String gym_Name) {
		this.gym_Name = gym_Name;
	}

	public String getGym_Id() {
		return gym_Id;
	}

	public void setGym_Id(String gym_Id) {
		this.gym_Id = gym_Id;
	}
	
	public static SearchGymResultModel getInstance() {
		if(searchResult == null){
			searchResult = new SearchGymResultModel();
		}	
		return searchResult;
	}
	
    // 清空单例 
	public void clearInstance(){
		searchResult = null;
	}

}
