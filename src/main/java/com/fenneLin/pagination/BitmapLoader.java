package com.fenneLin.pagination;

public final class BitmapLoader {
}
