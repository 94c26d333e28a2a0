package com.fenneLin.views;

public interface SetupMarker
{
}
