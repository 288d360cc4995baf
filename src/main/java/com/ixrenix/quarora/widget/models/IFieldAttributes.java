package com.ixrenix.quarora.widget.models;

/**
 * 表单字段控件的属性：i 编号、k 键，以及 q/rd/vi/na 查询/只读/可见/必填(原样的字符串)
 */
public interface IFieldAttributes extends IAttributes {

	String getId();

	String getKey();

	String getQ();

	void setQ(String q);

	String getRd();

	void setRd(String rd);

	String getVi();

	void setVi(String vi);

	String getNa();

	void setNa(String na);
}
