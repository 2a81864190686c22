/*
 * Carries one coupon's data: identifiers, amount, status codes, its valid period as long values
 * plus a preformatted end-date string, and two local flags that the constructor never sets. The
 * only constructor takes fifteen values, so every instance starts filled from them, while the
 * selection and out-of-date flags are filled in later through their setters. Getters and setters
 * pass values through unchanged, and no field is derived from another.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

public class CouponModel {

	/**
	 * Not set by the constructor, so it reads 0 until setIsOutDate is called.
	 */
	private int isOutDate;
	/**
	 * Also outside the constructor: it starts false and changes only through setSelected, whose
	 * isSelected/setSelected pair follows the bean naming used for boolean properties.
	 */
	private boolean isSelected;
	private int curIsEnable;
	private int orderId;
	private int ticketEnable;
	private int ticketId;
	private int ticketMoney;
	private String ticketSn;
	private int ticketStatus;
	private int ticketTypeId;
	private String ticketTypeName;
	private int type;
	/**
	 * Stored apart from useEndDateStr; setting one leaves the other as it was, so a caller that
	 * changes the end date must update both to keep them matching.
	 */
	private long useEndDate;
	private long useStartDate;
	private String useEndDateStr;
	private String status;
	private String rangeStr;

	/**
	 * The end date comes before the start date, and both are long, so swapping them at a call site
	 * compiles without complaint. The same holds for the run of ints at the front of the list.
	 */
	public CouponModel(int curIsEnable, int orderId, int ticketEnable,
			int ticketId, int ticketMoney, String ticketSn, int ticketStatus,
			int ticketTypeId, String ticketTypeName, int type,
			long useEndDate, long useStartDate, String useEndDateStr,
			String status,String rangeStr) {
		super();
	
		this.curIsEnable = curIsEnable;
		this.orderId = orderId;
		this.ticketEnable = ticketEnable;
		this.ticketId = ticketId;
		this.ticketMoney = ticketMoney;
		this.ticketSn = ticketSn;
		this.ticketStatus = ticketStatus;
		this.ticketTypeId = ticketTypeId;
		this.ticketTypeName = ticketTypeName;
		this.type = type;
		this.useEndDate = useEndDate;
		this.useStartDate = useStartDate;
		this.useEndDateStr = useEndDateStr;
		this.status = status;
		this.rangeStr = rangeStr;
	}

	public String getRangeStr() {
		return rangeStr;
	}

	public void setRangeStr(String rangeStr) {
		this.rangeStr = rangeStr;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUseEndDateStr() {
		return useEndDateStr;
	}

	public void setUseEndDateStr(String useEndDateStr) {
		this.useEndDateStr = useEndDateStr;
	}

	public int getIsOutDate() {
		return isOutDate;
	}

	public void setIsOutDate(int isOutDate) {
		this.isOutDate = isOutDate;
	}

	public int getCurIsEnable() {
		return curIsEnable;
	}

	public void setCurIsEnable(int curIsEnable) {
		this.curIsEnable = curIsEnable;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getTicketEnable() {
		return ticketEnable;
	}

	public void setTicketEnable(int ticketEnable) {
		this.ticketEnable = ticketEnable;
	}

	public int getTicketId() {
		return ticketId;
	}

	public void setTicketId(int ticketId) {
		this.ticketId = ticketId;
	}

	public int getTicketMoney() {
		return ticketMoney;
	}

	public void setTicketMoney(int ticketMoney) {
		this.ticketMoney = ticketMoney;
	}

	public String getTicketSn() {
		return ticketSn;
	}

	public void setTicketSn(String ticketSn) {
		this.ticketSn = ticketSn;
	}

	public int getTicketStatus() {
		return ticketStatus;
	}

	public void setTicketStatus(int ticketStatus) {
		this.ticketStatus = ticketStatus;
	}

	public int getTicketTypeId() {
		return ticketTypeId;
	}

	public void setTicketTypeId(int ticketTypeId) {
		this.ticketTypeId = ticketTypeId;
	}

	public String getTicketTypeName() {
		return ticketTypeName;
	}

	public void setTicketTypeName(String ticketTypeName) {
		this.ticketTypeName = ticketTypeName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getUseEndDate() {
		return useEndDate;
	}

	public void setUseEndDate(long useEndDate) {
		this.useEndDate = useEndDate;
	}

	public long getUseStartDate() {
		return useStartDate;
	}

	public void setUseStartDate(long useStartDate) {
		this.useStartDate = useStartDate;
	}

}
