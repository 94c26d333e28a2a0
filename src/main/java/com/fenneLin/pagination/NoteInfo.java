package com.fenneLin.pagination;

public class NoteInfo {
}
