package com.free.xsw.reader;

public final class R {

}
