package com.fenneLin.pagination;

public class PageRange {
}
