package com.fenneLin.config;

/**
 * Static, shared across the whole process, with no default set here.
 */
public class Config$BookSec
{
    public static int iBookConentPageSize;
}
