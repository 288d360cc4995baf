/*
 * Holds the six column titles shown in a group's head row, matched position for position with the
 * six cells of OrderItem. It can be built empty and filled by index, or built with all six titles
 * at once.
 */
package com.ixrenix.quarora.order;

public class OrderItemTitle {
	
	private String first_titlename;
	
	private String second_titlename;
	
	private String third_titlename;
	
	private String fourth_titlename;
	
	private String fifth_titlename;
	
	private String sixth_titlename;

	/**
	 * Leaves all six titles null until they are set by index or by setter.
	 */
	public OrderItemTitle() {
		super();
	}

	/**
	 * Arguments follow column order, from first to sixth.
	 */
	public OrderItemTitle(String first_titlename, String second_titlename, String third_titlename,
			String fourth_titlename, String fifth_titlename, String sixth_titlename) {
		super();
		this.first_titlename = first_titlename;
		this.second_titlename = second_titlename;
		this.third_titlename = third_titlename;
		this.fourth_titlename = fourth_titlename;
		this.fifth_titlename = fifth_titlename;
		this.sixth_titlename = sixth_titlename;
	}

	/**
	 * Uses the same zero-based mapping as OrderItem.setItemValueByIndex, so title i labels the
	 * column that item value i fills; index 0 sets first_titlename. Indexes outside 0..5 change
	 * nothing.
	 */
	public void setItemValueByIndex(int mIndex, String value) {
		
		switch (mIndex) {
		case 0:
			setFirst_titlename(value)	;
			break;
		case 1:
			setSecond_titlename(value);
			break;
		case 2:
			setThird_titlename(value);
			break;
		case 3:
			setFourth_titlename(value);
			break;
		case 4:
			setFifth_titlename(value);
			break;
		case 5:
			setSixth_titlename(value);
			break;
		default:
			break;
		}
	
		
	}

	/**
	 * OrderAdapter reads this for the head row's first title view, and each following getter feeds
	 * the matching title view.
	 */
	public String getFirst_titlename() {
		return first_titlename;
	}

	public void setFirst_titlename(String first_titlename) {
		this.first_titlename = first_titlename;
	}

	public String getSecond_titlename() {
		return second_titlename;
	}

	public void setSecond_titlename(String second_titlename) {
		this.second_titlename = second_titlename;
	}

	public String getThird_titlename() {
		return third_titlename;
	}

	public void setThird_titlename(String third_titlename) {
		this.third_titlename = third_titlename;
	}

	public String getFourth_titlename() {
		return fourth_titlename;
	}

	public void setFourth_titlename(String fourth_titlename) {
		this.fourth_titlename = fourth_titlename;
	}

	public String getFifth_titlename() {
		return fifth_titlename;
	}

	public void setFifth_titlename(String fifth_titlename) {
		this.fifth_titlename = fifth_titlename;
	}

	public String getSixth_titlename() {
		return sixth_titlename;
	}

	public void setSixth_titlename(String sixth_titlename) {
		this.sixth_titlename = sixth_titlename;
	}
	

	
}
