package com.fenneLin.bookstore;

public final class RankingBook {
    public String coverUrl;
    public String author;
    public String bookId;
    public String title;
    public String description;
    public double rating;
}
