/*
 * Holds the labels, optional title and content, parent view, dialog context and three statistics
 * IDs for a two-button prompt, and builds preset instances for download, install and quit-download
 * prompts. A caller fills an instance through the setters and hands it on, for example through
 * LaunchConfig, to whatever shows the prompt and reports its statistics.
 */
package cn.uc.gamesdk.lib.ng.config;

import android.content.Context;
import android.view.ViewGroup;

public class AskViewConfig {
	private CharSequence mTitle;
	private CharSequence mContent;
	private CharSequence mPositiveText;
	/**
	 * Pre-set so that an instance made with new still has a cancel label even if setNegativeText
	 * is never called.
	 */
	private CharSequence mNegativeText = "取消";
	
	private ViewGroup mViewParent;
	
	/**
	 * The three statistics IDs stay 0 unless a setter or one of the factory methods assigns them.
	 */
	private long mStatShownBizID;
	private long mStatPositiveClickBizID;
	private long mStatNegativeClickBizID;
	
	private Context mContextForDialog;

	public void setTitle(CharSequence title) {
		this.mTitle = title;
	}

	public CharSequence getTitle() {
		return mTitle;
	}

	public boolean hasTitle() {
		// A null title and a zero-length title are both treated as having no title.
		return (mTitle != null && mTitle.length() > 0);
	}
	
	public void setContent(CharSequence content) {
		this.mContent = content;
	}

	public CharSequence getContent() {
		return mContent;
	}

	public void setPositiveText(CharSequence positiveText) {
		this.mPositiveText = positiveText;
	}

	public CharSequence getPositiveText() {
		return mPositiveText;
	}

	public void setNegativeText(CharSequence negativeText) {
		this.mNegativeText = negativeText;
	}

	public CharSequence getNegativeText() {
		return mNegativeText;
	}
	
	public void setViewPresentBizID(long statShownBizID){
		this.mStatShownBizID = statShownBizID;
	}
	
	public long getViewPresentBizID(){
		return this.mStatShownBizID;
	}
	
	public void setPositiveClickBizID(long statPositiveClickBizID){
		this.mStatPositiveClickBizID = statPositiveClickBizID;
	}
	
	public long getPositiveClickBizID(){
		return this.mStatPositiveClickBizID;
	}
	
	public void setNegativeClickBizID(long statNegativeClickBizID){
		this.mStatNegativeClickBizID = statNegativeClickBizID;
	}
	
	public long getNegativeClickBizID(){
		return this.mStatNegativeClickBizID;
	}
	
	/**
	 * The factory methods never set the parent view or dialog context, so both stay null until a
	 * caller supplies them.
	 */
	public void setViewParent(ViewGroup viewParent) {
		this.mViewParent = viewParent;
	}
	
	public ViewGroup viewParent(){
		return this.mViewParent;
	}
	
	public void setDialogContext(Context context) {
		this.mContextForDialog = context;
	}
	
	public Context getDialogContext(){
		return this.mContextForDialog;
	}
	
	
	public static AskViewConfig defaultDownloadViewConfig(){
		// Each factory returns a new instance, so a caller can change it without affecting other
		// prompts; title and content stay null, so hasTitle() is false until a title is set.
		AskViewConfig config = new AskViewConfig();
		config.setPositiveText("下载");
		config.setNegativeText("取消");
		
		//统计id
		config.setViewPresentBizID(50100101L);
		config.setPositiveClickBizID(50100201L);
		config.setNegativeClickBizID(50100301L);
		return config;
	}
	
	public static AskViewConfig defaultInstallViewConfig(){
		AskViewConfig config = new AskViewConfig();
		config.setPositiveText("安装");
		config.setNegativeText("取消");
		
		//统计id
		config.setViewPresentBizID(50200102L);
		config.setPositiveClickBizID(50200203L);
		config.setNegativeClickBizID(50200303L);
		return config;
	}
	
	public static AskViewConfig defaultQuitDownloadViewConfig(){
		AskViewConfig config = new AskViewConfig();
		config.setPositiveText("停止下载");
		config.setNegativeText("取消");
		
		//统计id
		config.setViewPresentBizID(50200102L);
		config.setPositiveClickBizID(50200203L);
		config.setNegativeClickBizID(50200303L);
		return config;
	}
}
