package com.fenneLin.bookstore;

import java.util.List;

public final class RankingGroup {
    public double score;
    public String title;
    public List<RankingBook> books;
}
