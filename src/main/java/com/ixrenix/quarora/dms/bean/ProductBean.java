/*
 * Holds one product record (price, counts, supplier, gift promotion, payment and selection flags)
 * and carries it between Android components as a Parcelable. The gift quantity is not stored but
 * derived from productCount, baseCount and giftCount in calculateGiftCount, which both gift text
 * builders call. getField maps external key names onto a few fields and falls back to the
 * extension attributes, and getWrapDetail uses it to render a detail line. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order, which differs from the
 * declaration order around payType and payTypeId.
 */
package com.ixrenix.quarora.dms.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrenix.quarora.dms.attributes.ProductDetailAttribute;

public class ProductBean implements Parcelable {
	
	private String productId;
	private String brandId;
	private float productPrice;
	private String productPriceStr;
	private String productPrefix;
	private String productName;
	/**
	 * Kept in step with productCountStr only by setProductCount; calculateGiftCount reads this
	 * int, not the string.
	 */
	private int productCount;
	private String productCountStr;
	private String productUnit;
	private String giftUnit;
	private String supplierName;
	private String supplierGuid;
	private String inPromotion;
	private String inShoppingCart;
	private String inFavorites;
	private String isKey;
	private String isNew;
	private String createTime;
	private String imageUrl;
	private String giftId;
	private String giftName;
	private String giftDetail;
	/**
	 * Together with giftCount this forms the promotion ratio: every full baseCount of productCount
	 * earns giftCount gifts, and a zero baseCount means giftCount is used unscaled.
	 */
	private int baseCount;
	private int giftCount;
	private int fixedGiftCount;
	private String exitgift;
	private String payType;
	private String payTypeId;
	private String imageUrlArray;
	private String productInfo;
	private boolean isChecked;
	private boolean isValid;
	private String originalPrice;
	private int originalCount;
	private boolean originalIsChecked;

	/**
	 * May be null; it is parceled as a nested Parcelable and is consulted by getField for any key
	 * not matched directly.
	 */
	private ExtensionAttrs extensionAttrs;//扩展属性

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public float getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(float productPrice) {
		this.productPrice = productPrice;
	}

	public String getProductPriceStr() {
		return productPriceStr;
	}

	public void setProductPriceStr(String productPriceStr) {
		this.productPriceStr = productPriceStr;
	}

	public String getProductPrefix() {
		return productPrefix;
	}

