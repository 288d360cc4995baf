/*
 * Holds the six cell strings of one body row in the order list. They can be set one at a time or
 * by column index.
 */
package com.ixrenix.quarora.order;

public class OrderItem {
	
	private String first_content;
	
	private String second_content;
	
	private String third_content;
	
	private String fourth_content;
	
	private String fifth_content;
	
	private String sixth_content;

	/**
	 * Maps a zero-based column index to its setter, so index 2 sets the third cell. Indexes
	 * outside 0..5 are ignored, which means values beyond the sixth column are dropped.
	 */
	public void setItemValueByIndex(int mIndex, String value) {
		
		switch (mIndex) {
		case 0:
			setFirst_content(value);
			break;
		case 1:
			setSecond_content(value);
			break;
		case 2:
			setThird_content(value);
			break;
		case 3:
			setFourth_content(value);
			break;
		case 4:
			setFifth_content(value);
			break;
		case 5:
			setSixth_content(value);
			break;
		default:
			break;
		}
	
		
	}

	/**
	 * OrderAdapter reads these getters to fill the six text views of a body row.
	 */
	public String getFirst_content() {
		return first_content;
	}

	public void setFirst_content(String first_content) {
		this.first_content = first_content;
	}

	public String getSecond_content() {
		return second_content;
	}

	public void setSecond_content(String second_content) {
		this.second_content = second_content;
	}

	public String getThird_content() {
		return third_content;
	}

	public void setThird_content(String third_content) {
		this.third_content = third_content;
	}

	public String getFourth_content() {
		return fourth_content;
	}

	public void setFourth_content(String fourth_content) {
		this.fourth_content = fourth_content;
	}

	public String getFifth_content() {
		return fifth_content;
	}

	public void setFifth_content(String fifth_content) {
		this.fifth_content = fifth_content;
	}

	public String getSixth_content() {
		return sixth_content;
	}

	public void setSixth_content(String sixth_content) {
		this.sixth_content = sixth_content;
	}

	
}
