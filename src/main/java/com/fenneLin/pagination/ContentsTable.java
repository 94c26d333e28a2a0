package com.fenneLin.pagination;

public class ContentsTable {
}
