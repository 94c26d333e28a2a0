package com.fenneLin.bookstore;

/**
 * What the store last answered about a chapter that must be bought: the order dialog's texts,
 * prices, the links to order or recharge, and the chapter being fetched.
 */
public final class BookStoreLinks {
	/**
	 * All fields are static, so the app holds one chapter's order state at a time, and writing a
	 * new one replaces the old.
	 */
	public static BookMeta.MBookContent currentContent;
	/** A book the store recommends in place of the paid chapter. */
	public static BookMeta.MBookStoreStyle bannerStyle;
	public static String firstButton;
	public static String secondButton;
	public static String message;
	public static String rechargeTip;
	public static double price;
	public static String priceText;
	public static double balance;
	public static String balanceText;
	public static String batchOrderUrl;
	public static String rechargeUrl;
	public static String orderUrl;
}
