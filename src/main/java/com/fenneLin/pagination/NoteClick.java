package com.fenneLin.pagination;

public class NoteClick {
}
