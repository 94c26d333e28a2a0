package com.fenneLin.pagination;

public class SearchResult {
}
