/*
 * Static bridge methods connect native game code to Android and to network services: analytics
 * events, publisher server callbacks, a redirect lookup for a server address, a connectivity
 * check, an app-destroy flag and the Android ID. One instance is created eagerly, and setActivity
 * must be called on it before isUsableNetwork or getAndroidID, because both read the shared static
 * activity. The two server calls build GET URLs on the base address from publisherURL.
 */
package com.daldavel.wrapper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.daldavel.elpise.normal.freefull.google.global.android.common.MainActivity;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WrapperUserDefined {

	/**
	 * The instance is only needed to call setActivity; every other member is static.
	 */
	private static WrapperUserDefined wrapperUserDefined = new WrapperUserDefined();
	/**
	 * Static and shared by all callers, though setActivity is an instance method that writes it.
	 */
	private static MainActivity activity = null;
	
	//mainActivity에서 불러줄수 있도록 설정
	public void setActivity(MainActivity _activity){
		activity = _activity;		  
	}	
	
	private static Context context;
	public static WrapperUserDefined getInstance() {
		return wrapperUserDefined;
	}
	
	/*
	 * Flurry 이벤트를 보내고 싶을 경우
	 * 키와 값이 필요없을때는 key = null, value = null을 넣어주면됨
	 * 예를 들어 eventID만 넣을때는 FlurryEvent("이벤트ID", null, null); 처럼 사용
	 * eventID를 complete로 하고 key를 type으로 하고 value를 value_complete_1
	 * FlurryEvent("complete", "type", "value_complete_1");
	 */
	public static void FlurryEvent(String eventID, String key, String value){
		Map<String, String> map = new HashMap<String, String>();
		
		// If only one of key and value is null, the pair is dropped and the event is still sent
		// with an empty map.
		if(key != null && value != null){
			map.put(key, value);
		}
		
        FlurryAgent.onEvent(eventID, map);
	}

	//이 함수를 불러서 사용할 경우
	//C++쪽에서 YOUR_CUSTOM_FUNCTION라는 함수를 불러라
	public static void YOUR_CUSTOM_FUNCTION(){
		System.out.println("THIS IS YOUR_CUSTOM_FUNCTION()!!!!!!");
	}
	
	
	public static void getUniToEUCKR(String src){
		try {
			new String(src.getBytes(), "EUC-KR");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	
	//퍼블리셔 서버 주소: 설정 publisher.url 로 바꿀 수 있음
	private static String publisherURL(){
		// The property is read on every call, so a changed value applies to the next request.
		return System.getProperty("publisher.url", "https://s.publisher.example");
	}
	
	public static void TapjoyEvent(String uid, String udid, int value){
		// Parameters are joined as given; uid "7", udid "ab" and value 5 give
		// snuid=7_ab&currency=5.
		String Tapjoy_CallbackURL = publisherURL() + "/game/elpise/tapjoy.c2s?snuid=" + uid + "_" + udid + "&currency=" + value;
		
		try {
			URL url = new URL(Tapjoy_CallbackURL);
			// Opening the stream sends the request; the response body is never read, and failures
			// are only printed.
			url.openConnection().getInputStream().close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static Object GetRedirectURL(String uid, String Appid, String ver, String language){
		String RedirectURL = publisherURL() + "/game/elpise/redirect.c2s?uid=" + uid + "&appid="+Appid+"&ver="+ver+"&lang="+language;
		
		String ip = "";
		String port = "";
		
		try {
			// Set between the start and end of a server element, so ip and port tags outside one
			// are ignored.
			boolean nextIsServer = false;
			URL url = new URL(RedirectURL);
			
			InputStream is = url.openStream();
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			
			XmlPullParser parser = factory.newPullParser();
			
			parser.setInput(is,"euc-kr");
			
			try {
				int eventType = parser.getEventType();
				
				while(eventType != XmlPullParser.END_DOCUMENT) {
					
					switch(eventType){
						
					case XmlPullParser.START_TAG:
						
						String sTag = parser.getName();
						
						if(sTag.equals("server")) {
							nextIsServer = true;
						}
						
						// Checked after the server tag sets the flag; with several server
						// elements, later values overwrite earlier ones.
						if(nextIsServer) {
							if (sTag.equals("ip")) {
								// nextText moves the parser to the closing ip tag, so the
								// following next() resumes after it.
								ip = parser.nextText();
							} else if (sTag.equals("port")) {
								port = parser.nextText();
							}
						}
						break;
						
					case XmlPullParser.END_TAG:
						String sEndTag = parser.getName();
						if(sEndTag.equals("server")) {
							nextIsServer = false;
						}
						break;
					}
					
					eventType = parser.next();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			// Still reached after a parse error, which the inner catch swallows, so values read
			// before it are kept.
			is.close();
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
			
		} catch (IOException e) {
			e.printStackTrace();
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return (ip + "|" + port).getBytes();
	}
	
	/*
	 * 현재 사용가능한 인터넷 상태를 알려주는 함수
	 * 3G / LTE 연결 및 WIFI 사용안됨 - return 0;
	 * 3G / LTE 와 WIFI 모두 사용안됨 - return 1;
	 * WIFI 연결됨 - return 2;
	 */
	public static int isUsableNetwork(){ 
		    
		    ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE); 
		    
		    NetworkInfo network3G = null; 
		    NetworkInfo networkWIFI = null; 
		    NetworkInfo networkLTE = null; 
		    
		    try { 
		        // Any exception nulls all three lookups, so the method then returns 1.
		        network3G = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
		        networkWIFI = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
		        networkLTE = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX); 
		        
		    } catch (Exception e) { 
		        e.printStackTrace(); 
		        network3G = null;
		        networkWIFI = null;
		        networkLTE = null;
		    }
		    
		    int ret = -1;
		    
		    // Wi-Fi decides the result, since both branches return 2 when it is connected;
		    // cellular only separates 0 from 1.
		    if ((network3G != null && network3G.isConnected()) || (networkLTE != null && networkLTE.isConnected())) { // 네트워크 상태가 3g or LTE에 연결된 상태 
		        if(networkWIFI != null && networkWIFI.isConnected()) // 현재 wifi 연결됨 
		            ret = 2;
		        else
		            ret = 0;
		    } else {    // 네트워크 상태가 3g or LTE에 연결되지 않음 
		        if (networkWIFI != null && networkWIFI.isConnected()) 
		            ret = 2;
		        else 
		            ret = 1;
		    } 
		    
		    return ret;
		}
	
	//현재 앱을 킬지 / 안킬지 여부 설정
	public static void setAppDestroy(int flag){
		
		// Any flag other than 1, including 0 or negatives, clears the flag.
		if(flag == 1){
			MainActivity.isAppDestroy = true;
		}else{
			MainActivity.isAppDestroy = false;
		}
		
	}
	
	
	
	//AndroidID 보내주기
	public static String getAndroidID(){
		
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	
	/**
	 * Implemented in a native library; no library is loaded in this class.
	 */
	public static native void nativeFocusChanged(boolean _FocusIn);
	
	
}
