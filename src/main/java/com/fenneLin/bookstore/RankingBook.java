/*
 * A priced offer with a name, texts, a URL and its price as a number and as display text.
 */
package com.fenneLin.bookstore;

public final class RankingBook {
    public String url;
    public String summary;
    public String priceText;
    public String name;
    public String description;
    public double price;
}
