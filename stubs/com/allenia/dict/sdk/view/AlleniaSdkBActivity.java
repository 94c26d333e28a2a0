// Stand-in for the dictionary SDK's second popup style (com.allenia.dict.sdk.view.AlleniaSdkBActivity): the same look-up as AlleniaPopActivity.
package com.allenia.dict.sdk.view;

public class AlleniaSdkBActivity extends AlleniaPopActivity
{
}
