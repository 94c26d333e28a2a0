package com.fenneLin.resstore;

/** The next page of a resource list to ask for, from 1. */
final class PageCounter {
	int page = 1;
}
