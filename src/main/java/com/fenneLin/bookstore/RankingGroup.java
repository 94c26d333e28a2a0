/*
 * A balance, as a number and as text, with a list of RankingBook entries.
 */
package com.fenneLin.bookstore;

import java.util.List;

public final class RankingGroup {
    public double balance;
    public String balanceText;
    public List<RankingBook> packages;
}
