package com.fenneLin.pagination;

public final class OnlineChapterManager {
}
