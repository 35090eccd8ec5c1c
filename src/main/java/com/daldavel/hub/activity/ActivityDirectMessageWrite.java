/*
 * Composes and sends a direct message. clickBtnSend reads the recipient uid from the "opponent"
 * view and the text from the "msg" view, attaches the current user's avatar bitmap, and passes the
 * message and user to AsyncDMWrite. The callback reports success, including the server response,
 * or failure as a toast. When no user is logged in, a toast asking for login is shown instead, and
 * the image button only logs.
 */
package com.daldavel.hub.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavel.hub.api.CSHub;
import com.daldavel.hub.api.async.AsyncDMWrite;
import com.daldavel.hub.api.async.AsyncDMWriteCallback;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.api.resource.dm.Attachment;
import com.daldavel.hub.api.resource.dm.DirectMessage;
import com.daldavel.hub.internal.CSHubInternal;

public class ActivityDirectMessageWrite extends Activity {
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
	
	public void clickBtnImage(View view) {
		CSHubInternal.log("mj", "Image 첨부");
	}
	
	public void clickBtnSend(View view) {
		// The login check comes first, so getCurrentUser is only read for a logged-in user.
		if ( CSHub.isUserLoggedIn() ) {
			CurrentUser currentUser = CSHubInternal.getInstance().getCurrentUser();
			Bitmap bm = currentUser.getPubavatarBitmap();
			
			DirectMessage message = new DirectMessage();
			// Both fields are taken as typed; empty text is not rejected here.
			message.setOpponentUserUid(((TextView) findViewById(Resource.R("R.id.opponent"))).getText().toString());
			message.setMsgContext(((TextView) findViewById(Resource.R("R.id.msg"))).getText().toString());
			Attachment att = new Attachment();
			// The attachment is always the sender's avatar bitmap, not an image the user picked.
			att.setImg(bm);
			message.setAttachment(att);
			
			// A new request and callback are made per click, so repeated taps send repeated
			// messages.
			new AsyncDMWrite(this, new DirectMessageWriteCallback(this)).request(currentUser, message, false);
		} else {
			// Click handlers run on the UI thread, so this task runs at once.
			runOnUiThread(new LoginRequiredTask(this));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(Resource.R("R.style.HubTheme"));
		super.onCreate(savedInstanceState);
		setContentView(Resource.R("R.layout.hub_activity_direct_message_write"));
		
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

	class DirectMessageWriteCallback implements AsyncDMWriteCallback {
		DirectMessageWriteCallback(Activity activity) {
		}

		public void onResponse(String response) {
			// The response string is appended verbatim to the success text.
			Toast.makeText(ActivityDirectMessageWrite.this, "쪽지를 보냈습니다: " + response, Toast.LENGTH_SHORT).show();
		}

		public void onFailure(Exception e) {
			Toast.makeText(ActivityDirectMessageWrite.this, "쪽지를 보내지 못했습니다", Toast.LENGTH_SHORT).show();
		}
	}

	class LoginRequiredTask implements Runnable {
		LoginRequiredTask(Activity activity) {
		}

		public void run() {
			Toast.makeText(ActivityDirectMessageWrite.this, "먼저 로그인해 주세요", Toast.LENGTH_SHORT).show();
		}
	}
}
