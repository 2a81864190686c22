/*
 * Holds one shared set of display and share texts in a static field that getInstance creates on
 * its first call and returns on later calls. Every text field starts as an empty string, so
 * needUpdate reports true until a setter fills title or WXShareFriendTitle. After clearInstance
 * drops the shared object, the next getInstance builds a fresh one with empty texts.
 * setShareTextModel can install an object built elsewhere instead.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * app的大量文案抽取出来
 */
public class ShareTextModel {

    //首页
    private String title = "";
    private String subtitle = "";
    //详情页
    private String detailTitle = "";
    private String detailSubtitle = "";
    //个人邀请
    private String WXShareFriendTitle = "";
    private String WXShareFriendContent = "";
    private String WXShareCircleTitle = "";
    private String WXShareCircleContent = "";


    /**
     * Shared instance; null until getInstance or setShareTextModel assigns it, and null again
     * after clearInstance.
     */
    private static ShareTextModel shareTextModel;

    private ShareTextModel() {
    }

    /**
     * True only when both texts are empty; for example, title "" with WXShareFriendTitle "x" gives
     * false.
     */
    public boolean needUpdate() {
        return title.isEmpty()&&WXShareFriendTitle.isEmpty();
    }

    public static ShareTextModel getInstance() {
        if (shareTextModel == null) {
            shareTextModel = new ShareTextModel();
        }

        return shareTextModel;
    }

    /**
     * Though it is called on an instance, this clears the static reference, and the object it is
     * called on keeps its texts.
     */
    public void clearInstance() {
        shareTextModel = null;
    }

    /**
     * Unlike getInstance, this returns the current field without creating an object, so it can
     * return null.
     */
    public static ShareTextModel getShareTextModel() {
        return shareTextModel;
    }

    public static void setShareTextModel(ShareTextModel shareTextModel) {
        ShareTextModel.shareTextModel = shareTextModel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDetailTitle() {
        return detailTitle;
    }

    public void setDetailTitle(String detailTitle) {
        this.detailTitle = detailTitle;
    }

    public String getDetailSubtitle() {
        return detailSubtitle;
    }

    public void setDetailSubtitle(String detailSubtitle) {
        this.detailSubtitle = detailSubtitle;
    }

    public String getWXShareFriendTitle() {
        return WXShareFriendTitle;
    }

    public void setWXShareFriendTitle(String WXShareFriendTitle) {
        this.WXShareFriendTitle = WXShareFriendTitle;
    }

    public String getWXShareFriendContent() {
        return WXShareFriendContent;
    }

    public void setWXShareFriendContent(String WXShareFriendContent) {
        this.WXShareFriendContent = WXShareFriendContent;
    }

    public String getWXShareCircleTitle() {
        return WXShareCircleTitle;
    }

    public void setWXShareCircleTitle(String WXShareCircleTitle) {
        this.WXShareCircleTitle = WXShareCircleTitle;
    }

    public String getWXShareCircleContent() {
        return WXShareCircleContent;
    }

    public void setWXShareCircleContent(String WXShareCircleContent) {
        this.WXShareCircleContent = WXShareCircleContent;
    }
}
