// Stands in for the obfuscated PreferenceFragment backport on support fragments (com.a.a.a.b):
// inflates preferences from XML into a PreferenceScreen and binds it to the ListView android.R.id.list.
package com.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public abstract class b_2 extends Fragment {
	private PreferenceManager manager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Constructor<PreferenceManager> constructor = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
			constructor.setAccessible(true);
			manager = constructor.newInstance(getActivity(), 100);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		list.setId(android.R.id.list);
		return list;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bind();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		call("dispatchActivityDestroy", new Class<?>[0]);
	}

	/** Adds the preferences of an XML resource to the screen. */
	public void addPreferencesFromResource(int resId) {
		PreferenceScreen screen = (PreferenceScreen) call("inflateFromResource",
				new Class<?>[] {Context.class, int.class, PreferenceScreen.class}, getActivity(), resId, getPreferenceScreen());
		if ((Boolean) call("setPreferences", new Class<?>[] {PreferenceScreen.class}, screen)) {
			bind();
		}
	}

	/** Finds a preference by its key. */
	public Preference findPreference(String key) {
		return manager == null ? null : manager.findPreference(key);
	}

	/** The root preference screen. */
	public PreferenceScreen getPreferenceScreen() {
		return (PreferenceScreen) call("getPreferenceScreen", new Class<?>[0]);
	}

	private void bind() {
		View root = getView();
		PreferenceScreen screen = getPreferenceScreen();
		if (root != null && screen != null) {
			View list = root.findViewById(android.R.id.list);
			if (list instanceof ListView) {
				screen.bind((ListView) list);
			}
		}
	}

	private Object call(String name, Class<?>[] types, Object... args) {
		try {
			Method method = PreferenceManager.class.getDeclaredMethod(name, types);
			method.setAccessible(true);
			return method.invoke(manager, args);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
