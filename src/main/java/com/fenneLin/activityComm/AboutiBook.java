package com.fenneLin.activityComm;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BasePreferenceActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.util.SkinManager;

/**
 * The about screen: a preference list with the app's name and version, its rows coloured by the
 * skin as they are added.
 */
public class AboutiBook extends BasePreferenceActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_preferencelist);
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bg_window, new int[0]));
		((TextView) findViewById(R.id.title)).setTextColor(SkinManager.getInstance().colors[2].iValue);
		// The listener is attached before the preference screen is set, so it already sees the
		// rows the list adds for that screen.
		getListView().setOnHierarchyChangeListener(new HierarchyColorListener(this));
		// The screen is built in code with a single row: the app name as title and the version as
		// summary.
		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		Preference version = new Preference(this);
		version.setTitle(getString(R.string.app_name));
		version.setSummary(MyApplication.versionName);
		screen.addPreference(version);
		setPreferenceScreen(screen);
	}
}
