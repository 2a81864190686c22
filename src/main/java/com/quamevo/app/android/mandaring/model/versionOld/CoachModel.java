/*
 * Holds, as one flat record, an institution's profile fields side by side with the fields of one
 * comment, so a caller can carry both in a single object. Values enter through the full
 * constructor or the setters and leave unchanged through the getters. Nothing checks, converts or
 * derives a value, so any rule on range or format rests with whoever fills the object.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

import java.util.ArrayList;

public class CoachModel {

	/**
	 * Stays 0 when the object comes from the empty constructor and setInstid is never called.
	 */
	private int instid;
	private String instname;
	private String instdes;
	private String instcity;
	private String insttype;
	private String instheadphoto;
	/**
	 * Kept as text, not a number, so any arithmetic on it needs the caller to parse it first.
	 */
	private String instavg;
	private int instcommentcount;
	/**
	 * An int flag rather than a boolean; this class gives its values no meaning and leaves that to
	 * the code that reads them.
	 */
	private int isFav;
	/**
	 * Held by reference: the constructor and the setter keep the caller's list itself, and the
	 * getter hands out that same list, so a change made on either side is seen by both.
	 */
	private ArrayList<String> instimgs;
	private int commentid;
	private int commentmemid;
	private String commentmemname;
	private String commentmemphoto;
	private String commentmemmobil;
	private int commentmark;
	private String commentcontent;
	/**
	 * Shares its list with the caller in the same way as instimgs.
	 */
	private ArrayList<String> commentimgs;
	private String commenttime;
	private int instWorkYears;

	/**
	 * Leaves every int at 0 and every String and list at null, so readers should expect null until
	 * the matching setter runs.
	 */
	public CoachModel() {

	}

	/**
	 * Assigns each argument to the field of the same name with no checks. Many neighbouring
	 * parameters share a type, such as several Strings and ints in a row, so passing two of them
	 * in swapped order still compiles and silently fills the wrong fields.
	 */
	public CoachModel(int instid, String instname, String instdes,
			String instcity, String insttype, String instheadphoto,
			String instavg, int instcommentcount, int isFav,
			ArrayList<String> instimgs, int commentid, int commentmemid,
			String commentmemname, String commentmemphoto,
			String commentmemmobil, int commentmark, String commentcontent,
			ArrayList<String> commentimgs, String commenttime, int instWorkYears) {
		super();
		this.instid = instid;
		this.instname = instname;
		this.instdes = instdes;
		this.instcity = instcity;
		this.insttype = insttype;
		this.instheadphoto = instheadphoto;
		this.instavg = instavg;
		this.instcommentcount = instcommentcount;
		this.isFav = isFav;
		this.instimgs = instimgs;
		this.commentid = commentid;
		this.commentmemid = commentmemid;
		this.commentmemname = commentmemname;
		this.commentmemphoto = commentmemphoto;
		this.commentmemmobil = commentmemmobil;
		this.commentmark = commentmark;
		this.commentcontent = commentcontent;
		this.commentimgs = commentimgs;
		this.commenttime = commenttime;
		this.instWorkYears = instWorkYears;
	}
    
	
	public int getInstWorkYears() {
		return instWorkYears;
	}

	public void setInstWorkYears(int instWorkYears) {
		this.instWorkYears = instWorkYears;
	}

	public String getCommenttime() {
		return commenttime;
	}

	public void setCommenttime(String commenttime) {
		this.commenttime = commenttime;
	}

	public int getInstid() {
		return instid;
	}

	public void setInstid(int instid) {
		this.instid = instid;
	}

	public String getInstname() {
		return instname;
	}

	public void setInstname(String instname) {
		this.instname = instname;
	}

	public String getInstdes() {
		return instdes;
	}

	public void setInstdes(String instdes) {
		this.instdes = instdes;
	}

	public String getInstcity() {
		return instcity;
	}

	public void setInstcity(String instcity) {
		this.instcity = instcity;
	}

	public String getInsttype() {
		return insttype;
	}

	public void setInsttype(String insttype) {
		this.insttype = insttype;
	}

	public String getInstheadphoto() {
		return instheadphoto;
	}

	public void setInstheadphoto(String instheadphoto) {
		this.instheadphoto = instheadphoto;
	}

	public String getInstavg() {
		return instavg;
	}

	public void setInstavg(String instavg) {
		this.instavg = instavg;
	}

	public int getInstcommentcount() {
		return instcommentcount;
	}

	public void setInstcommentcount(int instcommentcount) {
		this.instcommentcount = instcommentcount;
	}

	public int getIsFav() {
		return isFav;
	}

	public void setIsFav(int isFav) {
		this.isFav = isFav;
	}

	public ArrayList<String> getInstimgs() {
		return instimgs;
	}

	public void setInstimgs(ArrayList<String> instimgs) {
		this.instimgs = instimgs;
	}

	public int getCommentid() {
		return commentid;
	}

	public void setCommentid(int commentid) {
		this.commentid = commentid;
	}

	public int getCommentmemid() {
		return commentmemid;
	}

	public void setCommentmemid(int commentmemid) {
		this.commentmemid = commentmemid;
	}

	public String getCommentmemname() {
		return commentmemname;
	}

	public void setCommentmemname(String commentmemname) {
		this.commentmemname = commentmemname;
	}

	public String getCommentmemphoto() {
		return commentmemphoto;
	}

	public void setCommentmemphoto(String commentmemphoto) {
		this.commentmemphoto = commentmemphoto;
	}

	public String getCommentmemmobil() {
		return commentmemmobil;
	}

	public void setCommentmemmobil(String commentmemmobil) {
		this.commentmemmobil = commentmemmobil;
	}

	public int getCommentmark() {
		return commentmark;
	}

	public void setCommentmark(int commentmark) {
		this.commentmark = commentmark;
	}

	public String getCommentcontent() {
		return commentcontent;
	}

	public void setCommentcontent(String commentcontent) {
		this.commentcontent = commentcontent;
	}

	public ArrayList<String> getCommentimgs() {
		return commentimgs;
	}

	public void setCommentimgs(ArrayList<String> commentimgs) {
		this.commentimgs = commentimgs;
	}

}
