package com.fenneLin.pagination;

public class TextStyle {
}
