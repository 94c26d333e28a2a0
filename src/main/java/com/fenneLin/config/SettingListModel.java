package com.fenneLin.config;

/**
 * Empty outer type; the SettingListModel$ types are the row models and holders.
 */
public class SettingListModel 
{

}
