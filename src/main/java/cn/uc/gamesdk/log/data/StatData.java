package cn.uc.gamesdk.log.data;

/**
 * The business, step and content of one UCStat record.
 */
public class StatData {
	public String mBusiness;
	public String mStep;
	public String mContent;
}
