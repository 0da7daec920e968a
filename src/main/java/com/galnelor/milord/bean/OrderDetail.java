package com.galnelor.milord.bean;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetail {

	public String cName;// 中心名称
	public String phone;// 中心电话
	public String cAddress;// 中心地址
	public String latitude;
	public String longitude;
	public String totalPrice;// 总价
	public PackagesDetail packages;// 套餐，定制体检时没有
	public List<PackagesDetailCheckItem> itemList;// 加选或定制的项目
}