	public void setProductPrefix(String productPrefix) {
		this.productPrefix = productPrefix;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getProductCount() {
		return productCount;
	}

	/**
	 * Also refreshes productCountStr so the string mirrors the int. setProductCountStr does not
	 * work the other way, so setting only the string leaves the count used for gift calculation
	 * unchanged.
	 */
	public void setProductCount(int productCount) {
		this.productCount = productCount;
		this.productCountStr = String.valueOf(productCount);
	}

	public String getProductCountStr() {
		return productCountStr;
	}

	public void setProductCountStr(String productCountStr) {
		this.productCountStr = productCountStr;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isChecked() {
		return this.isChecked;
	}
	
	public String getPayType() {
		return payType;
	}
	
	public void setPayType(String payType) {
		this.payType = payType;
	}
	
	public String getPayTypeId() {
		return payTypeId;
	}
	
	public void setPayTypeId(String payTypeId) {
		this.payTypeId = payTypeId;
	}

	public String getProductUnit() {
		return productUnit;
	}

	public void setProductUnit(String productUnit) {
		this.productUnit = productUnit;
	}

	public String getGiftUnit() {
		return giftUnit;
	}

	public void setGiftUnit(String giftUnit) {
		this.giftUnit = giftUnit;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getSupplierGuid() {
		return supplierGuid;
	}

	public void setSupplierGuid(String supplierGuid) {
		this.supplierGuid = supplierGuid;
	}

	public String getInPromotion() {
		return inPromotion;
	}

	public void setInPromotion(String inPromotion) {
		this.inPromotion = inPromotion;
	}

	public String getInShoppingCart() {
		return inShoppingCart;
	}

	public void setInShoppingCart(String inShoppingCart) {
		this.inShoppingCart = inShoppingCart;
	}

	public String getInFavorites() {
		return inFavorites;
	}

	public void setInFavorites(String inFavorites) {
		this.inFavorites = inFavorites;
	}

	public String getIsKey() {
		return isKey;
	}

	public void setIsKey(String isKey) {
		this.isKey = isKey;
	}

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getGiftId() {
		return giftId;
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getGiftDetail() {
		return giftDetail;
	}

	public void setGiftDetail(String giftDetail) {
		this.giftDetail = giftDetail;
	}

	public int getBaseCount() {
		return baseCount;
	}

	public void setBaseCount(int baseCount) {
		this.baseCount = baseCount;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	public int getFixedGiftCount() {
		return fixedGiftCount;
	}

	public void setFixedGiftCount(int fixedGiftCount) {
		this.fixedGiftCount = fixedGiftCount;
	}

	public String getExitgift() {
		return exitgift;
	}

	public void setExitgift(String exitgift) {
		this.exitgift = exitgift;
	}

	public String getImageUrlArray() {
		return imageUrlArray;
	}

	public void setImageUrlArray(String imageUrlArray) {
		this.imageUrlArray = imageUrlArray;
	}
	
	public String getProductInfo() {
		return productInfo;
	}
	
	public void setProductInfo(String productInfo) {
		this.productInfo = productInfo;
	}
	
	public boolean isValid() {
		return isValid;
	}
	
	public void setIsValid(boolean isValid) {
		this.isValid = isValid;
	}

	public int getOriginalCount() {
		return originalCount;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setOriginalCount(int originalCount) {
		this.originalCount = originalCount;
	}

	public boolean isOriginalIsChecked() {
		return originalIsChecked;
	}

	public void setOriginalIsChecked(boolean originalIsChecked) {
		this.originalIsChecked = originalIsChecked;
	}
	public ExtensionAttrs getExtensionAttrs() {
		return extensionAttrs;
	}

	public void setExtensionAttrs(ExtensionAttrs extensionAttrs) {
		this.extensionAttrs = extensionAttrs;
	}

	/**
	 * Parcelable接口实现，返回内容描述，一般返回0
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Produces giftDetail, two platform line separators (a blank line), then the calculated gift
	 * count, a space and giftUnit; a null detail or unit is appended by StringBuilder as the text
	 * "null".
	 */
	public StringBuilder getGiftInfo() {
		StringBuilder textGift = new StringBuilder();
		textGift.append(getGiftDetail()).append(System.getProperty("line.separator")).append(System.getProperty("line.separator"))
			.append(calculateGiftCount()).append(" ").append(getGiftUnit());
		return textGift;
	}
	
	/**
	 * Same count and unit as getGiftInfo but with no detail and no space, e.g. a count of 3 and
	 * unit "pcs" gives "3pcs".
	 */
	public StringBuilder getCalculatedGiftCount() {
		StringBuilder textGiftCount = new StringBuilder();
		textGiftCount.append(calculateGiftCount()).append(getGiftUnit());
		return textGiftCount;
	}
	
	/**
	 * Integer division floors the multiplier, e.g. productCount 25, baseCount 10, giftCount 2
	 * gives 25 / 10 = 2 and 2 * 2 = 4 gifts; a productCount below baseCount gives 0. A zero
	 * baseCount skips the division, avoiding an ArithmeticException, and returns giftCount as is.
	 */
	public int calculateGiftCount() {
		int baseCount = getBaseCount();
		int giftCount = getGiftCount();
		if (0 != baseCount) {
			int productCount = getProductCount();
			int multiplies = productCount / baseCount;
			giftCount *= multiplies;
		}
		return giftCount;
	}
	
	/**
	 * Parcelable接口实现，把类转化为parcel，以便在intent之间传送
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the read order in createFromParcel; adding, removing or
		// reordering a field on one side only shifts every later value. Note payTypeId is written
		// before payType.
		dest.writeString(productId);
		dest.writeString(brandId);
		dest.writeFloat(productPrice);
		dest.writeString(productPriceStr);
		dest.writeString(productPrefix);
		dest.writeString(productName);
		dest.writeInt(productCount);
		dest.writeString(productCountStr);
		dest.writeString(productUnit);
		dest.writeString(giftUnit);
		dest.writeString(supplierName);
		dest.writeString(supplierGuid);
		dest.writeString(inPromotion);
		dest.writeString(inShoppingCart);
		dest.writeString(inFavorites);
		dest.writeString(isKey);
		dest.writeString(isNew);
		dest.writeString(createTime);
		dest.writeString(imageUrl);
		dest.writeString(giftId);
		dest.writeString(giftName);
		dest.writeString(giftDetail);
		dest.writeInt(baseCount);
		dest.writeInt(giftCount);
		dest.writeInt(fixedGiftCount);
		dest.writeString(exitgift);
		dest.writeString(imageUrlArray);
		dest.writeString(productInfo);
		// Booleans travel as single bytes, 1 for true and 0 for false, matching the != 0 checks on
		// the read side.
		dest.writeByte((byte) (isChecked ? 1 : 0));
		dest.writeByte((byte) (isValid ? 1 : 0));
		dest.writeString(payTypeId);
		dest.writeString(payType);
		dest.writeString(originalPrice);
		dest.writeInt(originalCount);
		dest.writeByte((byte) (isOriginalIsChecked() ? 1 : 0));
		// writeParcelable records the concrete class name, or a null marker, so a null or
		// subclassed extensionAttrs survives the round trip.
		dest.writeParcelable(extensionAttrs,flags);
	}
	
	/**
	 * Translates an external key into a value from this bean, returning null for a null key, an
	 * unmatched key with no extension attributes, or a null field. Matching is case-sensitive, so
	 * differently cased spellings are listed as separate aliases.
	 */
	public String getField(String fieldName){
		String result = null;
		if (fieldName != null) {
			switch(fieldName){
				case "productId":
				case "ProductId":
					result = productId;
					break;
				case "baseCount":
					// The int is rendered as decimal text, e.g. 10 becomes "10", so every branch
					// yields a String.
					result = String.valueOf(baseCount);
					break;
				case "paymentName":
				case "payType":
					result = payType;
					break;
				case "promDetail":
					result = giftDetail;
					break;
				case "distributorGuid":
					result = supplierGuid;
					break;
				case "distributorName":
				case "distributorname":
					result = supplierName;
					break;
				default:
					// Unmatched keys are delegated to the extension attributes so extra product
					// properties can be looked up by the same name.
					if(extensionAttrs != null) {
						result = extensionAttrs.getField(fieldName);
					}
					break;
			}
		}
		return result;
	}
	
	/**
	 * Builds "title value; title value" from the attribute's items, where a missing value shows as
	 * "null". The trailing "; " is cut off by dropping the last two characters; with no items an
	 * empty string is returned.
	 */
	public String getWrapDetail(ProductDetailAttribute attribute){
		// The title and the value are appended with nothing between them, and values resolve
		// through getField, so aliases and extension attributes apply here. The attribute and its
		// item list are dereferenced without a null check.
		StringBuilder builder = new StringBuilder();
		for(ProductDetailAttribute.ProductDetailItem item : attribute.getProductDetailItems()){
			builder.append(item.getTitle());
			builder.append(getField(item.getField())).append("; ");
		}
		String temp = builder.toString();
		// For example "A1; B2; " becomes "A1; B2" by removing the final two characters.
		return temp.isEmpty() ? temp : temp.substring(0, temp.length()-2);
	}
	
	/**
	 * Android uses this to rebuild a ProductBean from a Parcel and to allocate typed arrays when a
	 * list of beans is unparceled.
	 */
	public static final Creator<ProductBean> CREATOR = new Creator<ProductBean>() {

		/**
		 * Parcelable接口实现，从parcel中还原出类
		 */
		@Override
		public ProductBean createFromParcel(Parcel source) {
			// Fields are filled partly by direct assignment and partly by setters; the setters
			// used here only assign. productCount is assigned directly, so the string sync in
			// setProductCount does not run and productCountStr comes from the parcel instead.
			ProductBean productBean = new ProductBean();
			productBean.productId = source.readString();
			productBean.setBrandId(source.readString());
			productBean.setProductPrice(source.readFloat());
			productBean.productPriceStr = source.readString();
			productBean.setProductPrefix(source.readString());
			productBean.setProductName(source.readString());
			productBean.productCount = source.readInt();
			productBean.productCountStr = source.readString();
			productBean.setProductUnit(source.readString());
			productBean.giftUnit = source.readString();
			productBean.supplierName = source.readString();
			productBean.supplierGuid = source.readString();
			productBean.inPromotion = source.readString();
			productBean.inShoppingCart = source.readString();
			productBean.inFavorites = source.readString();
			productBean.isKey = source.readString();
			productBean.isNew = source.readString();
			productBean.createTime = source.readString();
			productBean.imageUrl = source.readString();
			productBean.giftId = source.readString();
			productBean.giftName = source.readString();
			productBean.giftDetail = source.readString();
			productBean.baseCount = source.readInt();
			productBean.giftCount = source.readInt();
			productBean.fixedGiftCount = source.readInt();
			productBean.exitgift = source.readString();
			productBean.imageUrlArray = source.readString();
			productBean.productInfo = source.readString();
			productBean.isChecked = source.readByte() != 0;
			productBean.isValid = source.readByte() != 0;
			// payTypeId is read before payType to match the write order, even though the fields
			// are declared the other way round.
			productBean.payTypeId = source.readString();
			productBean.payType = source.readString();
			productBean.originalPrice = source.readString();
			productBean.originalCount = source.readInt();
			productBean.originalIsChecked = source.readByte() != 0;
			// The class loader of this Creator's class is passed so the stored class name of
			// extensionAttrs can be resolved; a null written on the other side comes back as null.
			productBean.extensionAttrs = source.readParcelable(getClass().getClassLoader());
			return productBean;
		}

		@Override
		public ProductBean[] newArray(int size) {
			// The returned array holds only null entries; the caller fills it.
			return new ProductBean[size];
		}
		
	};
}
