package com.fenneLin.pagination;

public class BookNote {
}
