/*
 * Holds fixed base addresses for a backend, a data service and an order page.
 */
package com.example.ximaijia;

public class Model {
	public final static String BUTAURL = "http://app-backend.example:80/";
	public final static String DATAURL = "http://shop-data.example:80/";
	public final static String ORDERURL = "http://shop-data.example/#/customer/myorder/";
}
