/*
 * Entry activity that loads the native game library when the class is first used. In onCreate it
 * registers itself with WrapperUserDefined and hands the application context to Resource. It
 * forwards every window focus change to the engine. After the normal destroy it kills its own
 * process, but only while the static isAppDestroy flag is true.
 */
package com.daldavel.elpise.normal.freefull.google.global.android.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Process;

import com.daldavel.hub.api.resource.Resource;
import com.daldavel.wrapper.WrapperUserDefined;

public class MainActivity extends Activity {
	//setAppDestroy 에서 설정: 종료될 때 앱을 킬지
	public static boolean isAppDestroy = false;

	static {
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WrapperUserDefined.getInstance().setActivity(this);
		// This must run before any Resource.R call; until then Resource.R fails with a
		// NullPointerException because its context is null.
		Resource.init(getApplicationContext());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		WrapperUserDefined.nativeFocusChanged(hasFocus);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isAppDestroy) {
			// This ends the whole process, so nothing queued after onDestroy runs. The flag is
			// static and is shared by every instance of this activity.
			Process.killProcess(Process.myPid());
		}
	}
}
