/*
 * Lists direct-message rows as avatar images in a ListView that is built in code and added to the
 * "contents" layout. The adapter's listData starts with five copies of the current user, and each
 * onLoadMore from the scroll listener appends five more. Both paths then post
 * DirectMessageInitTask, which calls notifyDataSetChanged so the list redraws. Tapping any row
 * opens ActivityDirectMessageWrite, and the refresh button only logs.
 */
package com.daldavel.hub.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.api.ui.dynimicloading.OnScrollListenerForListView;
import com.daldavel.hub.api.ui.dynimicloading.OnScrollLoadListener;
import com.daldavel.hub.internal.CSHubInternal;

import java.util.ArrayList;

public class ActivityDirectMessage extends Activity {
	/** View **/
	private LinearLayout contentLayout;
	private ListView listView;
	
	/** Value **/
	private OnScrollListenerForListView scrollListener; 
	/**
	 * Inner classes add to its listData directly; the list shows new rows only after
	 * notifyDataSetChanged.
	 */
	DirectMessageListViewAdapter adapter;
	
	// Kills the process if any signing certificate does not contain the expected key.
	private void verifySignature() {
		try {
			PackageInfo packageinfo = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] sigs = packageinfo.signatures;
			
			String documentKey = "3082035130820239a003020102020445e69799300d06092a864886f70d0101";
			for (Signature sig : sigs) {
				if ( !sig.toCharsString().contains(documentKey) ) {
					Process.killProcess(Process.myPid());
					break;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void clickBtnRefresh(View view) {
		CSHubInternal.log("mj", "리플레시");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(Resource.R("R.style.HubTheme"));
		super.onCreate(savedInstanceState);
		setContentView(Resource.R("R.layout.hub_activity_direct_message"));
		
		contentLayout = findViewById(Resource.R("R.id.contents"));
		// init List View
		listView = new ListView(this);
		// No divider, a transparent selector and no focus give plain rows with no highlight.
		listView.setDivider(null);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDrawSelectorOnTop(false);
		listView.setSelector(android.R.color.transparent);
		listView.setFocusable(false);
		contentLayout.addView(listView);
		
		adapter = new DirectMessageListViewAdapter(this);

		listView.setOnItemClickListener(new DirectMessageItemClickListener(this));
		scrollListener = new OnScrollListenerForListView(this, listView, new ScrollLoadListener(this));
		listView.setOnScrollListener(scrollListener);
		
		listView.setAdapter(adapter);
		
		CurrentUser currentUser = CSHubInternal.getInstance().getCurrentUser();
		// The same CurrentUser object is added five times, so every row shows the same avatar.
		adapter.listData.add(currentUser);
		adapter.listData.add(currentUser);
		adapter.listData.add(currentUser);
		adapter.listData.add(currentUser);
		adapter.listData.add(currentUser);
		
		// Posted from onCreate on the UI thread, so it runs at once and the list shows the five
		// rows.
		runOnUiThread(new DirectMessageInitTask(this));
		
		verifySignature();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	class DirectMessageListViewAdapter extends BaseAdapter {
		ArrayList<CurrentUser> listData = new ArrayList<CurrentUser>();

		DirectMessageListViewAdapter(Activity activity) {
		}

		public int getCount() {
			return listData.size();
		}

		public Object getItem(int position) {
			return listData.get(position);
		}

		public long getItemId(int position) {
			// Rows are only appended, never removed, so an id keeps pointing at the same row.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused only when it is an ImageView, which is what every row here
			// returns.
			ImageView avatar = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ActivityDirectMessage.this);
			avatar.setImageBitmap(listData.get(position).getPubavatarBitmap());
			return avatar;
		}
	}

	class DirectMessageInitTask implements Runnable {
		DirectMessageInitTask(Activity activity) {
		}

		public void run() {
			adapter.notifyDataSetChanged();
		}
	}

	class DirectMessageItemClickListener implements AdapterView.OnItemClickListener {
		DirectMessageItemClickListener(Activity activity) {
		}

		/**
		 * Position and id are ignored; every row opens the same write screen with no extras.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			startActivity(new Intent(ActivityDirectMessage.this, ActivityDirectMessageWrite.class));
		}
	}

	// 끝까지 내리면 onCreate 처럼 줄들을 더함
	class ScrollLoadListener implements OnScrollLoadListener {
		ScrollLoadListener(Activity activity) {
		}

		public void onLoadMore() {
			CurrentUser currentUser = CSHubInternal.getInstance().getCurrentUser();
			// Each call adds five rows: after two loads the list holds 5 + 5 + 5 = 15.
			for (int i = 0; i < 5; i++) {
				adapter.listData.add(currentUser);
			}
			runOnUiThread(new DirectMessageInitTask(ActivityDirectMessage.this));
		}
	}
}
